/*
 * Creates or edits one e-book record. onCreate either mints a new ID and an empty page list, or
 * loads the stored BookBean for the "bookID" extra and fills the cover, name and detail views from
 * it. ImgAdapter holds the same list object as mImgList, so pages added by resolveBitmapList and
 * pages removed through the grid's menu both change what gets saved. A cover comes from one camera
 * shot that is then cropped. Pages are scanned, scaled and written to app files on a background
 * thread. The title bar menu checks name, detail and page count, then stores a new bean or updates
 * the loaded one before finishing.
 */
package com.syvolin.xyebook.Activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.syvolin.xyebook.AD.MyApp;
import com.syvolin.xyebook.Bean.SQL.BookBean;
import com.syvolin.xyebook.Bean.SQL.BookBeanSqlUtil;
import com.syvolin.xyebook.R;
import com.syvolin.xyebook.Util.ImgUtil;
import com.syvolin.xyebook.Util.TimeUtils;
import com.youyi.yychosesdk.SDK.YYChoseSDK;
import com.youyi.yychosesdk.models.album.entity.Photo;
import com.youyi.yycutsdklibrary.SDK.YYCutSDK;
import com.youyi.yymarkviewlibrary.SDK.YYMarkViewSDK;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.youyi.yyviewsdklibrary.Dialog.util.BackgroundExecutor;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.LoadingDialog;
import com.youyi.yyviewsdklibrary.View.MyEditView;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.View.roundedimageview.RoundedImageView;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.opencv.scan.SDK.YYScanSDK;

public class NewEBookActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarView mIdTitleBar;
    private RoundedImageView mIdImg;
    private MyEditView mIdEditName;
    private MyEditView mIdEditDetail;
    private GridView mIdGridview;
    /**
     * Either the "bookID" extra or, when that extra is empty, a fresh TimeUtils.createID() value
     * that is handed to the new BookBean on save.
     */
    private String mBookID;
    /**
     * Stays null in create mode; the save handler tests it to choose between building a new bean
     * and updating this loaded one.
     */
    private BookBean mBookBean;
    private String mBookDetail;
    /**
     * Page image paths in display order, never reassigned after onCreate, so the adapter built
     * from it in showListView always shares this exact list.
     */
    private List<String> mImgList;
    private ImgAdapter mImgAdapter;
    /**
     * Null for a new book until a cover is cropped; it is saved as it stands, so a book can be
     * stored without a cover.
     */
    private String mBookIcon;
    private String mBookName;
    /**
     * Category name from the "rangeName" extra, used only when a new BookBean is built; an edited
     * book keeps the category it already has.
     */
    private String rangeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_e_book);
        // initView must run first because both branches below write into its views.
        initView();
        mBookID = getIntent().getStringExtra("bookID");
        rangeName = getIntent().getStringExtra("rangeName");
        // An empty or missing "bookID" extra selects create mode.
        if (TextUtils.isEmpty(mBookID)) {
            mBookID = TimeUtils.createID();
            mImgList = new ArrayList<>();
            mIdTitleBar.setTitle("新建电子书");
            mBookDetail = "";
        } else {
            // Edit mode relies on searchByID returning a bean for this ID, because the lines below
            // call its getters directly.
            mBookBean = BookBeanSqlUtil.getInstance().searchByID(mBookID);
            mBookName = mBookBean.getBookName();
            mBookDetail = mBookBean.getBookDetail();
            mBookIcon = mBookBean.getBookIcon();
            mIdTitleBar.setTitle("编辑电子书");
            if (!TextUtils.isEmpty(mBookIcon)) {
                // Memory and disk caching are both skipped, so the image is read from the file on
                // every load.
                Glide.with(MyApp.getContext()).load(mBookIcon).apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).fitCenter()).into(mIdImg);
            } else {
                Glide.with(MyApp.getContext()).load(R.drawable.book).into(mIdImg);
            }
            mIdEditName.setText(mBookName);
            mIdEditDetail.setText(mBookDetail);
            mImgList = mBookBean.getImgList();
            // A stored bean may carry no page list; an empty list keeps the adapter count and the
            // save check working.
            if (mImgList == null) {
                mImgList = new ArrayList<>();
            }
        }
    }

    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdImg = findViewById(R.id.id_img);
        mIdEditName = findViewById(R.id.id_edit_name);
        mIdGridview = findViewById(R.id.id_gridview);
        mIdImg.setOnClickListener(this);
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View backView) {
                finish();
            }

            @Override
            public void onTitleClick(View titleView) {

            }

            @Override
            public void onMenuClick(View menuView) {
                // Checks run in the order name, detail, pages; the first failure shows a warning
                // and returns without saving or finishing.
                String bookName = mIdEditName.getText();
                String bookDetail = mIdEditDetail.getText();
                if (TextUtils.isEmpty(bookName)) {
                    ToastUtil.warning("名字不能为空");
                    return;
                }
                if (TextUtils.isEmpty(bookDetail)) {
                    ToastUtil.warning("简介不能为空");
                    return;
                }
                if (mImgList.size() == 0) {
                    ToastUtil.warning("请至少扫描一张图片");
                    return;
                }
                if (mBookBean == null) {
                    // The new bean gets the ID minted in onCreate and the category from the
                    // intent; its first constructor argument is passed as null.
                    BookBeanSqlUtil.getInstance().add(new BookBean(null, mBookID, bookName, mBookIcon, mImgList, rangeName, bookDetail));
                } else {
                    mBookBean.setBookIcon(mBookIcon);
                    mBookBean.setBookName(bookName);
                    mBookBean.setBookDetail(bookDetail);
                    mBookBean.setImgList(mImgList);
                    // An update goes through the same add call as a new bean, with the loaded
                    // bean's fields overwritten from the views first.
                    BookBeanSqlUtil.getInstance().add(mBookBean);
                }
                finish();
            }
        });
        // This lookup comes after the listener is registered, which works because the listener
        // reads the field only when the menu is tapped.
        mIdEditDetail = findViewById(R.id.id_edit_detail);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is rebuilt on every resume, so the grid always reflects mImgList when this
        // screen comes back into view.
        showListView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_img) {
            // The cover needs camera permission, then one camera shot, then a rectangular crop; a
            // refused permission, a cancelled shot or a failed crop leaves mBookIcon unchanged.
            YYPerUtils.cameraThree(NewEBookActivity.this, "相机权限申请目的：\n用于拍照获取图片、扫描文档、打开闪光灯等", new OnPerListener() {
                @Override
                public void result(boolean res, String reason) {
                    if (res) {
                        YYChoseSDK.getInstance(NewEBookActivity.this).camera(new YYChoseSDK.OnSelectListener() {
                            @Override
                            public void onResult(final ArrayList<Photo> data, boolean compress) {
                                // Only the first returned photo is cropped.
                                YYCutSDK.getInstance(NewEBookActivity.this).cut(data.get(0).path, true, YYCutSDK.CutShape.Rect, new YYCutSDK.OnYYCutListener() {
                                    @Override
                                    public void result(boolean res, String msg, Bitmap bitmap) {
                                        if (res) {
                                            // Each crop is saved under a new createID name, so an
                                            // earlier cover file is not written over.
                                            mBookIcon = ImgUtil.saveBitmapToAPPFile(bitmap, TimeUtils.createID());
                                            Glide.with(MyApp.getContext()).load(mBookIcon).apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).fitCenter()).into(mIdImg);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                }
            });


        }
    }

    private void showListView() {
        mImgAdapter = new ImgAdapter(mImgList);
        mIdGridview.setAdapter(mImgAdapter);
    }

    /**
     * Shows one cell per page path plus a trailing add cell. With three pages getCount returns 4:
     * positions 0 to 2 show pages labelled 1 to 3 and position 3 is the add button. With an empty
     * list only the add cell appears.
     */
    private class ImgAdapter extends BaseAdapter {
        List<String> mList;

        public ImgAdapter(List<String> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new view is inflated for every position and convertView is ignored, so no listener
            // is ever carried over to another position.
            View view = View.inflate(NewEBookActivity.this, R.layout.item_img, null);
            final RoundedImageView imageView = view.findViewById(R.id.id_img);
            RelativeLayout mainLayout = view.findViewById(R.id.id_main_layout);
            TextView tvNum = view.findViewById(R.id.tv_num);
            ImageView btAdd = view.findViewById(R.id.bt_add);
            // The position equal to the list size is the extra cell that getCount adds.
            if (position == mList.size()) {
                mainLayout.setVisibility(View.GONE);
                btAdd.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        YYPerUtils.cameraThree(NewEBookActivity.this, "相机权限申请目的：\n用于拍照获取图片、扫描文档、打开闪光灯等", new OnPerListener() {
                            @Override
                            public void result(boolean res, String reason) {
                                if (res) {
                                    // Scanned bitmaps reach resolveBitmapList only when the scan
                                    // reports success.
                                    YYScanSDK.getInstance().cameraScan(NewEBookActivity.this, new YYScanSDK.OnBitmapListResultListener() {
                                        @Override
                                        public void result(boolean res, List<Bitmap> bitmaps) {
                                            if (res) {
                                                resolveBitmapList(bitmaps);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
            } else {
                mainLayout.setVisibility(View.VISIBLE);
                btAdd.setVisibility(View.GONE);
                // Final so the menu callbacks below can use the path after getView returns.
                final String imgName = mList.get(position);
                Glide.with(MyApp.getContext()).load(imgName).apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).fitCenter()).into(imageView);
                // Labels are one-based: position 0 shows 1.
                tvNum.setText(position + 1 + "");
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String menu[] = new String[]{"分享图片","编辑图片","笔记标注","删除图片"};
                        YYSDK.getInstance().showBottomListMenu(NewEBookActivity.this, null, menu, new OnSelectListener() {
                            @Override
                            public void onSelect(int index, String title) {
                                // Index 0 shares the file, 1 runs filterImage, 2 opens marking on
                                // the decoded bitmap, and 3 removes the entry.
                                switch (index){
                                    case 0:
                                        ImgUtil.share(imgName);
                                        break;
                                    case 1:
                                        YYScanSDK.getInstance().filterImage(NewEBookActivity.this, imgName, new YYScanSDK.OnBitmapListResultListener() {
                                            @Override
                                            public void result(boolean res, List<Bitmap> bitmaps) {
                                                if (res){
                                                    // The first filtered bitmap overwrites the page file
                                                    // at the same path, so mList is unchanged; the
                                                    // redraw reloads it, and the new pixels appear
                                                    // because caching is off.
                                                    ImgUtil.saveBitmapToFile(bitmaps.get(0),new File(imgName));
                                                    notifyDataSetChanged();
                                                }
                                            }
                                        });
                                        break;
                                    case 2:
                                        // The page is decoded from its file, and a successful mark
                                        // is written back over that same file.
                                        YYMarkViewSDK.getInstance().startMarkByBitmap(NewEBookActivity.this, BitmapFactory.decodeFile(imgName), new YYMarkViewSDK.OnMarkListener() {
                                            @Override
                                            public void result(boolean res, Bitmap bitmap) {
                                                if (res){
                                                    ImgUtil.saveBitmapToFile(bitmap,new File(imgName));
                                                    notifyDataSetChanged();
                                                }
                                            }
                                        });
                                        break;
                                    case 3:
                                        // mList is the activity's mImgList, so the page also
                                        // leaves what the save handler stores; only the path is
                                        // removed, and the file is left as it is.
                                        mList.remove(position);
                                    notifyDataSetChanged();
                                        break;
                                }
                            }
                        });
                    }
                });
            }
            return view;
        }
    }

    /**
     * Saves the scanned pages off the UI thread, then hides the dialog and refreshes the grid back
     * on the UI thread. Each bitmap is scaled with MyApp.mWidth before saving. The "_" + i suffix
     * keeps the files of one batch apart even if createID() returns the same value within the
     * loop. Paths are appended in scan order, on the UI thread that the grid reads them on.
     */
    private void resolveBitmapList(final List<Bitmap> bitmapListSrc) {
        LoadingDialog.show(this, LoadingDialog.DialogType.CENTER, false, "保存中……");
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<String> paths = new ArrayList<>();
                for (int i = 0; i < bitmapListSrc.size(); i++) {
                    // Each bitmap is scaled before saving, and paths are collected in a local list
                    // that the UI thread reads only after the loop ends.
                    String path = ImgUtil.saveBitmapToAPPFile(ImgUtil.zoomImg(bitmapListSrc.get(i), MyApp.mWidth), TimeUtils.createID() + "_" + i);
                    paths.add(path);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.hidden();
                        // The whole batch is appended at once after every file has been written,
                        // so the grid never shows part of a batch.
                        mImgList.addAll(paths);
                        mImgAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }
}
