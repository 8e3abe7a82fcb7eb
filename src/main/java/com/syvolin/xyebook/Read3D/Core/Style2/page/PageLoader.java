/*
 * Keeps a list of page bitmaps and an index into it, and draws the current page onto bitmaps
 * supplied by a PageView. prepareDisplay must run first with the view size: it sets the status
 * from the list size, resets the index to 0 and asks the view to draw. prev, next and position
 * move the index only when the status is finished and the target is in range, saving the old index
 * in mHiddenPage so that pageCancel can restore it. drawPage fills the background and, unless only
 * updating, scales the current bitmap to the display width and centres it vertically on a white
 * canvas.
 */
package com.syvolin.xyebook.Read3D.Core.Style2.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;

import java.util.List;

public class PageLoader {
    private static final String TAG = "PageLoader";
    private static final int DEFAULT_MARGIN_HEIGHT = 28;
    private static final int DEFAULT_MARGIN_WIDTH = 15;
    private static final int DEFAULT_TIP_SIZE = 25;

    private String RES_DIR = "pages";
    // 当前显示的页
    private int mCurPage;
    // 上一页的页码
    private int mHiddenPage;

    // 页面的翻页效果模式
    private PageMode mPageMode = PageMode.SIMULATION;
    // 加载器的状态
    protected int mStatus = STATUS_LOADING;
    // 页面样式
    private PageStyle mPageStyle = PageStyle.BG_0;
    private boolean isNightMode;
    // 背景颜色
    private int mBgColor;
    // 是不是第一次打开书
    private boolean isFirstOpen = true;
    // 是否已关闭
    private boolean isClose;

    // 文字大小
    private int mTextSize = 50;
    // 标题的大小
    private int mTitleSize = 50;

    // 当前页面列表
    private List<Bitmap> mCurPageList;

    // row间距,对应于字体
    private int mTextInterval = 10;
    // 标题的行间距
    private int mTitleInterval = 10;
    // 段落距离
    private int mTextPara = 10;
    private int mTitlePara = 10;

    // 电池的画笔
    private Paint mBatteryPaint;

    private TextPaint mTextPaint;
    private Paint mTitlePaint;
    // 绘制背景的画笔
    private Paint mBgPaint;

    // 字体的颜色
    private int mTextColor;

    private static final int EXTRA_TITLE_SIZE = 4;

    // 绘制内容的宽
    private int mVisibleWidth;
    /**
     * Full PageView size as passed to prepareDisplay; drawContent scales each page to this width
     * and centres it within this height.
     */
    private int mDisplayWidth;
    // 绘制内容的高
    private int mVisibleHeight;
    private int mDisplayHeight;

    /**
     * Subtracted twice from the display size to give the visible area; drawBackground also reads
     * mMarginHeight directly to place the strip it repaints in update mode.
     */
    private int mMarginWidth;//边界
    private int mMarginHeight;

    // 判断章节列表是否加载完成
    public static final int STATUS_LOADING = 1;
    /**
     * Only this status lets drawContent paint a page image and lets a turn move mCurPage;
     * prepareDisplay sets it whenever the list is non-empty.
     */
    public static final int STATUS_FINISH = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_EMPTY = 4;
    public static final int STATUS_PARSING = 5;
    public static final int STATUS_PARSE_ERROR = 6;
    public static final int STATUS_CATEGORY_EMPTY = 7;

    // 书籍绘制
    private PageView mPageView;
    private Context mContext;
    /**
     * Not reassigned in this class after its initial 0; it is what onChapterChange and
     * getChapterPos report.
     */
    protected int mCurChapterPos = 0;
    private int mLastChapterPos = 0;

    /**
     * onPageChange is fired while the next index is being worked out, before mCurPage changes; a
     * cancelled turn reports the restored page again.
     */
    public interface OnPageChangeListener {
        // 作用：将 DrawPage 中的一些状态传递出来
        void onChapterChange(int pos);

        // 请求加载回调
        void requestChapters(List<Bitmap> requestChapters);

        void onCategoryFinish(List<Bitmap> chapters);

        void onPageCountChange(int count);

        void onPageChange(int pos);
    }
    /**
     * Each notify site below checks this for null before calling it.
     */
    protected OnPageChangeListener mPageChangeListener;
    // 构造方法
    public PageLoader(PageView pageView,List<Bitmap> datas) {
        mPageView = pageView;
        mContext = mPageView.getContext();
        mCurPageList = datas;
        // mContext must be set first because initPaint resolves the style colour through it, and
        // initPaint must run before initPageView, which hands mBgColor to the view.
        initPaint();
        initData();
        initPageView();
    }

    private void initData(){
        // Both margins become 20 pixels; the visible area derived from them is only computed in
        // prepareDisplay.
        mMarginWidth = 20;
        mMarginHeight = 20;
    }

    /**
     * Scales x and y independently, so the aspect ratio is not kept: 100x200 resized to 300x300
     * scales x by 3 and y by 1.5. A null bitmap gives null.
     */
    public static Bitmap resizeBgImage(Bitmap bitmap, int desiredWidth, int desiredHeight) {
        if (bitmap == null)
            return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) desiredWidth / width,
                (float) desiredHeight / height);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    private void initPaint() {
        // 绘制小说背景
        mBgPaint = new Paint();
        // The style holds a colour resource id, which is resolved here to an ARGB value used both
        // for painting and for the view background.
        mBgColor = ContextCompat.getColor(mContext, mPageStyle.getBgColor());
        mBgPaint.setColor(mBgColor);
        // 绘制电池的画笔
        mBatteryPaint = new Paint();
        mBatteryPaint.setAntiAlias(true);
        mBatteryPaint.setDither(true);
        // 绘制提示的画笔
        mTextPaint = new TextPaint();
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setAntiAlias(true);
        // 绘制标题的画笔
        mTitlePaint = new TextPaint();
        mTitlePaint.setColor(mTextColor);
        mTitlePaint.setTextSize(mTitleSize);
        mTitlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mTitlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTitlePaint.setAntiAlias(true);
    }


    /**
     * 初始化翻页视图
     */
    private void initPageView() {
        mPageView.setPageMode(mPageMode);
        mPageView.setBgColor(mBgColor);
    }

    public boolean skipToPrePage() {
        return mPageView.autoPrevPage();
    }

    public boolean skipToNextPage() {
        return mPageView.autoNextPage();
    }

    /**
     * Any exception thrown while moving to the page is caught and dropped, so the caller gets
     * neither a result nor an error.
     */
    public void skipToPage(int page) {
        try {
            position(page);
        } catch (Exception ignored) {
        }
    }

    /**
     * 更改模式
     * @param pageMode
     */
    public void setPageMode(PageMode pageMode) {
        mPageMode = pageMode;
        mPageView.setPageMode(mPageMode);
        // 重新绘制当前页
        mPageView.drawCurPage(false);
    }

    /**
     * 设置页面边距
     *
     * @param marginWidth
     * @param marginHeight
     */
    public void setMargin(int marginWidth, int marginHeight) {
        mMarginWidth = marginWidth;
        mMarginHeight = marginHeight;
        // mVisibleWidth and mVisibleHeight are not recomputed here; the redraw picks up the new
        // mMarginHeight only through drawBackground.
        if (mPageMode == PageMode.SCROLL) {
            mPageView.setPageMode(PageMode.SCROLL);
        }
        // 重新绘制当前页
        mPageView.drawCurPage(false);
    }

    /**
     * 设置翻页的监听器
     *
     * @param listener
     */
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // The page list is reported to the new listener as soon as it is registered.
        mPageChangeListener = listener;
        // 回调目录
        mPageChangeListener.onCategoryFinish(mCurPageList);
    }


    public int getPageStatus() {
        return mStatus;
    }

    public List<Bitmap> getChapterCategory() {
        return mCurPageList;
    }

    public int getPagePos() {
        return mCurPage;
    }

    public int getChapterPos() {
        return mCurChapterPos;
    }

    public int getMarginHeight(){
        return mMarginHeight;
    }

    /**
     * 章节数据加载错误
     */
    public void chapterError() {
        // With STATUS_ERROR, drawContent skips the page image, so the redraw shows only the
        // background; canTurnPage later switches this back to STATUS_LOADING.
        mStatus = STATUS_ERROR;
        // 显示提示
        mPageView.drawCurPage(false);
    }


    /**
     * 关闭书本
     */
    public void closePage() {
        // The list object passed to the constructor is emptied in place, and the view reference is
        // dropped, so methods that reach mPageView afterwards will throw.
        isClose = true;
        clearList(mCurPageList);
        mCurPageList = null;
        mPageView = null;
        mCurPage = 0;
        mHiddenPage = 0;
    }

    private void clearList(List list) {
        if (list == null)
            return;
        list.clear();
    }

    public boolean isClose(){
        return isClose;
    }

    /**
     * 绘制页面
     *
     * @param bitmap
     */
    void drawPage(Bitmap bitmap, boolean isUpdate) {
        // With isUpdate true, only a strip at the bottom right of the view's background bitmap is
        // repainted and the content is left alone; otherwise the background is fully filled and
        // the page is redrawn onto the given bitmap.
        drawBackground(mPageView.getBgBitmap(), isUpdate);
        if (!isUpdate) {
            drawContent(bitmap);
        }
        //更新绘制
        mPageView.invalidate();
    }

    /**
     * 绘制背景图片
     *
     * @param bitmap
     * @param isUpdate
     */
    private void drawBackground(Bitmap bitmap, boolean isUpdate) {
        Canvas canvas = new Canvas(bitmap);
        if (!isUpdate) {
            canvas.drawColor(mBgColor);
        } else {
            mBgPaint.setColor(mBgColor);
            // The strip runs from the horizontal middle to the right edge, starting 5 pixels below
            // the top of the bottom margin: for 1080x1920 with margin 20 it is 540,1905 to
            // 1080,1920.
            int left = mDisplayWidth / 2;
            int top = mDisplayHeight - mMarginHeight + 5;
            canvas.drawRect(left, top, mDisplayWidth, mDisplayHeight
                    , mBgPaint);
        }
    }

    /**
     * 绘制内容
     *
     * @param bitmap
     */
    private void drawContent(Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        // Only scroll mode clears the target bitmap first; other modes draw straight over its
        // current contents.
        switch (mPageMode) {
            case SCROLL:
                canvas.drawColor(mBgColor);
                break;
        }
        // mCurPage must be a valid index here; each draw scales and composites afresh, allocating
        // two new bitmaps.
        if (mStatus == STATUS_FINISH) {
            //按照原比例缩放
            Bitmap zoomBitmap = zoomImg( mCurPageList.get(mCurPage),mDisplayWidth);
            //剧中上下的背景
            Bitmap fullBitmap = this.createFullBitmap(zoomBitmap,mDisplayWidth,mDisplayHeight);
            canvas.drawBitmap(fullBitmap
                    , 0
                    , 0
                    , null);
        }
    }


    /**
     * Centers mainBitmap on a white canvas of the given size. For 1080x1920 with a 1080x1500
     * image, left is 0 and top is 210. A larger image gets negative offsets and is cut off evenly
     * on both sides.
     */
    public Bitmap createFullBitmap(Bitmap mainBitmap, int side,int height) {
        Bitmap backwardBitMap = Bitmap.createBitmap(side, height, Bitmap.Config.ARGB_8888); // 创建一个带透明通道的位图
        Canvas canvas = new Canvas(backwardBitMap);

        // Java division truncates toward zero, so an image one pixel too wide gives (1080-1081)/2
        // = 0, and the extra pixel is cut from the right edge.
        int left = (side - mainBitmap.getWidth()) / 2;
        int top = (height -  mainBitmap.getHeight()) / 2;

        Rect forwardRect = new Rect(0, 0, side, height); // 下层矩形范围

        Paint whitePaint = new Paint(); // 画白色背景
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setAntiAlias(true); // 抗锯齿
        canvas.drawRect(forwardRect, whitePaint);

        canvas.drawBitmap(mainBitmap, left, top, null); // img 为需要放到中央的位图

        return backwardBitMap;
    }

    /**
     * Uses one scale for both axes, so the height follows the width. For example, 540x800 at
     * screenWidth 1080 gives a scale of 2 and a size of 1080x1600. An image taller than the
     * display is then cropped by createFullBitmap.
     */
    public Bitmap zoomImg(Bitmap bm, int screenWidth) {
        // 获得图片的宽高
        float width = bm.getWidth();
        float height = bm.getHeight();
        // 设置想要的大小
        float newWidth = screenWidth;
        // 计算缩放比例<<<保持原比例
        float scaleWidth = (newWidth) / width;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // The same factor on both axes keeps the aspect ratio; a factor below 1 shrinks images
        // wider than the screen.
        matrix.postScale(scaleWidth, scaleWidth);
        // 得到新的图片
        return Bitmap.createBitmap(bm, 0, 0, (int) width, (int) height, matrix, true);
    }

    /**
     * 准备显示
     */
    void prepareDisplay(int w, int h) {
        // 获取PageView的宽高
        mDisplayWidth = w;
        mDisplayHeight = h;
        // 获取内容显示位置的大小
        mVisibleWidth = mDisplayWidth - mMarginWidth * 2;
        // With margins of 20, a 1080x1920 view leaves a visible area of 1040x1880.
        mVisibleHeight = mDisplayHeight - mMarginHeight * 2;
        // 重置 PageMode
        mPageView.setPageMode(mPageMode);
        // 加载列表
        dealLoadPageList();
        // 重置状态
        mCurPage = 0;
        // Both indices are reset after the status is set, so a new size always starts again on the
        // first page.
        mHiddenPage = 0;
        // 绘制
        mPageView.drawCurPage(false);
    }


    /**
     * Returns false when canTurnPage blocks or the first page is already shown. In any
     * non-finished status it still asks the view to draw, but leaves the index unchanged.
     */
    boolean prev() {
        if (!canTurnPage()) {
            return false;
        }
        if (mStatus == STATUS_FINISH) {
            int prevPage = getPrevPage();
            if (mCurPage == prevPage) {
                return false;
            }
            // The old index is saved before moving so that pageCancel can undo the turn.
            mHiddenPage = mCurPage;
            mCurPage = prevPage;
            mPageView.drawNextPage();
            return true;
        } else {
            mHiddenPage = mCurPage;
            mPageView.drawNextPage();
            return true;
        }
    }

    /**
     * Mirror of prev: on the last page getNextPage hands back mCurPage, so the turn is refused.
     */
    boolean next() {
        if (!canTurnPage()) {
            return false;
        }
        if (mStatus == STATUS_FINISH) {
            int nextPage = getNextPage();
            if (mCurPage == nextPage) {
                return false;
            }
            mHiddenPage = mCurPage;
            mCurPage = nextPage;
            mPageView.drawNextPage();
            return true;
        } else {
            mHiddenPage = mCurPage;
            mPageView.drawNextPage();
            return true;
        }
    }

    /**
     * Jumps straight to page. With 10 pages and index 3, position(9) moves to 9, while
     * position(10) and position(3) return false.
     */
    boolean position(int page) {
        if (!canTurnPage()) {
            return false;
        }
        if (mStatus == STATUS_FINISH) {
            int positionPage = getPositionPage(page);
            if (mCurPage == positionPage) {
                return false;
            }
            mHiddenPage = mCurPage;
            mCurPage = positionPage;
            mPageView.drawNextPage();
            return true;
        } else {
            mHiddenPage = mCurPage;
            mPageView.drawNextPage();
            return true;
        }
    }

    /**
     * 加载页面列表并处理异常情况
     */
    private void dealLoadPageList() {
        // A null list throws inside the try, which is how STATUS_ERROR is reached; the list is
        // then nulled so the count callback reports 0.
        try {
            if (mCurPageList.size() > 0) {
                //加载成功
                mStatus = STATUS_FINISH;
            } else {
                //加载中
                mStatus = STATUS_LOADING;
            }
        } catch (Exception e) {
            e.printStackTrace();
            //加载出错
            mCurPageList = null;
            mStatus = STATUS_ERROR;
        }
        //回调
        chapterChangeCallback();
    }

    /**
     * Runs on every prepareDisplay, reporting the chapter position and the page count, which is 0
     * when the list is null.
     */
    private void chapterChangeCallback() {
        if (mPageChangeListener != null) {
            mPageChangeListener.onChapterChange(mCurChapterPos);
            mPageChangeListener.onPageCountChange(mCurPageList != null ? mCurPageList.size() : 0);
        }
    }

    /**
     * 取消翻页
     */
    void pageCancel() {
        // Restores the index saved before the last turn; the listener, which already heard the
        // target page, is told the restored page.
        mCurPage = mHiddenPage;
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageChange(mCurPage);
        }
    }

    private Bitmap getCurPage(int page) {
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageChange(page);
        }
        return mCurPageList.get(page);
    }

    /**
     * Returns mCurPage itself at index 0, which callers read as no earlier page; the listener is
     * told only about a real move.
     */
    private int getPrevPage() {
        int pos = mCurPage - 1;
        if (pos < 0) {
            return mCurPage;
        }

        // 通知页码变化
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageChange(pos);
        }
        return pos;
    }

    /**
     * With 5 pages at index 4, pos is 5, which is not below 5, so 4 comes back and next returns
     * false.
     */
    private int getNextPage() {
        int pos = mCurPage + 1;
        if (pos >= mCurPageList.size()) {
            return mCurPage;
        }
        // 通知页码变化
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageChange(pos);
        }
        return pos;
    }

    /**
     * Notifies the listener even when page equals mCurPage, in which case position then returns
     * false.
     */
    private int getPositionPage(int page) {
        if (page >= mCurPageList.size()) {
            return mCurPage;
        }
        // 通知页码变化
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageChange(page);
        }
        return page;

    }

    /**
     * Gives and reports the last index, size minus 1; an empty list yields -1.
     */
    private int getPrevLastPage() {
        int pos = mCurPageList.size() - 1;
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageChange(pos);
        }
        return pos;
    }

    /**
     * 翻页判断
     *
     * @return
     */
    private boolean canTurnPage() {
        // Parsing states block turns. An error state is changed to loading, so a turn after an
        // error goes ahead, and no page image is drawn until the status is finished again.
        if (mStatus == STATUS_PARSING || mStatus == STATUS_PARSE_ERROR) {//加载过程中
            return false;
        } else if (mStatus == STATUS_ERROR) {
            mStatus = STATUS_LOADING;
        }
        return true;
    }
}
