/*
 * Robolectric tests for the book and category stores and for the DataUtil preference helpers.
 * Before each test a Counter is registered on the default EventBus. It counts ChangBookBean and
 * ChangPagerBean events, so each test can check how many change notifications its writes sent out.
 * The tests call add, searchAll, search and delete in sequence and check both the stored rows and
 * the running event counts.
 */
package com.syvolin.xyebook;

import android.content.Context;

import com.syvolin.xyebook.Bean.ChangBookBean;
import com.syvolin.xyebook.Bean.ChangPagerBean;
import com.syvolin.xyebook.Bean.SQL.BookBean;
import com.syvolin.xyebook.Bean.SQL.BookBeanSqlUtil;
import com.syvolin.xyebook.Bean.SQL.RangeBean;
import com.syvolin.xyebook.Bean.SQL.RangeBeanSqlUtil;
import com.syvolin.xyebook.Util.DataUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
    /**
     * EventBus picks the handler by the event's parameter type, so a ChangBookBean only raises
     * books and a ChangPagerBean only raises pages; the handlers must be public for EventBus to
     * call them.
     */
    public static class Counter {
        int books, pages;
        @Subscribe public void on(ChangBookBean e) { books++; }
        @Subscribe public void on(ChangPagerBean e) { pages++; }
    }

    /**
     * JUnit creates a new test instance for each test method, so both counts start at zero in
     * every test.
     */
    private final Counter c = new Counter();
    /**
     * The tests assume both stores hold no rows when a test starts; for example, one add must give
     * a searchAll size of 1.
     */
    private final BookBeanSqlUtil books = BookBeanSqlUtil.getInstance();
    private final RangeBeanSqlUtil ranges = RangeBeanSqlUtil.getInstance();

    /**
     * Unregistering in tearDown stops this test's Counter from still receiving events from later
     * tests on the shared default bus.
     */
    @Before public void setUp() { EventBus.getDefault().register(c); }
    @After public void tearDown() { EventBus.getDefault().unregister(c); }

    /**
     * The id is passed as null, and add fills it in (checked by the first test); each call also
     * sends one ChangBookBean.
     */
    private BookBean book(String id, String range, String... imgs) {
        BookBean b = new BookBean(null, id, "n" + id, "icon", Arrays.asList(imgs), range, "d");
        books.add(b);
        return b;
    }

    /**
     * A second add of the same bean replaces its row instead of inserting a new one, and the image
     * list comes back in the order given, not sorted.
     */
    @Test
    public void bookAddInsertsThenReplacesAndKeepsImgOrder() {
        BookBean b = book("b1", "A", "3.jpg", "1.jpg", "2.jpg");
        assertNotNull(b.getId());
        // The first add has sent exactly one book event.
        assertEquals(1, c.books);
        b.setRangeName("B");
        b.setImgList(Arrays.asList("z.jpg", "a.jpg", "m.jpg"));
        books.add(b);
        List<BookBean> all = books.searchAll();
        // Still one row, with the same id, so the second add updated the row in place.
        assertEquals(1, all.size());
        assertEquals(b.getId(), all.get(0).getId());
        BookBean got = books.searchByID("b1");
        assertEquals("B", got.getRangeName());
        assertEquals(Arrays.asList("z.jpg", "a.jpg", "m.jpg"), got.getImgList());
        // The replacing add sent a second event.
        assertEquals(2, c.books);
        // An id that does not exist gives null, not an exception.
        assertNull(books.searchByID("none"));
    }

    /**
     * An empty range name matches every book; any other name matches only books with exactly that
     * rangeName.
     */
    @Test
    public void allTabGivesEveryBookAndCategoryOnlyItsOwn() {
        book("b1", "A");
        book("b2", "B");
        book("b3", "A");
        // Three books were added in two ranges, and "" returns all 3.
        assertEquals(3, books.searchAllRangeByRange("").size());
        List<BookBean> a = books.searchAllRangeByRange("A");
        assertEquals(2, a.size());
        for (BookBean b : a) assertEquals("A", b.getRangeName());
        assertEquals(0, books.searchAllRangeByRange("C").size());
        books.delByID("b1");
        assertNull(books.searchByID("b1"));
        assertEquals(2, books.searchAll().size());
        // Three adds plus one delByID give 4 book events.
        assertEquals(4, c.books);
        books.delAll();
        assertEquals(0, books.searchAll().size());
        // delAll sends a single event for the whole table, not one per row: 4 + 1 = 5.
        assertEquals(5, c.books);
    }

    /**
     * Category rows are replaced when added again, updated in bulk with addList and removed by
     * name; every write sends a ChangPagerBean.
     */
    @Test
    public void rangeAddReplaceAndDeleteByName() {
        RangeBean a = new RangeBean(null, "A", 0, "t");
        ranges.add(a);
        ranges.add(new RangeBean(null, "B", 1, "t"));
        assertNotNull(a.getId());
        a.setRangeName("A2");
        ranges.add(a);
        // Two inserts and one replace give 3 page events.
        assertEquals(3, c.pages);
        List<RangeBean> all = ranges.searchAll();
        // The replace kept the row count at 2.
        assertEquals(2, all.size());
        assertEquals("A2", all.get(0).getRangeName());
        all.get(0).setSortNum(1);
        all.get(1).setSortNum(0);
        ranges.addList(all);
        assertEquals(2, ranges.searchAll().size());
        // After the sortNum swap, A2 has 1 and B has 0, and the test expects the second row to
        // hold 0, so searchAll is expected to keep row order here rather than sort by sortNum.
        assertEquals(0, ranges.searchAll().get(1).getSortNum());
        ranges.delByName("B");
        all = ranges.searchAll();
        assertEquals(1, all.size());
        assertEquals("A2", all.get(0).getRangeName());
        // addList sends one event for the whole list and delByName sends one: 3 + 1 + 1 = 5.
        assertEquals(5, c.pages);
        // Category writes never send book events.
        assertEquals(0, c.books);
    }

    /**
     * Both first-run flags default to true and can be cleared independently of each other; the
     * saved page is stored per book id and defaults to 0.
     */
    @Test
    public void dataUtilDefaults() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertTrue(DataUtil.getFirstTip(ctx));
        assertTrue(DataUtil.getFirstData(ctx));
        DataUtil.setFirstTip(ctx, false);
        assertFalse(DataUtil.getFirstTip(ctx));
        assertTrue(DataUtil.getFirstData(ctx));
        DataUtil.setFirstData(ctx, false);
        assertFalse(DataUtil.getFirstData(ctx));
        // A book with no saved page gives 0, and saving page 5 for b1 leaves b2 at 0.
        assertEquals(0, DataUtil.getBookPage(ctx, "b1"));
        DataUtil.setBookPage(ctx, "b1", 5);
        assertEquals(5, DataUtil.getBookPage(ctx, "b1"));
        assertEquals(0, DataUtil.getBookPage(ctx, "b2"));
    }
}
