/*
 * Shows the books of one category in a grid, read from BookBeanSqlUtil by range name and rebuilt
 * on every onResume and whenever a ChangBookBean event arrives over EventBus. Each cell shows
 * cover, page count, category and a reading-progress bar. A tap opens the book in the 3D flip
 * reader, and a menu offers read, edit, export or share as PDF, move to another category, and
 * delete. PDF export and share check VIP status, convert the image list on a background thread,
 * and report back through the host MainEBookActivity on the UI thread. The floating button opens
 * NewEBookActivity for the current range, limited for non-VIP users by total book count.
 */
package com.syvolin.xyebook.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.syvolin.xyebook.AD.MyApp;
import com.syvolin.xyebook.Bean.ChangBookBean;
import com.syvolin.xyebook.Bean.SQL.BookBean;
import com.syvolin.xyebook.Bean.SQL.BookBeanSqlUtil;
import com.syvolin.xyebook.Bean.SQL.RangeBean;
import com.syvolin.xyebook.Bean.SQL.RangeBeanSqlUtil;
import com.syvolin.xyebook.R;
import com.syvolin.xyebook.Read3D.SDK.YY3dFlipSDK;
import com.syvolin.xyebook.Util.DataUtil;
import com.syvolin.xyebook.Util.ImgUtil;
import com.syvolin.xyebook.Util.LayoutDialogUtil;
import com.syvolin.xyebook.wxapi.YYPaySDK;
import com.youyi.yyfilepickerlibrary.SDK.YYPickSDK;
import com.youyi.yypdflibrary.YYPdfSDK;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.youyi.yyviewsdklibrary.Dialog.util.BackgroundExecutor;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.LoadingDialog;
import com.youyi.yyviewsdklibrary.View.roundedimageview.RoundedImageView;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookFragment extends Fragment implements View.OnClickListener {

    private GridView mIdGridview;
    private Context mContext;
    /**
     * Category whose books fill the grid; also passed on to NewEBookActivity as the rangeName
     * extra.
     */
    private String mRangeName;
    private LinearLayout mIdEmpty;
    private FloatingActionButton mBtScan;
    /**
     * Used by the edit menu entry and rebuilt on each use.
     */
    private Intent mIntent;
    private static final String TAG = "BookFragment";

    /**
     * The platform recreates fragments through this constructor; onCreateView then takes mContext
     * and mRangeName back from the activity and the arguments that the two-argument one sets.
     */
    public BookFragment() {

    }

    public BookFragment(Context context, String rangeName) {
        mContext = context;
        mRangeName = rangeName;
        Bundle bundle = new Bundle();
        bundle.putString("rangeName", rangeName);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_e, null);
        // The PDF menu entries later cast this context to MainEBookActivity, so the fragment must
        // be hosted there.
        mContext = getActivity();
        mRangeName = getArguments().getString("rangeName");
        // EventBus rejects a second registration of the same subscriber, so registration happens
        // only when it is not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mIdGridview = view.findViewById(R.id.id_gridview);
        mBtScan = view.findViewById(R.id.bt_scan);
        mIdEmpty = view.findViewById(R.id.id_empty);
        mBtScan.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume rebuilds the grid from the database, so changes made in other
        // screens appear on return.
        showListView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChangBookBean changBookBean) {
        showListView();
    }

    private void showListView() {
        List<BookBean> bookBeanList = BookBeanSqlUtil.getInstance().searchAllRangeByRange(mRangeName);
        // An empty result shows the empty view and drops the adapter with its old rows.
        if (bookBeanList.size() == 0) {
            mIdEmpty.setVisibility(View.VISIBLE);
            mIdGridview.setAdapter(null);
        } else {
            mIdEmpty.setVisibility(View.GONE);
            // A new adapter is made on each refresh, so the delete handler's in-place list edits
            // last only until the next reload.
            mIdGridview.setAdapter(new BookAdapter(bookBeanList));
        }
    }

    private class BookAdapter extends BaseAdapter {
        List<BookBean> mList;

        public BookAdapter(List<BookBean> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Each call inflates a new cell and ignores the recycled view, so no state carries
            // over between positions.
            View content = View.inflate(mContext, R.layout.item_e_book, null);
            RoundedImageView roundedImageView = content.findViewById(R.id.id_img);
            TextView tvName = content.findViewById(R.id.tv_name);
            TextView tvDetail = content.findViewById(R.id.tv_detail);
            TextView tvNum = content.findViewById(R.id.tv_num);
            ImageView imgMore = content.findViewById(R.id.bt_more);
            ProgressBar progressBar = content.findViewById(R.id.id_progress);
            final BookBean bookBean = mList.get(position);
            // Saved page index for this book, looked up by book ID.
            int lastSave = DataUtil.getBookPage(MyApp.getContext(), bookBean.getBookID());
            Log.d(TAG, "bookIDPercent:" + lastSave);
            List<String> imgs = bookBean.getImgList();
            // Clamps to the last page index, so progress never exceeds 100; a saved index of 12 on
            // a 10-page book becomes 9.
            if(lastSave>=imgs.size()-1){
                lastSave=imgs.size()-1;
            }
            // Index 0 shows an empty bar, although the formula below would count the first page as
            // one page read.
            if (lastSave == 0) {
                progressBar.setProgress(0);
            } else {
                // Progress is pages read over total pages, in percent: index 4 of 10 pages gives
                // 100*5/10 = 50.00, truncated to 50. Formatting with Locale.US keeps a dot as the
                // decimal separator so Float.parseFloat can read the text back, and the int cast
                // drops the fraction, so 33.33 becomes 33.
                int progress = (int) Float.parseFloat(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(100*(lastSave+1)/(float)imgs.size()));
                progressBar.setProgress(progress);
            }
            final String bookIcon = bookBean.getBookIcon();
            if (!TextUtils.isEmpty(bookIcon)) {
                // Skipping the memory and disk caches makes Glide load the icon from its source on
                // every bind, so a cover replaced under the same path shows its new image.
                RequestOptions options = new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).fitCenter();
                Glide.with(MyApp.getContext()).load(bookIcon).apply(options).into(roundedImageView);
            } else {
                Glide.with(MyApp.getContext()).load(R.drawable.book).into(roundedImageView);
            }
            tvName.setText(bookBean.getBookName());
            String rangeName = bookBean.getRangeName();
            // An empty category name shows a dash in place of the name.
            if (TextUtils.isEmpty(rangeName)) {
                tvNum.setText("总：" + bookBean.getImgList().size() + "页，分类：--");
            } else {
                tvNum.setText("总：" + bookBean.getImgList().size() + "页，分类：" + rangeName);
            }
            tvDetail.setText("简介：" + bookBean.getBookDetail());
            // Tapping anywhere on the cell reads the book, the same as menu entry 0.
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    readBook(bookBean);
                }
            });
            imgMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order of this array fixes the menuIndex values handled in the switch
                    // below, so inserting an entry shifts every case after it.
                    String[] strings = new String[]{"阅读电子书", "编辑电子书", "另存为PDF", "分享PDF", "添加到分类", "删除电子书"};
                    YYSDK.getInstance().showBottomListMenu(mContext, null, strings, new OnSelectListener() {
                        @Override
                        public void onSelect(int menuIndex, String text) {
                            switch (menuIndex) {
                                case 0:
                                    readBook(bookBean);
                                    break;
                                case 1:
                                    mIntent = new Intent(mContext, NewEBookActivity.class);
                                    mIntent.putExtra("bookID", bookBean.getBookID());
                                    mIntent.putExtra("rangeName", mRangeName);
                                    mContext.startActivity(mIntent);
                                    break;
                                case 2:
                                    // Non-VIP users get the VIP prompt and the action stops here.
                                    if (!YYPaySDK.getVip(MyApp.getContext())) {
                                        YYPaySDK.checkVIP(mContext, "请先开通会员后再使用哦！");
                                        return;
                                    }
                                    // Storage permission comes first; when it is denied nothing
                                    // else happens.
                                    YYPerUtils.sdThree(mContext, "本地存储权限申请目的：\n读取本地文件、文件分享、文件保存", new OnPerListener() {
                                        @Override
                                        public void result(boolean open, String message) {
                                            if (open) {
                                                YYPickSDK.getInstance(mContext).choseFolder(new YYPickSDK.OnFolderListener() {
                                                    @Override
                                                    public void result(boolean successful, String path, String desc) {
                                                        try {
                                                            // The desc value from the folder picker is used as
                                                            // the output folder and the book name as the file
                                                            // name, so exporting the same book twice to one
                                                            // folder reuses the existing file.
                                                            final File pdfFile = new File(desc, bookBean.getBookName() + ".pdf");
                                                            // Creates the folder and an empty file if they are
                                                            // absent; a failure here throws into the catch below
                                                            // before any dialog is shown.
                                                            if (!pdfFile.exists()) {
                                                                File folder = new File(pdfFile.getParent());
                                                                folder.mkdirs();
                                                                pdfFile.createNewFile();
                                                            }
                                                            // The loading dialog cannot be cancelled and stays
                                                            // up until the UI-thread callback hides it, on
                                                            // either outcome.
                                                            LoadingDialog.show(mContext, LoadingDialog.DialogType.CENTER, false, "合成中……");
                                                            // Conversion runs off the UI thread; the catch below
                                                            // covers only the setup done on this thread, not
                                                            // what runs inside the runnable.
                                                            BackgroundExecutor.execute(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // The result goes through runOnUiThread, so the
                                                                    // dialog and toasts are handled on the main thread
                                                                    // whatever thread calls back.
                                                                    YYPdfSDK.getInstance().imagesToPdf(bookBean.getImgList(), pdfFile, new YYPdfSDK.OnPdfListener() {
                                                                        @Override
                                                                        public void result(boolean successful, String path) {
                                                                            ((MainEBookActivity) mContext).runOnUiThread(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    LoadingDialog.hidden();
                                                                                    if (successful) {
                                                                                        ToastUtil.success("已保存到：\n" + pdfFile.getAbsolutePath());
                                                                                    } else {
                                                                                        ToastUtil.err("合成失败");
                                                                                    }
                                                                                }
                                                                            });
                                                                        }
                                                                    });
                                                                }
                                                            });
                                                        } catch (Exception e) {
                                                            ToastUtil.err("合成失败");
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    });
                                    break;
                                case 3:
                                    if (!YYPaySDK.getVip(MyApp.getContext())) {
                                        YYPaySDK.checkVIP(mContext, "请先开通会员后再使用哦！");
                                        return;
                                    }
                                    try {
                                        // Sharing writes into the app's private files folder
                                        // instead of a chosen one, so no permission request or
                                        // folder picker is involved; the file is named after the
                                        // book.
                                        final File pdfFile = new File(MyApp.getContext().getFilesDir(), bookBean.getBookName() + ".pdf");
                                        if (!pdfFile.exists()) {
                                            File folder = new File(pdfFile.getParent());
                                            folder.mkdirs();
                                            pdfFile.createNewFile();
                                        }
                                        LoadingDialog.show(mContext, LoadingDialog.DialogType.CENTER, false, "合成中……");
                                        BackgroundExecutor.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                YYPdfSDK.getInstance().imagesToPdf(bookBean.getImgList(), pdfFile, new YYPdfSDK.OnPdfListener() {
                                                    @Override
                                                    public void result(boolean successful, String path) {
                                                        ((MainEBookActivity) mContext).runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                LoadingDialog.hidden();
                                                                if (successful) {
                                                                    // On success the finished PDF is handed to
                                                                    // ImgUtil.shareFile by its absolute path.
                                                                    ImgUtil.shareFile(mContext, pdfFile.getAbsolutePath());
                                                                } else {
                                                                    ToastUtil.err("合成失败");
                                                                }
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        });
                                    } catch (Exception e) {
                                        ToastUtil.err("合成失败");
                                    }

                                    break;
                                case 4:
                                    // Menu labels are built in the same order as rangeBeanList, so
                                    // the picked position indexes straight back into it.
                                    final List<RangeBean> rangeBeanList = RangeBeanSqlUtil.getInstance().searchAll();
                                    List<String> rangeStrs = new ArrayList<>();
                                    for (RangeBean rangeBean : rangeBeanList) {
                                        rangeStrs.add(rangeBean.getRangeName());
                                    }
                                    String[] strings = rangeStrs.toArray(new String[rangeStrs.size()]);
                                    YYSDK.getInstance().showBottomListMenu(mContext, null, strings, new OnSelectListener() {
                                        @Override
                                        public void onSelect(int position, String text) {
                                            RangeBean rangeBeanSelect = rangeBeanList.get(position);
                                            bookBean.setRangeName(rangeBeanSelect.getRangeName());
                                            // Saves the book with its new category through add.
                                            // The grid is not reloaded, so the book stays in this
                                            // list until the next refresh, and only the cell's
                                            // label changes.
                                            BookBeanSqlUtil.getInstance().add(bookBean);
                                            String rangeName = bookBean.getRangeName();
                                            if (TextUtils.isEmpty(rangeName)) {
                                                tvNum.setText("总：" + bookBean.getImgList().size() + "页，分类：--");
                                            } else {
                                                tvNum.setText("总：" + bookBean.getImgList().size() + "页，分类：" + rangeName);
                                            }
                                        }
                                    });
                                    break;
                                case 5:
                                    LayoutDialogUtil.showSureDialog(mContext, "温馨提示", "您是否要删除该电子书？", true, true, "取消", "确定", new LayoutDialogUtil.OnResultClickListener() {
                                        @Override
                                        public void result(boolean sure) {
                                            if (sure) {
                                                // Deletes the row by ID, then removes the same item
                                                // from the adapter list by the cell's position.
                                                BookBeanSqlUtil.getInstance().delByID(bookBean.getBookID());
                                                mList.remove(position);
                                                // When the last book goes, showListView queries
                                                // again and switches to the empty view instead of
                                                // redrawing an empty grid.
                                                if (mList.size() > 0) {
                                                    notifyDataSetChanged();
                                                } else {
                                                    showListView();
                                                }
                                            }
                                        }
                                    });
                                    break;
                            }
                        }
                    });
                }
            });
            return content;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_scan:
                // The limit counts books in all categories, not just this one: with 3 books a
                // non-VIP user may add a fourth, and with 4 the VIP prompt shows instead.
                List<BookBean> all = BookBeanSqlUtil.getInstance().searchAll();
                boolean vip = YYPaySDK.getVip(MyApp.getContext());
                if (all.size() > 3 && !vip) {
                    YYPaySDK.checkVIP(mContext, "请先开通会员后再使用哦！");
                    return;
                }
                Intent intent = new Intent(mContext, NewEBookActivity.class);
                intent.putExtra("rangeName", mRangeName);
                startActivity(intent);
                break;
        }
    }

    private void readBook(BookBean bookBean) {
        // Every page is decoded to a full Bitmap on the calling thread before the reader opens;
        // BitmapFactory.decodeFile yields null for a path it cannot decode, and that null is added
        // too.
        List<Bitmap> bitmaps = new ArrayList<>();

        List<String> imgList = bookBean.getImgList();
        for (String imgPath : imgList) {
            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
            bitmaps.add(bitmap);
        }
        //翻页电子书
        YY3dFlipSDK.getInstance().start(mContext, bookBean.getBookID(), YY3dFlipSDK.FlipStyle.Style3D, bitmaps);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so the fragment receives no events once its
        // view is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
