/*
 * Robolectric tests that drive the app's screens through their shadows. They cover the consent
 * dialog in FirstActivity, the agreement pages in WebViewActivity, the data stored on first run,
 * the category tabs and settings menu of MainEBookActivity, exit, the release signature check and
 * the debug long press. start() runs an activity through its full lifecycle and records its
 * controller, so tearDown can destroy every activity a test opened. next() takes the intent an
 * activity asked to start and checks its target class. Assertions read Robolectric's recorded
 * dialogs, toasts, popup menus and started intents rather than real windows.
 */
package com.syvolin.xyebook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.syvolin.xyebook.AD.ADSDK;
import com.syvolin.xyebook.AD.FirstActivity;
import com.syvolin.xyebook.AD.MyApp;
import com.syvolin.xyebook.Activity.*;
import com.syvolin.xyebook.Bean.SQL.*;
import com.syvolin.xyebook.Util.DataUtil;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private Application app;
    private final List<ActivityController<?>> ctrls = new ArrayList<>();
    /**
     * The expected stored categories, in the order of their sortNum values 0 to 5.
     */
    private static final String[] CATS = {"文学", "小说", "传记", "励志", "学习", "管理"};

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // A controller that throws while being destroyed is skipped, so the remaining controllers
        // are still destroyed.
        for (ActivityController<?> c : ctrls) {
            try { c.destroy(); } catch (RuntimeException ignored) { }
        }
    }

    private <T extends Activity> T start(Class<T> c, Intent i) {
        // setup() takes the activity through create, start, resume and visible, so its views and
        // dialogs exist when it returns.
        ActivityController<T> ac = Robolectric.buildActivity(c, i).setup();
        ctrls.add(ac);
        return ac.get();
    }

    private MainEBookActivity main() {
        return start(MainEBookActivity.class, null);
    }

    private Intent next(Activity a, Class<?> c) {
        // Robolectric removes the intent it returns, so repeated calls read successive starts; if
        // nothing was started, the result is null and the test fails on getComponent.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    private static String tabs(Activity a) {
        // Expects id_tb_three to be a tab layout whose first child is the row of tab TextViews,
        // and joins their texts with single spaces.
        ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.id_tb_three)).getChildAt(0);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < strip.getChildCount(); i++) sb.append(((TextView) strip.getChildAt(i)).getText()).append(' ');
        return sb.toString().trim();
    }

    /**
     * The consent dialog blocks progress until its checkbox is ticked; agreeing clears the
     * first-tip flag, sets up ToastUtil with the application, dismisses the dialog, opens the main
     * screen and finishes.
     */
    @Test
    public void consentSavesFlagInitsAndOpensMain_nextLaunchSkipsDialog() {
        FirstActivity a = start(FirstActivity.class, null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.tv_sure).performClick();
        assertEquals("请先勾选同意按钮才可继续！", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(DataUtil.getFirstTip(a));

        ((CheckBox) d.findViewById(R.id.id_checkbox)).setChecked(true);
        // The first click, with the box unticked, only shows a toast: the dialog stays open,
        // nothing starts and the flag stays true.
        d.findViewById(R.id.tv_sure).performClick();
        assertFalse(DataUtil.getFirstTip(a));
        assertSame(app, ToastUtil.getContext());
        assertFalse(d.isShowing());
        next(a, MainEBookActivity.class);
        assertTrue(a.isFinishing());

        // On the second launch no new dialog is shown, since the latest dialog is still the old
        // one, and the main screen opens at once.
        FirstActivity b = start(FirstActivity.class, null);
        assertSame(d, ShadowDialog.getLatestDialog());
        next(b, MainEBookActivity.class);
        assertTrue(b.isFinishing());
    }

    /**
     * The back key returns true and leaves the activity running, so back cannot get past the
     * dialog; cancel finishes without starting anything and leaves the flag set.
     */
    @Test
    public void backIsConsumed_cancelFinishes() {
        FirstActivity a = start(FirstActivity.class, null);
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(a.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(DataUtil.getFirstTip(a));
    }

    /**
     * Each agreement link opens WebViewActivity with a title and a url of ADSDK.HOST + "/" + file
     * name; the page shows that title in its title bar and loads that url.
     */
    @Test
    public void agreementLinksOpenWebView() throws Exception {
        FirstActivity a = start(FirstActivity.class, null);
        Dialog d = ShadowDialog.getLatestDialog();
        int[] ids = {R.id.tv_server, R.id.tv_private};
        String[][] want = {{"《服务协议》", "server.html"}, {"《隐私政策》", "private.html"}};
        // k = 0 checks the service link with server.html, and k = 1 checks the privacy link with
        // private.html.
        for (int k = 0; k < 2; k++) {
            d.findViewById(ids[k]).performClick();
            Intent i = next(a, WebViewActivity.class);
            String url = ADSDK.HOST + "/" + want[k][1];
            assertEquals(want[k][0], i.getStringExtra("title"));
            assertEquals(url, i.getStringExtra("url"));
            WebViewActivity w = start(WebViewActivity.class, i);
            ViewGroup bar = w.findViewById(R.id.id_title_bar);
            assertEquals(want[k][0], ((TextView) bar.getChildAt(1)).getText().toString());
            assertEquals(url, shadowOf((android.webkit.WebView) w.findViewById(R.id.id_webview)).getLastLoadedUrl());
            // open() throws if the file is not among the app's assets, so a missing agreement file
            // fails the test.
            w.getAssets().open(want[k][1]).close();
        }
    }

    /**
     * The main screen is launched twice, yet only one set of six categories and one sample book
     * exist, so the first-run data is written once; the book's icon and its 4 page images must be
     * real files.
     */
    @Test
    public void firstRunDataStoredOnce() {
        main();
        main();
        List<RangeBean> ranges = RangeBeanSqlUtil.getInstance().searchAll();
        assertEquals(6, ranges.size());
        for (int i = 0; i < 6; i++) {
            assertEquals(CATS[i], ranges.get(i).getRangeName());
            assertEquals(i, ranges.get(i).getSortNum());
        }
        List<BookBean> books = BookBeanSqlUtil.getInstance().searchAll();
        assertEquals(1, books.size());
        BookBean b = books.get(0);
        assertEquals("漫画统计学", b.getBookName());
        assertTrue(new File(b.getBookIcon()).isFile());
        assertEquals(4, b.getImgList().size());
        for (String p : b.getImgList()) assertTrue(new File(p).isFile());
    }

    /**
     * Tabs show "全部" followed by the categories in sortNum order and are rebuilt when a category
     * changes.
     */
    @Test
    public void tabsFollowSortNumAndRebuildOnCategoryChange() {
        MainEBookActivity a = main();
        assertEquals("全部 文学 小说 传记 励志 学习 管理", tabs(a));
        BookBean book = BookBeanSqlUtil.getInstance().searchAll().get(0);
        book.setRangeName("管理");
        BookBeanSqlUtil.getInstance().add(book);
        // Moves the sample book into 管理 before switching tabs.
        BooksTest.tab(a, 1);
        RangeBean last = RangeBeanSqlUtil.getInstance().searchAll().get(5);
        // A sortNum of -1 sorts before 0, so 管理 moves to the front of the list.
        last.setSortNum(-1);
        RangeBeanSqlUtil.getInstance().add(last);
        assertEquals("全部 管理 文学 小说 传记 励志 学习", tabs(a));
        // One page per tab: "全部" plus 6 categories gives 7.
        assertEquals(7, ((ViewPager) a.findViewById(R.id.id_view_pager)).getAdapter().getCount());
        View page = BooksTest.tab(a, 1);
        // Tab 1 is now 管理, which holds the moved book, so its empty view stays hidden, and its
        // scan button passes 管理 on to NewEBookActivity as rangeName.
        assertEquals(View.GONE, page.findViewById(R.id.id_empty).getVisibility());
        page.findViewById(R.id.bt_scan).performClick();
        assertEquals("管理", next(a, NewEBookActivity.class).getStringExtra("rangeName"));
    }

    /**
     * Item 0 must be "清空数据" and item 1 "退出系统"; the menu's click listener is called directly rather
     * than through a touch.
     */
    private void popup(Activity a, int item) {
        a.findViewById(R.id.top_setting).performClick();
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(item == 0 ? "清空数据" : "退出系统", p.getMenu().getItem(item).getTitle());
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().getItem(item));
    }

    @Test
    public void settingsClearDataAndExit() {
        MyApp.getInstance().init();
        MainEBookActivity a = main();
        View empty = null;
        // Takes the empty view of the first BookFragment found.
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof BookFragment && empty == null) empty = f.getView().findViewById(R.id.id_empty);
        assertEquals(View.GONE, empty.getVisibility());
        popup(a, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs any work posted to the main looper by the confirm button before the asserts.
        ShadowLooper.idleMainLooper();
        assertEquals(0, BookBeanSqlUtil.getInstance().searchAll().size());
        // Clearing removes the books but keeps the 6 categories, and the empty view appears.
        assertEquals(6, RangeBeanSqlUtil.getInstance().searchAll().size());
        assertEquals(View.VISIBLE, empty.getVisibility());
        BooksTest.noRowsUnder(empty, R.id.id_gridview);
        // With nothing left to clear, the menu item shows a toast instead of a dialog, and the
        // activity keeps running.
        popup(a, 0);
        assertEquals("请先添加内容", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        popup(a, 1);
        assertTrue(a.isFinishing());
    }

    /**
     * The exit button finishes the main screen and also the WebViewActivity opened from it.
     */
    @Test
    public void exitFinishesEveryScreen() {
        MainEBookActivity a = main();
        a.findViewById(R.id.id_server).performClick();
        WebViewActivity w = start(WebViewActivity.class, next(a, WebViewActivity.class));
        a.findViewById(R.id.id_bt_exit).performClick();
        assertTrue(a.isFinishing());
        assertTrue(w.isFinishing());
    }

    /**
     * Clearing FLAG_DEBUGGABLE before init() makes the app run as a release build, and the test
     * expects MainEBookActivity to finish at once.
     */
    @Test
    public void releaseBuildWithWrongSignatureEndsApp() {
        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        MyApp.getInstance().init();
        assertTrue(main().isFinishing());
    }

    /**
     * A long press on the pager is consumed and starts the two tool screens in this order, and
     * each of them must start without error.
     */
    @Test
    public void debugLongPressOpensToolScreens() {
        MainEBookActivity a = main();
        assertFalse(a.isFinishing());
        assertTrue(a.findViewById(R.id.id_view_pager).performLongClick());
        start(ybookDevActivity001.class, next(a, ybookDevActivity001.class));
        start(zhimingToolActivity001.class, next(a, zhimingToolActivity001.class));
    }
}
