/*
 * Robolectric tests for the page-flip reader. open() clicks the first book in the main screen's
 * grid and starts FlipActivityStyle2 with the resulting intent. touch() and tap() send synthetic
 * MotionEvents to the page view, and check() compares the "n/total" label with the page loader's
 * zero-based position. The tests cover turning pages by tap and by drag, saving and restoring the
 * page through DataUtil, every FlipStyle, and the mark dialog, which saves a drawn stroke into the
 * page image file.
 */
package com.syvolin.xyebook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.syvolin.xyebook.Activity.MainEBookActivity;
import com.syvolin.xyebook.Bean.SQL.BookBeanSqlUtil;
import com.syvolin.xyebook.Read3D.Core.Style2.FlipActivityStyle2;
import com.syvolin.xyebook.Read3D.Core.Style2.page.PageView;
import com.syvolin.xyebook.Read3D.SDK.YY3dFlipSDK;
import com.syvolin.xyebook.Util.DataUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    /**
     * The main screen stays open so that open() can be called again after the reader finishes; a
     * and pv are replaced on every show().
     */
    MainEBookActivity main;
    ActivityController<FlipActivityStyle2> rc;
    FlipActivityStyle2 a;
    PageView pv;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainEBookActivity.class).setup().get();
    }

    void open() {
        GridView g = main.findViewById(R.id.id_gridview);
        // Builds the view for grid position 0, the sample book with 4 pages, and clicks it.
        g.getAdapter().getView(0, null, g).performClick();
        show(shadowOf(main).getNextStartedActivity());
    }

    void show(Intent i) {
        rc = Robolectric.buildActivity(FlipActivityStyle2.class, i).setup();
        a = rc.get();
        pv = a.findViewById(R.id.page);
    }

    // x,y pairs: DOWN, MOVE..., UP
    void touch(android.view.View v, float... p) {
        // Action codes 0, 1 and 2 are MotionEvent's DOWN, UP and MOVE; for example, three pairs
        // (300,50, 100,50, 100,50) send DOWN at x 300, MOVE to x 100 and UP at x 100, and a single
        // pair sends only DOWN.
        for (int k = 0, n = p.length / 2; k < n; k++)
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, k == 0 ? 0 : k == n - 1 ? 1 : 2, p[2 * k], p[2 * k + 1], 0));
    }

    void tap(float x) {
        // DOWN and UP at the same point; in these tests x 300 turns forward and x 20 turns back.
        touch(pv, x, 50, x, 50);
    }

    void check(String n, int page) {
        assertEquals(n, ((TextView) a.findViewById(R.id.tv_num)).getText().toString());
        // The label counts from 1 and the position from 0, so "3/4" goes with 2.
        assertEquals(page, pv.getPageLoader(null).getPagePos());
    }

    /**
     * Two forward taps reach page 3; the page survives BooksTest.turn; a step back is saved as 1;
     * after back, reopening the book resumes at "2/4".
     */
    @Test
    public void readTurnsSavesAndRestores() throws Exception {
        open();
        check("1/4", 0);
        tap(300);
        tap(300);
        check("3/4", 2);
        BooksTest.turn(rc);
        a = rc.get();
        pv = a.findViewById(R.id.page);
        // a and pv are read again from rc, because BooksTest.turn may leave a new activity
        // instance in the controller.
        check("3/4", 2);
        ((ViewGroup) mark().getChildAt(0)).getChildAt(0).performClick();
        // Before this, child 0 of the mark bar (返回) closed the dialog without saving.
        tap(20);
        check("2/4", 1);
        assertEquals(1, DataUtil.getBookPage(main, YY3dFlipSDK.mBookID));
        a.findViewById(R.id.id_back).performClick();
        assertTrue(a.isFinishing());
        open();
        check("2/4", 1);
    }

    /**
     * Turns stop at the first and last page, a tap in the middle does not turn, a drag that ends
     * where it began is cancelled, and each turn saves the page.
     */
    @Test
    public void touchStopsAtEndsAndCancelsADragLetGoWhereItBegan() {
        open();
        tap(20);
        touch(pv, 160, 235, 160, 235);
        check("1/4", 0);
        // A drag from x 300 to x 100 turns forward to index 1.
        touch(pv, 300, 50, 100, 50, 100, 50);
        check("2/4", 1);
        // The drag returns to its starting x, so the page stays at 1.
        touch(pv, 300, 50, 150, 50, 300, 50);
        check("2/4", 1);
        assertEquals(1, DataUtil.getBookPage(main, YY3dFlipSDK.mBookID));
        touch(pv, 20, 50, 200, 50, 200, 50);
        check("1/4", 0);
        // Starting from index 0, three taps reach the last page and the fourth is ignored, leaving
        // "4/4" saved as 3.
        for (int k = 0; k < 4; k++) tap(300);
        check("4/4", 3);
        assertEquals(3, DataUtil.getBookPage(main, YY3dFlipSDK.mBookID));
    }

    /**
     * For each FlipStyle, the SDK is started with two blank 30x40 pages, a bottom-right to
     * top-left drag is drawn onto a 320x470 canvas, and the page must advance to 1; the style's
     * name labels any failure.
     */
    @Test
    public void everyStyleDrawsADrag() {
        Canvas c = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        for (YY3dFlipSDK.FlipStyle s : YY3dFlipSDK.FlipStyle.values()) {
            List<Bitmap> l = new ArrayList<>(Arrays.asList(Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888),
                    Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888)));
            YY3dFlipSDK.getInstance().start(main, "s", s, l);
            show(shadowOf(main).getNextStartedActivity());
            touch(pv, 300, 400, 100, 100, 100, 100);
            pv.draw(c);
            assertEquals(s.name(), 1, pv.getPageLoader(null).getPagePos());
        }
    }

    // mark dialog root: child 0 = bar (返回, 保存), child 1 = drawing view
    ViewGroup mark() {
        // Opens the mark dialog and returns the first child of its content frame, the layout
        // described above.
        a.findViewById(R.id.id_mark).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * On page index 1, closing the mark dialog without drawing leaves the file bytes and the
     * cached bitmap untouched; drawing a stroke and saving rewrites the file, replaces the bitmap
     * in mBitmapList and changes the shown background.
     */
    @Test
    public void markSavesAStrokeToThePageFile() throws Exception {
        open();
        tap(300);
        File f = new File(BookBeanSqlUtil.getInstance().searchByID(YY3dFlipSDK.mBookID).getImgList().get(1));
        byte[] before = Files.readAllBytes(f.toPath());
        // The background is copied before marking, so the later comparison does not read the same
        // bitmap after it has changed.
        Bitmap old = YY3dFlipSDK.mBitmapList.get(1), shown = pv.getBgBitmap().copy(Bitmap.Config.ARGB_8888, false);
        ((ViewGroup) mark().getChildAt(0)).getChildAt(0).performClick();
        // Child 0 (返回) wrote nothing to the file.
        assertArrayEquals(before, Files.readAllBytes(f.toPath()));
        assertSame(old, YY3dFlipSDK.mBitmapList.get(1));
        ViewGroup root = mark();
        // A stroke from (0,0) to (2000,2000) crosses the whole drawing view whatever its size.
        touch(root.getChildAt(1), 0, 0, 2000, 2000, 2000, 2000);
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        // Pixels are compared after decoding, since the bytes of a rewritten file could differ
        // even when the picture did not.
        assertFalse(BitmapFactory.decodeFile(f.getPath()).sameAs(BitmapFactory.decodeByteArray(before, 0, before.length)));
        assertNotSame(old, YY3dFlipSDK.mBitmapList.get(1));
        assertFalse(shown.sameAs(pv.getBgBitmap().copy(Bitmap.Config.ARGB_8888, false)));
    }
}
