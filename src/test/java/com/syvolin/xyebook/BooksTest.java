/*
 * Robolectric tests of the e-book screens: the shelf grid and its tabs, making a book from camera
 * images, editing, VIP-only PDF export and sharing, moving and deleting books, and managing
 * categories by add, rename, delete and drag. up grants camera and storage permissions and shows
 * the main activity, starting from one stored sample book. Static helpers drive the newest alert
 * dialog (pick an item, press OK, type text), let background work finish with drain, and read
 * pixels and PDF page counts to check results.
 */
package com.syvolin.xyebook;

import static android.Manifest.permission.*;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvolin.xyebook.AD.MyApp;
import com.syvolin.xyebook.Activity.*;
import com.syvolin.xyebook.Bean.SQL.*;
import com.syvolin.xyebook.Util.DataUtil;
import com.syvolin.xyebook.wxapi.*;
import com.youyi.yyviewsdklibrary.Dialog.util.BackgroundExecutor;
import com.youyi.yyviewsdklibrary.View.MyEditView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BooksTest {
    Application app;
    ActivityController<MainEBookActivity> mc;
    MainEBookActivity main;

    @Before
    public void up() {
        app = RuntimeEnvironment.getApplication();
        MyApp.getInstance().init();
        shadowOf(app).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        mc = Robolectric.buildActivity(MainEBookActivity.class).setup();
        main = mc.get();
        idle();
    }

    static void idle() {
        // Runs main-looper tasks due within the next second, so posted UI updates and short delays
        // settle before asserting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void drain() throws Exception {
        // Queues a marker task on BackgroundExecutor and waits up to 30 seconds for it. This
        // relies on the executor running tasks in order, so that earlier book work has finished;
        // the looper is then idled to deliver that work's UI results.
        CountDownLatch l = new CountDownLatch(1);
        BackgroundExecutor.execute(l::countDown);
        assertTrue(l.await(30, TimeUnit.SECONDS));
        idle();
    }

    static List<BookBean> books() {
        return BookBeanSqlUtil.getInstance().searchAll();
    }

    static AlertDialog dlg() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void pick(int i) {
        // Clicks list item i of the newest dialog, counted from zero.
        shadowOf(dlg()).clickOnItem(i);
        idle();
    }

    static void ok() {
        dlg().getButton(BUTTON_POSITIVE).performClick();
        idle();
    }

    static void enter(String s) {
        ((EditText) shadowOf(dlg()).getView()).setText(s);
        ok();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void menuClick(Activity a) {
        ((ViewGroup) a.findViewById(R.id.id_title_bar)).getChildAt(2).performClick();
        idle();
    }

    <T extends Activity> T start(Class<T> c) {
        // Builds the activity from the intent the previous click launched, so it receives the same
        // extras the app passed.
        T a = Robolectric.buildActivity(c, shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        return a;
    }

    static View tab(Activity a, int i) {
        ViewPager p = a.findViewById(R.id.id_view_pager);
        // After switching to page i, the adapter's item for i is the fragment whose view is
        // returned and searched.
        p.setCurrentItem(i);
        idle();
        return ((Fragment) p.getAdapter().instantiateItem(p, i)).getView();
    }

    View tab(int i) {
        return tab(main, i);
    }

    View cell(int tab, int i) {
        // getChildAt counts laid-out children, so i is the i-th cell on screen.
        return ((GridView) tab(tab).findViewById(R.id.id_gridview)).getChildAt(i);
    }

    void bookMenu(int item) {
        cell(0, 0).findViewById(R.id.bt_more).performClick();
        pick(item);
    }

    void pic(String name, int color) throws Exception {
        // Writes a 400 by 400 single-colour JPEG at quality 95 into camera/ under the external
        // files directory.
        File f = new File(app.getExternalFilesDir(null), "camera/" + name);
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, o);
        }
    }

    static int[] px(File f) {
        // Returns the red and green channels of the pixel at (5, 5). For example, 0xFFFF0000 gives
        // {255, 0}, and 0xFF00FF00 gives {0, 255}.
        int p = BitmapFactory.decodeFile(f.getPath()).getPixel(5, 5);
        return new int[]{p >> 16 & 255, p >> 8 & 255};
    }

    static int pages(InputStream in) throws Exception {
        // Loads the stream with PDFBox and returns its page count, closing the document
        // afterwards.
        try (PDDocument d = PDDocument.load(in)) {
            return d.getNumberOfPages();
        }
    }

    // An emptied list keeps no stale row under its empty view.
    static void noRowsUnder(View empty, int listId) {
        // Goes from the empty view to its parent and looks for the list there, so the empty view
        // and the list must share a parent.
        assertEquals(0, ((ViewGroup) ((ViewGroup) empty.getParent()).findViewById(listId)).getChildCount());
    }

    // The system turns a screen only when its manifest leaves the orientation free.
    static void turn(ActivityController<?> c) throws Exception {
        Activity a = c.get();
        // Reads the manifest's declared orientation; a locked screen is left unrotated, so the
        // test passes either way.
        if (a.getPackageManager().getActivityInfo(a.getComponentName(), 0).screenOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            // +land adds the landscape qualifier, and configurationChange delivers it the way a
            // rotation would.
            RuntimeEnvironment.setQualifiers("+land");
            c.configurationChange();
            idle();
        }
    }

    @Test
    public void gridShowsBookCellProgressAndEmptyTab() throws Exception {
        // A stored reading position of 1 on the 4-page sample book must show as progress 50.
        DataUtil.setBookPage(app, books().get(0).getBookID(), 1);
        // A German default locale, a resume, a rotation and a recreate must all leave the cell
        // texts and progress unchanged.
        Locale.setDefault(Locale.GERMANY);
        mc.pause().resume();
        turn(mc);
        main = mc.recreate().get();
        idle();
        View c = cell(0, 0);
        assertEquals("漫画统计学", text(c, R.id.tv_name));
        assertEquals("简介：示范电子书，非完整书籍，只为展示使用", text(c, R.id.tv_detail));
        // A book with no category shows dashes after the category label.
        assertEquals("总：4页，分类：--", text(c, R.id.tv_num));
        assertEquals(50, ((ProgressBar) c.findViewById(R.id.id_progress)).getProgress());
        assertEquals(View.GONE, tab(0).findViewById(R.id.id_empty).getVisibility());
        // Tab 0 lists the sample book; tab 1 has none and shows its empty view.
        assertEquals(View.VISIBLE, tab(1).findViewById(R.id.id_empty).getVisibility());
    }

    @Test
    public void makeBookWithCoverScannedPagesPageMenuAndSaveRules() throws Exception {
        pic("p1.jpg", 0xFFFF0000);
        pic("p2.jpg", 0xFF00FF00);
        pic("p3.jpg", 0xFF0000FF);
        tab(1).findViewById(R.id.bt_scan).performClick();
        NewEBookActivity a = start(NewEBookActivity.class);
        a.findViewById(R.id.id_img).performClick();
        MyEditView name = a.findViewById(R.id.id_edit_name), detail = a.findViewById(R.id.id_edit_detail);
        GridView g = a.findViewById(R.id.id_gridview);
        // Saving checks the name first, then the detail, then that at least one page exists.
        // Nothing is stored until all three pass, so one book remains.
        menuClick(a);
        assertEquals("名字不能为空", toast());
        name.setText("新书");
        menuClick(a);
        assertEquals("简介不能为空", toast());
        detail.setText("新简介");
        menuClick(a);
        assertEquals("请至少扫描一张图片", toast());
        assertEquals(1, books().size());
        // Tapping the first cell imports the three camera images in the background; after drain
        // the grid has four cells, three pages plus one more.
        g.getChildAt(0).performClick();
        drain();
        assertEquals(4, g.getAdapter().getCount());
        // Every cell is 140dp tall in pixels; for example, density 2.0 gives 280.
        for (int i = 0; i < 4; i++) assertEquals(Math.round(140 * app.getResources().getDisplayMetrics().density), g.getChildAt(i).getHeight());
        // The first page is stored under files/img with the suffix _0.jpg and starts red, with a
        // red channel above 200.
        File p0 = new File(app.getFilesDir(), "img").listFiles((d, n) -> n.endsWith("_0.jpg"))[0];
        assertTrue(px(p0)[0] > 200);
        // Page menu item 1 rewrites the stored file in place, so its red channel falls below 100
        // and stays within 10 of green.
        g.getChildAt(0).performClick();
        pick(1);
        int[] c = px(p0);
        assertTrue(c[0] < 100 && Math.abs(c[0] - c[1]) < 10);
        // Item 3 on the second page removes that page and leaves three cells, so the saved book
        // keeps _0 and _2.
        g.getChildAt(1).performClick();
        pick(3);
        assertEquals(3, g.getAdapter().getCount());
        // The new book is stored after the sample with category 文学 and two pages. Its cover file
        // is 300 wide and 400 high, and the screen finishes.
        menuClick(a);
        BookBean b = books().get(1);
        assertEquals(Arrays.asList("新书", "新简介", "文学"), Arrays.asList(b.getBookName(), b.getBookDetail(), b.getRangeName()));
        assertEquals(2, b.getImgList().size());
        assertEquals(p0.getPath(), b.getImgList().get(0));
        assertTrue(b.getImgList().get(1).endsWith("_2.jpg"));
        Bitmap icon = BitmapFactory.decodeFile(b.getBookIcon());
        assertEquals(300, icon.getWidth());
        assertEquals(400, icon.getHeight());
        assertTrue(a.isFinishing());
    }

    @Test
    public void editBookStoresNameAndDetail() {
        // Book menu item 1 opens the editor prefilled with the book. Saving updates the same row,
        // keeps all 4 pages and adds no new book.
        bookMenu(1);
        NewEBookActivity a = start(NewEBookActivity.class);
        MyEditView name = a.findViewById(R.id.id_edit_name), detail = a.findViewById(R.id.id_edit_detail);
        assertEquals("漫画统计学", name.getText());
        name.setText("改名");
        detail.setText("改简介");
        menuClick(a);
        BookBean b = books().get(0);
        assertEquals(1, books().size());
        assertEquals("改名", b.getBookName());
        assertEquals("改简介", b.getBookDetail());
        assertEquals(4, b.getImgList().size());
    }

    void vip() {
        // Signs in, grants VIP on the server for the device id, then refreshes the stored account.
        // The offline callback fails the test if the session is not found.
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.bt_login).performClick();
        UserServer.setVip(PhoneUtil.getIMEI(app), true, "2099-12-31");
        HttpUtilXYPro.getInstance().findUserBean((x, m) -> { }, off -> fail());
    }

    @Test
    public void vipSavesPdfInChosenFolder() throws Exception {
        // Item 2 is PDF export; before VIP it only shows the VIP prompt.
        bookMenu(2);
        assertEquals("请先开通会员后再使用哦！", shadowOf(dlg()).getMessage());
        vip();
        File dir = new File(Environment.getExternalStorageDirectory(), "Books");
        dir.mkdirs();
        // With VIP, the item lists folders under external storage. Choosing Books and confirming
        // writes a 4-page PDF named after the book there and toasts its path.
        bookMenu(2);
        pick(Arrays.asList(shadowOf(dlg()).getItems()).indexOf("Books"));
        ok();
        drain();
        File pdf = new File(dir, "漫画统计学.pdf");
        assertEquals(4, pages(new java.io.FileInputStream(pdf)));
        assertEquals("已保存到：\n" + pdf.getAbsolutePath(), toast());
    }

    @Test
    public void vipSharesPdfThroughFileProvider() throws Exception {
        vip();
        // Item 3 builds the PDF under internal files and shares it in a chooser through the app's
        // FileProvider URI; reading that URI back yields the 4 pages.
        bookMenu(3);
        drain();
        assertTrue(new File(app.getFilesDir(), "漫画统计学.pdf").exists());
        Intent c = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        Uri u = ((Intent) c.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.syvolin.xyebook.fileprovider", u.getScheme() + "://" + u.getAuthority());
        assertEquals(4, pages(app.getContentResolver().openInputStream(u)));
    }

    @Test
    public void moveBookToCategory() {
        // Item 4 lists categories and entry 2 is 传记. After the move, the cell shows it and tab 3
        // lists the book.
        bookMenu(4);
        pick(2);
        assertEquals("传记", books().get(0).getRangeName());
        assertEquals("总：4页，分类：传记", text(cell(0, 0), R.id.tv_num));
        assertEquals("漫画统计学", text(cell(3, 0), R.id.tv_name));
    }

    @Test
    public void deleteBookAfterConfirm() {
        // Item 5 asks for confirmation first: negative keeps the book, while positive deletes it
        // and leaves tab 0 with its empty view and no leftover cells.
        bookMenu(5);
        dlg().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(1, books().size());
        bookMenu(5);
        ok();
        assertTrue(books().isEmpty());
        assertEquals(View.VISIBLE, tab(0).findViewById(R.id.id_empty).getVisibility());
        noRowsUnder(tab(0).findViewById(R.id.id_empty), R.id.id_gridview);
    }

    List<String> ranges() {
        // Sorts categories by sortNum and renders each as name plus number, for example 散文0, so
        // one list comparison checks names, numbers and order.
        List<RangeBean> l = RangeBeanSqlUtil.getInstance().searchAll();
        l.sort((x, y) -> x.getSortNum() - y.getSortNum());
        List<String> r = new ArrayList<>();
        for (RangeBean b : l) r.add(b.getRangeName() + b.getSortNum());
        return r;
    }

    static void touch(View v, int action, float x, float y) {
        // Down time and event time are the same moment; successive calls on one view form a
        // gesture.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        idle();
    }

    @Test
    public void manageCategoriesAddRenameDeleteDragAndEmpty() {
        main.findViewById(R.id.sort_list).performClick();
        RangeListActivity a = start(RangeListActivity.class);
        RecyclerView rv = a.findViewById(R.id.id_swip_recycleview);
        // Adds 历史 through the add button and 科幻 through the title menu, renames row 0 to 散文 and
        // deletes row 1. New entries take numbers 6 and 7, and the remaining rows keep their
        // numbers, leaving a gap at 1.
        a.findViewById(R.id.id_add).performClick();
        enter("历史");
        menuClick(a);
        enter("科幻");
        rv.getChildAt(0).findViewById(R.id.id_edit).performClick();
        enter("散文");
        rv.getChildAt(1).findViewById(R.id.id_del).performClick();
        idle();
        assertEquals(Arrays.asList("散文0", "传记2", "励志3", "学习4", "管理5", "历史6", "科幻7"), ranges());
        assertEquals(7, rv.getAdapter().getItemCount());
        View row = rv.getChildAt(0), sort = row.findViewById(R.id.id_sort);
        android.graphics.Rect r = new android.graphics.Rect();
        sort.getDrawingRect(r);
        rv.offsetDescendantRectToMyCoords(sort, r);
        // The drag starts at the centre of row 0's handle and moves down one row height in four
        // steps, plus 4px. After release, rows 0 and 1 swap and all numbers are rewritten from 0
        // to 6.
        float x = r.centerX(), y = r.centerY(), step = rv.getChildAt(1).getTop() - row.getTop();
        touch(rv, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 4; i++) touch(rv, MotionEvent.ACTION_MOVE, x, y + step * i / 4 + 4);
        touch(rv, MotionEvent.ACTION_UP, x, y + step + 4);
        assertEquals(Arrays.asList("传记0", "散文1", "励志2", "学习3", "管理4", "历史5", "科幻6"), ranges());
        // Deleting the first row until the table is empty must end with the empty view visible and
        // no rows left in the list.
        while (!ranges().isEmpty()) {
            rv.getChildAt(0).findViewById(R.id.id_del).performClick();
            idle();
        }
        assertTrue(ranges().isEmpty());
        assertEquals(View.VISIBLE, a.findViewById(R.id.id_empty).getVisibility());
        noRowsUnder(a.findViewById(R.id.id_empty), R.id.id_swip_recycleview);
    }
}
