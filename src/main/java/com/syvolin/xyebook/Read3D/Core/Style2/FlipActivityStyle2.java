/*
 * Shows the bitmaps in YY3dFlipSDK.mBitmapList as pages in a PageView, with the page-turn mode
 * picked from the "style" intent extra. After setup, it restores the book's saved page once the
 * view has run its posted work. On every page change it stores the index and updates the counter.
 * The mark button opens the current page in YYMarkViewSDK, and any edited result is written back
 * to both the book's image file and the bitmap list. mNowPosition is the shared link between page
 * changes and marking.
 */
package com.syvolin.xyebook.Read3D.Core.Style2;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvolin.xyebook.AD.MyApp;
import com.syvolin.xyebook.Bean.SQL.BookBean;
import com.syvolin.xyebook.Bean.SQL.BookBeanSqlUtil;
import com.syvolin.xyebook.R;
import com.syvolin.xyebook.Read3D.Core.Style2.page.PageLoader;
import com.syvolin.xyebook.Read3D.Core.Style2.page.PageMode;
import com.syvolin.xyebook.Read3D.Core.Style2.page.PageView;
import com.syvolin.xyebook.Read3D.SDK.YY3dFlipSDK;
import com.syvolin.xyebook.Util.DataUtil;
import com.syvolin.xyebook.Util.ImgUtil;
import com.syvolin.xyebook.Util.LogUtil;
import com.youyi.yymarkviewlibrary.SDK.YYMarkViewSDK;

import java.io.File;
import java.util.List;

public class FlipActivityStyle2 extends AppCompatActivity implements View.OnClickListener {

    private PageView mPage;
    private PageLoader mPageLoader;
    private YY3dFlipSDK.FlipStyle mFlipStyle;
    private static final String TAG = "FlipActivityStyle200";
    private TextView mTvNum;
    private ImageView mIdBack;
    /**
     * Set by onPageChange and read by the mark handler to pick both the bitmap and the image path;
     * stays 0 until a page change is reported.
     */
    private int mNowPosition;
    private ImageView mIdMark;
    private BookBean mBookBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._flip_activity_style2);
        // Enum.valueOf throws if the extra is absent or names no FlipStyle constant.
        mFlipStyle = YY3dFlipSDK.FlipStyle.valueOf(getIntent().getStringExtra("style"));
        // The book record is used only to find the file path when a marked page is saved.
        mBookBean = BookBeanSqlUtil.getInstance().searchByID(YY3dFlipSDK.mBookID);
        // Views must be bound first because initData uses mPage.
        initView();
        initData();
        // Shows the starting counter, for example 1/12 for twelve bitmaps.
        mTvNum.setText("1/" + YY3dFlipSDK.mBitmapList.size());
    }

    private void initData() {
        mPageLoader = mPage.getPageLoader(YY3dFlipSDK.mBitmapList);
        // Any style not listed here leaves the loader's page mode unchanged.
        switch (mFlipStyle) {
            case Style3D:
                mPageLoader.setPageMode(PageMode.SIMULATION);
                break;
            case StyleCover:
                mPageLoader.setPageMode(PageMode.COVER);
                break;
            case StyeSlide:
                mPageLoader.setPageMode(PageMode.SLIDE);
                break;
            case StyeScroll:
                mPageLoader.setPageMode(PageMode.SCROLL);
                break;
            case StyeChange:
                mPageLoader.setPageMode(PageMode.NONE);
                break;
            default:
                break;
        }
        mPageLoader.setOnPageChangeListener(new PageLoader.OnPageChangeListener() {
            @Override
            public void onChapterChange(int pos) {
                LogUtil.d(TAG, "onChapterChange：" + pos);
            }

            @Override
            public void requestChapters(List<Bitmap> requestChapters) {
            }

            @Override
            public void onCategoryFinish(List<Bitmap> chapters) {
            }

            @Override
            public void onPageCountChange(int count) {
            }

            @Override
            public void onPageChange(int pos) {
                LogUtil.d(TAG, "onPageChange：" + pos);
                mNowPosition = pos;
                // Saves the zero-based index under this book's id so the post in initData can
                // restore it next time.
                DataUtil.setBookPage(MyApp.getContext(), YY3dFlipSDK.mBookID, pos);
                // The counter is one-based: pos 4 of 12 bitmaps shows 5/12.
                mTvNum.setText((pos + 1) + "/" + YY3dFlipSDK.mBitmapList.size());
            }
        });
        mPage.setTouchListener(new PageView.TouchListener() {
            @Override
            public void center() {
            }

            @Override
            public boolean onTouch() {
                return true;
            }

            @Override
            public void prePage() {
            }

            @Override
            public void nextPage() {
            }

            @Override
            public void cancel() {
            }
        });
        // The restore is posted to the view so it runs after the current setup finishes, not
        // during onCreate.
        mPage.post(new Runnable() {
            @Override
            public void run() {
                int savedPage = DataUtil.getBookPage(MyApp.getContext(), YY3dFlipSDK.mBookID);
                // The saved index is clamped to the last page: with 10 bitmaps, a saved 15 becomes
                // 9.
                if (savedPage >= YY3dFlipSDK.mBitmapList.size() - 1) {
                    savedPage = YY3dFlipSDK.mBitmapList.size() - 1;
                }
                mPageLoader.skipToPage(savedPage);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on each resume so full screen returns whenever the activity comes back to the
        // front.
        hideBottomUIMenu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loader exists only if initData ran, so it is closed only when non-null.
        if (mPageLoader != null) mPageLoader.closePage();
    }

    /**
     * API 12 to 18 hide the navigation and status bars; API 19 and up add immersive sticky, so
     * swiped-in bars hide again on their own; API 11 and below are left unchanged.
     */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    private void initView() {
        mPage = findViewById(R.id.page);
        mTvNum = findViewById(R.id.tv_num);
        mIdBack = findViewById(R.id.id_back);
        mIdMark = findViewById(R.id.id_mark);
        mIdBack.setOnClickListener(this);
        mTvNum.setOnClickListener(this);
        mIdMark.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_back) {
            finish();
        } else if (v.getId() == R.id.tv_num) {

        } else if (v.getId() == R.id.id_mark) {
            // Marks the bitmap of the page currently shown.
            Bitmap bitmap = YY3dFlipSDK.mBitmapList.get(mNowPosition);
            YYMarkViewSDK.getInstance().startMarkByBitmap(this, bitmap, new YYMarkViewSDK.OnMarkListener() {
                @Override
                public void result(boolean isChange, Bitmap bitmap) {
                    if (isChange) {
                        // 用户进行修改笔记了，设计逻辑，保存
                        String imgPath = mBookBean.getImgList().get(mNowPosition);
                        ImgUtil.saveBitmapToFile(bitmap, new File(imgPath));
                        YY3dFlipSDK.mBitmapList.set(mNowPosition, bitmap);
                        mPage.refreshPage();
                    }
                }
            });
        }
    }
}
