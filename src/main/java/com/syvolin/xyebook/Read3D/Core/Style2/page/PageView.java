/*
 * Custom view that renders book pages from a PageLoader into two screen-sized bitmaps and animates
 * page turns. A turn is decided at once by turn, triggered by a tap, a drag, autoNextPage or
 * autoPrevPage. A Scroller then moves mOffset toward its end value, and onDraw composes both
 * bitmaps at that offset according to mPageMode. The loader must come from getPageLoader; touch
 * and drawing do nothing until it exists, is open and the view has a size. The TouchListener hears
 * centre taps, every turn attempt and every undone turn.
 */
package com.syvolin.xyebook.Read3D.Core.Style2.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.List;

/**
 * Shows the pages of a PageLoader and turns them by touch. mNextBitmap is the page on screen;
 * a turn swaps it into mCurBitmap (the old page, kept for the animation) and draws the new page
 * into mNextBitmap.
 */
public class PageView extends View {
    private int mViewWidth, mViewHeight;
    private Bitmap mCurBitmap, mNextBitmap;
    private PageLoader mPageLoader;
    private TouchListener mTouchListener;
    /**
     * Modes other than NONE, COVER, SLIDE and SCROLL are drawn by the simulation branch of onDraw.
     */
    private PageMode mPageMode = PageMode.SIMULATION;
    /**
     * A colour value for Canvas.drawColor, not a resource id.
     */
    private int mBgColor;
    private Scroller mScroller;
    /**
     * System touch slop in pixels. Moves within it count as a tap, and it is also the margin for
     * undoing a turn on release.
     */
    private int mSlop;
    private float mStartX, mStartY;
    // Offset of the turn along its axis (x, or y for SCROLL); 0 is the start.
    private float mOffset;
    /**
     * Gesture flags, reset on each ACTION_DOWN. mMoved is set once past the slop, mTurned once a
     * turn was tried, and mTurnOk if the loader accepted it. mRunning is true while animated
     * frames are drawn; mNext gives the direction and mCancel marks an undone turn.
     */
    private boolean mCanTouch = true, mMoved, mTurned, mTurnOk, mRunning, mNext, mCancel;

    public interface TouchListener {
        void center();

        boolean onTouch();

        void prePage();

        void nextPage();

        void cancel();
    }

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
        // A zero size keeps any old bitmaps, and the loader is only prepared once a real size
        // exists.
        if (w <= 0 || h <= 0) return;
        // RGB_565 uses 2 bytes per pixel, so a 1080 by 1920 view takes about 4 MB per bitmap.
        mCurBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        mNextBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        if (mPageLoader != null && !mPageLoader.isClose()) mPageLoader.prepareDisplay(w, h);
    }

    /**
     * The list is used only on the first call; later calls return the same loader. If the view is
     * already measured, the loader is prepared at once; otherwise onSizeChanged does it.
     */
    public PageLoader getPageLoader(List<Bitmap> bitmapList) {
        if (mPageLoader == null) {
            mPageLoader = new PageLoader(this, bitmapList);
            if (mNextBitmap != null) mPageLoader.prepareDisplay(mViewWidth, mViewHeight);
        }
        return mPageLoader;
    }

    private boolean ready() {
        return mPageLoader != null && !mPageLoader.isClose() && mNextBitmap != null;
    }

    public void setTouchListener(TouchListener touchListener) {
        mTouchListener = touchListener;
    }

    public void setPageMode(PageMode pageMode) {
        mPageMode = pageMode;
    }

    public void setBgColor(int color) {
        mBgColor = color;
    }

    public Bitmap getBgBitmap() {
        return mNextBitmap;
    }

    public void drawCurPage(boolean isUpdate) {
        if (ready()) mPageLoader.drawPage(mNextBitmap, isUpdate);
    }

    public void drawNextPage() {
        if (!ready()) return;
        // The shown page moves into mCurBitmap before the new one is drawn, so an animation can
        // show both.
        swap();
        mPageLoader.drawPage(mNextBitmap, false);
    }

    private void swap() {
        Bitmap bitmap = mCurBitmap;
        mCurBitmap = mNextBitmap;
        mNextBitmap = bitmap;
    }

    public void refreshPage() {
        // Stopping the turn animation makes onDraw show only the redrawn page.
        mScroller.abortAnimation();
        mRunning = false;
        drawCurPage(false);
    }

    public boolean autoPrevPage() {
        return autoTurn(false);
    }

    public boolean autoNextPage() {
        return autoTurn(true);
    }

    /**
     * Starts from offset 0 and returns false, with no animation, when the loader cannot turn.
     */
    private boolean autoTurn(boolean next) {
        mScroller.abortAnimation();
        mOffset = 0;
        if (!turn(next)) return false;
        startAnim();
        return true;
    }

    // Turns the page in PageLoader at once; the animation only shows it.
    private boolean turn(boolean next) {
        if (mPageLoader == null || mPageLoader.isClose()) return false;
        mNext = next;
        mCancel = false;
        // The listener is told before the loader is asked, so it hears of the attempt even when
        // next or prev returns false.
        if (mTouchListener != null) {
            if (next) mTouchListener.nextPage();
            else mTouchListener.prePage();
        }
        return next ? mPageLoader.next() : mPageLoader.prev();
    }

    private void startAnim() {
        int size = mPageMode == PageMode.SCROLL ? mViewHeight : mViewWidth;
        // The end offset is 0 for an undone turn, -size for next and +size for previous. For
        // example, at width 1080 a next turn after a 300 px drag scrolls from -300 by -780 to
        // -1080 over 400 ms.
        int to = mCancel ? 0 : (mNext ? -size : size);
        // In NONE no frame of the turn is drawn, but the Scroller still runs.
        mRunning = mPageMode != PageMode.NONE;
        mScroller.startScroll((int) mOffset, 0, to - (int) mOffset, 0, 400);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mOffset = mScroller.getCurrX();
            // When the Scroller ends, onDraw falls back to the plain current page.
            if (mScroller.isFinished()) mRunning = false;
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!ready()) return true;
        float x = event.getX(), y = event.getY();
        // Signed drag distance along the turn axis; it is negative when moving left, or up in
        // SCROLL.
        float d = mPageMode == PageMode.SCROLL ? y - mStartY : x - mStartX;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A listener that returns false blocks this gesture's moves and taps; with no
                // listener, touches are always handled.
                mCanTouch = mTouchListener == null || mTouchListener.onTouch();
                mStartX = x;
                mStartY = y;
                mMoved = mTurned = mTurnOk = mRunning = false;
                mScroller.abortAnimation();
                mOffset = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mCanTouch) break;
                if (!mMoved) mMoved = Math.abs(x - mStartX) > mSlop || Math.abs(y - mStartY) > mSlop;
                // The first move past the slop fixes the direction: a drag left or up means next,
                // and later moves cannot switch it.
                if (mMoved && !mTurned && d != 0) {
                    mTurned = true;
                    mTurnOk = turn(d < 0);
                }
                if (mTurnOk) {
                    // Clamped so the page cannot go past its start; for example, next with d = 50
                    // gives 0.
                    mOffset = mNext ? Math.min(d, 0) : Math.max(d, 0);
                    mRunning = true;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mCanTouch) break;
                if (!mMoved) {
                    // A tap: the middle third is the menu area, otherwise the side picks the turn.
                    if (x > mViewWidth / 3f && x < mViewWidth * 2 / 3f && y > mViewHeight / 3f && y < mViewHeight * 2 / 3f) {
                        if (mTouchListener != null) mTouchListener.center();
                    } else {
                        autoTurn(x > mViewWidth / 2f);
                    }
                } else if (mTurnOk) {
                    // Let go back where it began: the turn is undone.
                    mCancel = mNext ? d > -mSlop : d < mSlop;
                    // With a slop of 24, a next turn released at d = -10 is undone, while one
                    // released at d = -200 completes. On undo, the loader, the bitmaps and the
                    // listener are reverted before the animation returns to 0.
                    if (mCancel) {
                        mPageLoader.pageCancel();
                        swap();
                        if (mTouchListener != null) mTouchListener.cancel();
                    }
                    startAnim();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mBgColor);
        if (mNextBitmap == null) return;
        // Also reached when a drag never turned, so a refused turn shows the page unchanged.
        if (!mRunning || mPageMode == PageMode.NONE) {
            canvas.drawBitmap(mNextBitmap, 0, 0, null);
            return;
        }
        // After a cancel the bitmaps are already swapped back.
        Bitmap old = mCancel ? mNextBitmap : mCurBitmap, neu = mCancel ? mCurBitmap : mNextBitmap;
        float o = mOffset;
        int w = mViewWidth, h = mViewHeight;
        switch (mPageMode) {
            case COVER:
                // For next, the new page lies still beneath while the old one moves left with o at
                // or below 0. For previous, the new page slides in from x = o - w over the old.
                canvas.drawBitmap(mNext ? neu : old, 0, 0, null);
                canvas.drawBitmap(mNext ? old : neu, mNext ? o : o - w, 0, null);
                break;
            case SLIDE:
                canvas.drawBitmap(old, o, 0, null);
                // Both pages move together, the new one placed one full width beside the old.
                canvas.drawBitmap(neu, mNext ? o + w : o - w, 0, null);
                break;
            case SCROLL:
                canvas.drawBitmap(old, 0, o, null);
                // Same as SLIDE, but along the height.
                canvas.drawBitmap(neu, 0, mNext ? o + h : o - h, null);
                break;
            default:
                // SIMULATION: the upper page is folded at fx; its part beyond fx lies mirrored
                // and paled over it.
                Bitmap top = mNext ? old : neu;
                // The fold runs leftward from the right edge for next (w + o) and rightward from
                // the left edge for previous (o); w 1080 and o -300 give fx 780.
                float fx = (mNext ? w : 0) + o;
                canvas.drawBitmap(mNext ? neu : old, 0, 0, null);
                canvas.save();
                canvas.clipRect(0, 0, fx, h);
                canvas.drawBitmap(top, 0, 0, null);
                canvas.restore();
                canvas.save();
                // The top page's part from fx to w, mirrored about fx, lands in 2fx - w to fx; for
                // fx 780 that is 480 to 780.
                canvas.clipRect(2 * fx - w, 0, fx, h);
                canvas.scale(-1, 1, fx, 0);
                canvas.drawBitmap(top, 0, 0, null);
                canvas.drawColor(0x88FFFFFF);
                canvas.restore();
                break;
        }
    }
}
