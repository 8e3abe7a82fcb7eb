/*
 * Runs the main screen of an e-book app. A tab strip and a ViewPager show one BookFragment for all
 * books, then one for each category stored through RangeBeanSqlUtil, and a side drawer holds
 * account, VIP and settings entries. onCreate builds the views, wires the drawer handlers, seeds
 * sample data on first launch, registers with EventBus and then builds the pager. Every onResume
 * and every ChangPagerBean event rebuilds the pages through noticeChangeData. onResume also
 * switches the drawer between its ad layout and its login layout, based on ADSDK.mIsGDT.
 */
package com.syvolin.xyebook.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvolin.xyebook.AD.ADSDK;
import com.syvolin.xyebook.AD.MyApp;
import com.syvolin.xyebook.AD.OnBasicListener;
import com.syvolin.xyebook.Bean.ChangPagerBean;
import com.syvolin.xyebook.Bean.SQL.BookBean;
import com.syvolin.xyebook.Bean.SQL.BookBeanSqlUtil;
import com.syvolin.xyebook.Bean.SQL.RangeBean;
import com.syvolin.xyebook.Bean.SQL.RangeBeanSqlUtil;
import com.syvolin.xyebook.R;
import com.syvolin.xyebook.Util.ActivityUtil;
import com.syvolin.xyebook.Util.DataUtil;
import com.syvolin.xyebook.Util.DebugUtil;
import com.syvolin.xyebook.Util.ImgUtil;
import com.syvolin.xyebook.Util.LayoutDialogUtil;
import com.syvolin.xyebook.Util.TimeUtils;
import com.syvolin.xyebook.wxapi.AboutUsActivity;
import com.syvolin.xyebook.wxapi.DelUserActivity;
import com.syvolin.xyebook.wxapi.HttpUtilXYPro;
import com.syvolin.xyebook.wxapi.LoginActivity;
import com.syvolin.xyebook.wxapi.PayVIPActivity;
import com.syvolin.xyebook.wxapi.PhoneUtil;
import com.syvolin.xyebook.wxapi.YYPaySDK;
import com.youyi.tablayout.YYTabLayout;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.SignEnum;
import com.youyi.yyviewsdklibrary.View.MyNameDetailView;
import com.youyi.yyviewsdklibrary.View.roundedimageview.RoundedImageView;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainEBookActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MainEBookActivity";

    private MyNameDetailView mBtShareList, mBtShareSdk;
    private ImageView mTopLeft;
    private LinearLayout mIdLeft;
    private DrawerLayout mIdDrawlayout;
    private ImageView mTopSetting;
    /**
     * Shared by every launch made from this screen; each handler overwrites it with a fresh Intent
     * just before starting it.
     */
    private Intent mIntent;
    private YYTabLayout mIdTbThree;
    private ImageView mSortList;
    private ViewPager mIdViewPager;
    /**
     * Index 0 is always the all-books page, built with an empty category name; index i+1 belongs
     * to mRangeBeanList entry i after sorting.
     */
    private List<BookFragment> mFragments;
    private List<RangeBean> mRangeBeanList;
    /**
     * Kept the same length and order as mFragments, so page i and tab title i always describe the
     * same category.
     */
    private String[] mTitleArray;
    private MyPagerAdapter mMyPagerAdapter;
    private LinearLayout mIdGdtLayout;

    private RoundedImageView mImgUserLogo;
    private TextView mIdUserName;
    private TextView mIdUserId;
    private ImageView mIdUserIdCopy;
    private LinearLayout mIdUserIdLayout;
    private TextView mIdOfftime;
    private ImageView mIdVipYes;
    private RelativeLayout mIdVipLayout;
    private LinearLayout mIdLoginLayout;
    private MyNameDetailView mIdBtUpdate, mIdBtShare, mIdBtQuetion,mIdPrivate,mIdServer;
    private TextView mIdBtExit;
    private MyNameDetailView mIdLoginOut, mIdDelUser,mIdAboutUs;
    private ScrollView mIdScrollvewi;
    private View mIdServerLine;


    /**
     * The order matters: initSetting attaches listeners to views that initView looks up, and
     * initFirstData runs before setViewPager so the seeded categories are already in the database
     * when the first pages are built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_e);
        initView();
        initSetting();
        initFirstData();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // In release builds, a failed signature check from YYSDK makes the whole app exit right
        // after the screen is set up.
        if (!DebugUtil.isDebugVersion(MyApp.getContext())) {
            if (!YYSDK.getInstance().isRightSign(SignEnum.alijia2021)) {
                MyApp.getInstance().exit();
            }
        }
        setViewPager();
        // Only in debug builds, a long press on the pager opens two tool screens one after the
        // other, so the second one ends up on top.
        if (DebugUtil.isDebugVersion(MyApp.getContext())) {
            mIdViewPager.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ActivityUtil.skipActivity(MainEBookActivity.this, zhimingToolActivity001.class);
                    ActivityUtil.skipActivity(MainEBookActivity.this, ybookDevActivity001.class);
                    return true;
                }
            });
        }
    }

    //初始化第一次数据
    private void initFirstData() {
        // The first-launch flag is cleared only after every insert has run, so an exception before
        // then leaves it set and seeding runs again on the next launch.
        if (DataUtil.getFirstData(this)) {
            // Each category's sort number is the table's row count at the moment it is inserted.
            // On an empty table the six categories get 0 to 5, in the order written here.
            RangeBeanSqlUtil.getInstance().add(new RangeBean(null, "文学", RangeBeanSqlUtil.getInstance().searchAll().size(), TimeUtils.getCurrentTime()));
            RangeBeanSqlUtil.getInstance().add(new RangeBean(null, "小说", RangeBeanSqlUtil.getInstance().searchAll().size(), TimeUtils.getCurrentTime()));
            RangeBeanSqlUtil.getInstance().add(new RangeBean(null, "传记", RangeBeanSqlUtil.getInstance().searchAll().size(), TimeUtils.getCurrentTime()));
            RangeBeanSqlUtil.getInstance().add(new RangeBean(null, "励志", RangeBeanSqlUtil.getInstance().searchAll().size(), TimeUtils.getCurrentTime()));
            RangeBeanSqlUtil.getInstance().add(new RangeBean(null, "学习", RangeBeanSqlUtil.getInstance().searchAll().size(), TimeUtils.getCurrentTime()));
            RangeBeanSqlUtil.getInstance().add(new RangeBean(null, "管理", RangeBeanSqlUtil.getInstance().searchAll().size(), TimeUtils.getCurrentTime()));

            BookBean bookBean = new BookBean();
            bookBean.setBookID(TimeUtils.createID());
            bookBean.setBookName("漫画统计学");
            bookBean.setBookDetail("示范电子书，非完整书籍，只为展示使用");
            // The cover and the four page images are decoded from bundled drawables, saved as app
            // files, and stored as the file references that saveBitmapToAPPFile returns. The
            // suffixes 0 to 4 keep the names apart even if createID returns the same value twice.
            bookBean.setBookIcon(ImgUtil.saveBitmapToAPPFile(BitmapFactory.decodeResource(getResources(), R.drawable.a00), TimeUtils.createID() + "0"));

            List<String> list = new ArrayList<>();
            list.add(ImgUtil.saveBitmapToAPPFile(BitmapFactory.decodeResource(getResources(), R.drawable.a01), TimeUtils.createID() + "1"));
            list.add(ImgUtil.saveBitmapToAPPFile(BitmapFactory.decodeResource(getResources(), R.drawable.a02), TimeUtils.createID() + "2"));
            list.add(ImgUtil.saveBitmapToAPPFile(BitmapFactory.decodeResource(getResources(), R.drawable.a03), TimeUtils.createID() + "3"));
            list.add(ImgUtil.saveBitmapToAPPFile(BitmapFactory.decodeResource(getResources(), R.drawable.a04), TimeUtils.createID() + "4"));
            bookBean.setImgList(list);
            BookBeanSqlUtil.getInstance().add(bookBean);

            DataUtil.setFirstData(this, false);
        }
    }

    /**
     * The pages are rebuilt and the pager goes back to the first tab every time the screen comes
     * back to the front, so category or book changes made on other screens show up here.
     */
    @Override
    public void onResume() {
        super.onResume();
        noticeChangeData();

        // In ad mode the login block, logout and delete-user entries are hidden and no user data
        // is fetched; otherwise they are shown and the user block is refreshed.
        if (ADSDK.mIsGDT) {
            mIdGdtLayout.setVisibility(View.VISIBLE);
            mIdLoginLayout.setVisibility(View.GONE);

            mIdLoginOut.setVisibility(View.GONE);
            mIdDelUser.setVisibility(View.GONE);
        } else {
            mIdGdtLayout.setVisibility(View.GONE);
            mIdLoginLayout.setVisibility(View.VISIBLE);
            mIdLoginOut.setVisibility(View.VISIBLE);
            mIdDelUser.setVisibility(View.VISIBLE);

            getUserData();

        }
    }

    private void initView() {
        mTopLeft = findViewById(R.id.top_left);
        mIdLeft = findViewById(R.id.id_left);
        mIdDrawlayout = findViewById(R.id.id_drawlayout);
        mTopSetting = findViewById(R.id.top_setting);

        mTopLeft.setOnClickListener(this);
        mTopSetting.setOnClickListener(this);

        mIdTbThree = findViewById(R.id.id_tb_three);
        mSortList = findViewById(R.id.sort_list);
        mIdViewPager = findViewById(R.id.id_view_pager);
        mSortList.setOnClickListener(this);

        mIdGdtLayout = findViewById(R.id.id_gdt_layout);
        mImgUserLogo = findViewById(R.id.img_user_logo);
        mIdUserName = findViewById(R.id.id_user_name);
        mIdUserId = findViewById(R.id.id_user_id);
        mIdUserIdCopy = findViewById(R.id.id_user_id_copy);
        mIdUserIdLayout = findViewById(R.id.id_user_id_layout);
        mIdOfftime = findViewById(R.id.id_offtime);
        mIdVipYes = findViewById(R.id.id_vip_yes);
        mIdLoginLayout = findViewById(R.id.id_login_layout);
        mIdVipLayout = findViewById(R.id.id_vip_layout);

        mIdBtQuetion = findViewById(R.id.id_bt_quetion);
        mIdBtUpdate = findViewById(R.id.id_bt_update);
        mIdBtShare = findViewById(R.id.id_bt_share);
        mIdServer=findViewById(R.id.id_server);
        mIdServerLine=findViewById(R.id.id_server_line);
        mIdPrivate=findViewById(R.id.id_private);
        mIdAboutUs=findViewById(R.id.id_about_us);
        mIdDelUser=findViewById(R.id.id_del_user);
        mIdLoginOut=findViewById(R.id.id_login_out);


        mIdBtExit = findViewById(R.id.id_bt_exit);
        mIdScrollvewi = findViewById(R.id.id_scrollvewi);

        mBtShareList=findViewById(R.id.bt_share_list);
        mBtShareSdk=findViewById(R.id.bt_share_sdk);
        mBtShareList.setOnClickListener(this);
        mBtShareSdk.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only views that were given this activity as their click listener reach this switch: the
        // share buttons, the settings icon, the sort icon and the drawer icon.
        switch (v.getId()) {
            case R.id.bt_share_list:
                YYSDK.getInstance().jumpShareList(this);
                break;
            case R.id.bt_share_sdk:
                YYSDK.getInstance().jumpShareSDK(this);
                break;
            case R.id.id_bt_exit:
                MyApp.getInstance().exit();
                break;
            case R.id.top_setting:
                String[] itemCode = new String[]{"清空数据", "退出系统"};
                YYSDK.getInstance().showPopup(this, itemCode, null, v, new OnSelectListener() {
                    @Override
                    public void onSelect(int pos, String text) {
                        // Position 0 clears every book after a confirmation dialog, but only when
                        // at least one book exists; with none, a warning toast is shown and
                        // nothing else happens. Position 1 exits the app.
                        switch (pos) {
                            case 0:
                                if (BookBeanSqlUtil.getInstance().searchAll().size() == 0) {
                                    ToastUtil.warning("请先添加内容");
                                    return;
                                } else {
                                    LayoutDialogUtil.showSureDialog(MainEBookActivity.this, "温馨提示",
                                            "清空后将无法恢复，您确定要清空么？", true, true, "取消",
                                            "确定清空", new LayoutDialogUtil.OnResultClickListener() {
                                                @Override
                                                public void result(boolean result) {
                                                    if (result) {
                                                        BookBeanSqlUtil.getInstance().delAll();
                                                    }
                                                }
                                            });
                                }
                                break;
                            case 1:
                                MyApp.getInstance().exit();
                                break;
                        }
                    }
                });

                break;
            case R.id.sort_list:
                mIntent = new Intent(MainEBookActivity.this, RangeListActivity.class);
                startActivity(mIntent);
                break;

            case R.id.top_left:
                mIdDrawlayout.openDrawer(Gravity.START);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the EventBus registration made in onCreate; the isRegistered guard keeps a second
        // unregister from being attempted.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Opens a share chooser for a plain-text store link built from this app's package name.
     */
    private void shareapk() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "https://sj.qq.com/myapp/detail.htm?apkName=" + getPackageName());
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "分享到"));
    }

    /**
     * 获取本地软件版本号文本
     */
    private String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            String packageName = this.getPackageName();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 通知变更数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChangPagerBean changPagerBean) {
        noticeChangeData();
    }


    /**
     * The adapter keeps no copy of its data. Count, titles and pages come from mFragments and
     * mTitleArray, so initData must replace both before notifyDataSetChanged is called, which then
     * drops every page made before and asks getItem again.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {


        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleArray[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment prebuilt by initData instead of creating one here, so each
            // rebuild supplies brand-new fragment objects.
            return mFragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * 数据设置适配器
     */
    private void setViewPager() {
        // initData must run before the adapter is attached, because getCount and getPageTitle read
        // mFragments and mTitleArray directly. The page-change listener added below handles no
        // events.
        initData();
        mMyPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mIdViewPager.setAdapter(mMyPagerAdapter);
        setTabLayout(mIdViewPager, mIdTbThree);

        mIdViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        mIdViewPager.setCurrentItem(0);
    }


    /**
     * Builds a new list and a new array each call instead of changing the old ones. For example,
     * categories A, B and C with sort numbers 1, 2 and 0 give the titles all-books, C, A, B and
     * matching fragments with the names "", C, A, B.
     */
    private void initData() {
        mFragments = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        mRangeBeanList = RangeBeanSqlUtil.getInstance().searchAll();
        sortList(mRangeBeanList);
        mFragments.add(new BookFragment(MainEBookActivity.this, ""));
        titleList.add("全部");
        for (RangeBean rangeBean : mRangeBeanList) {
            mFragments.add(new BookFragment(MainEBookActivity.this, rangeBean.getRangeName()));
            titleList.add(rangeBean.getRangeName());
        }

        mTitleArray = titleList.toArray(new String[titleList.size()]);
    }

    //按排序号升序排列
    private void sortList(List<RangeBean> list) {
        Collections.sort(list, new Comparator<RangeBean>() {
            @Override
            public int compare(RangeBean o1, RangeBean o2) {
                if (o1.getSortNum() > o2.getSortNum()) {
                    return 1;
                } else if (o1.getSortNum() == o2.getSortNum()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
    }

    /**
     * 通知数据变更
     */
    private void noticeChangeData() {
        // The null check covers calls made before setViewPager has created the adapter. After
        // initData, mFragments always holds at least the all-books page, so the tab strip is
        // always reset here.
        initData();
        if (mMyPagerAdapter != null) {
            mMyPagerAdapter.notifyDataSetChanged();
            if (mFragments.size() > 0) {
                setTabLayout(mIdViewPager, mIdTbThree);
                mIdViewPager.setCurrentItem(0);
            }
        }
    }

    /**
     * initData replaces mTitleArray with a new array, so the tab strip has to be handed the
     * current array again after each rebuild. Both select callbacks are left empty.
     */
    private void setTabLayout(ViewPager mIdViewPager, YYTabLayout mIdTbThree) {
        mIdTbThree.setData(mTitleArray, mIdViewPager, new YYTabLayout.OnSelectListener() {
            @Override
            public void select(int position) {
            }

            @Override
            public void selectAgain(int position) {
            }
        });
    }

    /**
     * 设置侧边栏各项点击事件
     */
    private void initSetting() {
        mIdVipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkLogin returns true the click stops here; otherwise the VIP purchase
                // screen opens.
                if (YYPaySDK.getInstance().checkLogin(MainEBookActivity.this)) {
                    return;
                }
                ActivityUtil.skipActivity(MainEBookActivity.this, PayVIPActivity.class);
            }
        });
        mIdLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only calls checkLogin and ignores its result; what happens next is left to
                // YYPaySDK.
                YYPaySDK.getInstance().checkLogin(MainEBookActivity.this);
            }
        });
        // The version text comes from PhoneUtil.getVersion, not from this class's own getVersion.
        mIdBtUpdate.setDetail("当前版本" + PhoneUtil.getVersion());
        mIdBtExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.getInstance().exit();
            }
        });
        mIdUserIdCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the same PhoneUtil.getIMEI value that freshView shows as the user ID. The
                // success toast always appears, because setCopyText catches its own exceptions.
                setCopyText(MyApp.getContext(), PhoneUtil.getIMEI(MyApp.getContext()));
                ToastUtil.success("ID复制成功！");
            }
        });
        mIdDelUser.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {
                ActivityUtil.skipActivity(MainEBookActivity.this, DelUserActivity.class);
            }

            @Override
            public void onChecked(boolean isChecked) {
            }
        });
        mIdAboutUs.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {
                ActivityUtil.skipActivity(MainEBookActivity.this, AboutUsActivity.class);
            }

            @Override
            public void onChecked(boolean isChecked) {
            }
        });
        mIdLoginOut.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {
                LayoutDialogUtil.showSureDialog(MainEBookActivity.this, "温馨提示",
                        "您是否要退出登录么？", true, true, "取消",
                        "确定", new LayoutDialogUtil.OnResultClickListener() {
                            @Override
                            public void result(boolean result) {
                                // On confirmation, logs out and then redraws the drawer, which now
                                // takes the logged-out branch of freshView because the session ID
                                // is gone.
                                if (result) {
                                    YYPaySDK.getInstance().loginOut();
                                    freshView();
                                }
                            }
                        });
            }

            @Override
            public void onChecked(boolean isChecked) {
            }
        });
        mIdServer.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // Opens the in-app web view with a title and a page address built on ADSDK.HOST;
                // the privacy handler below works the same way with a different page.
                mIntent = new Intent(MainEBookActivity.this, WebViewActivity.class);
                mIntent.putExtra("title", "《服务协议》");
                mIntent.putExtra("url", ADSDK.HOST + "/server.html");
                startActivity(mIntent);
            }

            @Override
            public void onChecked(boolean isChecked) {
            }
        });
        mIdPrivate.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {
                mIntent = new Intent(MainEBookActivity.this, WebViewActivity.class);
                mIntent.putExtra("title", "《隐私政策》");
                mIntent.putExtra("url", ADSDK.HOST + "/private.html");
                startActivity(mIntent);
            }

            @Override
            public void onChecked(boolean isChecked) {
            }
        });
        mIdBtUpdate.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {
                openByMarket(MainEBookActivity.this, getPackageName());
            }

            @Override
            public void onChecked(boolean isChecked) {
            }
        });
        mIdBtQuetion.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {
                sendMail();
            }

            @Override
            public void onChecked(boolean isChecked) {
            }
        });
        mIdBtShare.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {
                ShareApk();
            }

            @Override
            public void onChecked(boolean isChecked) {
            }
        });
    }

    private void getUserData() {
        // The server is asked for fresh user data only when a network is up and a session ID is
        // stored; otherwise the drawer is just redrawn from the locally stored values.
        if (isNetworkConnected(MyApp.getContext()) && !TextUtils.isEmpty(YYPaySDK.getSessionID(MyApp.getContext()))) {
            findUserBean();
        } else {
            freshView();
        }

    }

    /**
     * 判断是否有网络
     *
     * @param context
     * @return
     */
    public boolean isNetworkConnected(Context context) {
        // Returns false for a null context or when there is no active network; otherwise it
        // reports whether the active network is available.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    void findUserBean() {
        // Draws the cached user state at once, then draws it again after the server replies,
        // whether the request succeeded or not.
        freshView();
        HttpUtilXYPro.getInstance().findUserBean(new OnBasicListener() {
            @Override
            public void result(boolean isSuccess, String errMsg) {
                freshView();
            }
        }, new HttpUtilXYPro.OnOffLine() {
            @Override
            public void result(boolean offLine) {
                // An expired login redraws the drawer, then shows a dialog. Confirming starts
                // LoginActivity from the application context, which is why FLAG_ACTIVITY_NEW_TASK
                // is set; declining exits the app.
                if (offLine) {
                    freshView();
                    YYPaySDK.getInstance().showSureDialog(MainEBookActivity.this, true, "温馨提示", "您的登录信息已过期，请重新登录！", true, true,
                            "退出系统", "重新登录", new YYPaySDK.OnResultClickListener() {
                                @Override
                                public void result(boolean change) {
                                    if (change) {
                                        Intent intent = new Intent(MyApp.getContext(), LoginActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        MyApp.getContext().startActivity(intent);
                                    } else {
                                        MyApp.getInstance().exit();
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Picks one of three drawer states from stored values: logged in as VIP, logged in without
     * VIP, or logged out. Any exception is printed and stops the update partway, so the views set
     * before it keep their new values.
     */
    private void freshView() {
        try {
            if (!TextUtils.isEmpty(YYPaySDK.getSessionID(MyApp.getContext()))) {
                mIdUserIdLayout.setVisibility(View.VISIBLE);
                mIdUserId.setText(PhoneUtil.getIMEI(MyApp.getContext()));

                // A WeChat login shows the stored nickname and avatar. Any other login shows the
                // phone brand and model, joined by a carriage return, with the app icon.
                if (YYPaySDK.getLoginByWx(MyApp.getContext())) {
                    mIdLoginOut.setVisibility(View.VISIBLE);
                    mIdDelUser.setVisibility(View.VISIBLE);
                    mIdUserName.setText(YYPaySDK.getWxNickName(MyApp.getContext()));
                    Glide.with(this).load(YYPaySDK.getWxImg(MyApp.getContext())).into(mImgUserLogo);
                } else {
                    mIdLoginOut.setVisibility(View.VISIBLE);
                    mIdDelUser.setVisibility(View.VISIBLE);
                    mIdUserName.setText(PhoneUtil.getBrand() + "\r" + PhoneUtil.getModel());
                    Glide.with(this).load(R.drawable.icon).into(mImgUserLogo);
                }


                if (YYPaySDK.getVip(MyApp.getContext())) {
                    mIdOfftime.setVisibility(View.VISIBLE);
                    if (ADSDK.mIsGDT){
                        mIdOfftime.setVisibility(View.GONE);
                    }else{
                        mIdOfftime.setVisibility(View.VISIBLE);
                    }
                    String time = YYPaySDK.getOffTime(MyApp.getContext());
                    // An expiry string beginning with "21" is shown as a permanent membership; any
                    // other value is shown as it is after the expiry label.
                    if (time.startsWith("21")) {
                        mIdOfftime.setText("到期时间：永久会员");
                    } else {
                        mIdOfftime.setText("到期时间：" + time);
                    }
                    mIdVipYes.setVisibility(View.VISIBLE);
                    mIdVipLayout.setVisibility(View.GONE);
                } else {
                    mIdOfftime.setVisibility(View.VISIBLE);
                    mIdOfftime.setText("普通用户");

                    mIdVipYes.setVisibility(View.GONE);
                    mIdVipLayout.setVisibility(View.VISIBLE);
                }
            } else {
                mIdUserIdLayout.setVisibility(View.GONE);

                mIdOfftime.setVisibility(View.VISIBLE);
                mIdUserName.setText("登录账号");
                Glide.with(this).load(R.drawable.http_login_bg).into(mImgUserLogo);
                mIdOfftime.setText("登录账号，畅享专属权益");
                mIdVipYes.setVisibility(View.GONE);
                mIdVipLayout.setVisibility(View.GONE);

                mIdLoginOut.setVisibility(View.GONE);
                mIdDelUser.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 跳转到应用市场app详情界面
     *
     * @param context    上下文
     * @param appPkgName 应用包名
     */
    public void openByMarket(Context context, String appPkgName) {
        // Opens this app's page in a store app through a market URI. If nothing can handle it, the
        // exception is only printed and the user sees nothing.
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPkgName));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 发送邮件
     */
    private void sendMail() {
        // ACTION_SENDTO with mailto data lets only mail apps answer. The body lists the phone
        // brand, model, Android version and device ID, and the subject adds the app version. If no
        // mail app exists, a warning toast is shown.
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            String mailBody = "" + getString(R.string.pbb) + PhoneUtil.getBrand() + "\n" + getString(R.string.pdn)
                    + PhoneUtil.getModel() + "\n" + "【手机版本】: Android" + PhoneUtil.getSystemVersion()
                    + "\n" + "【用户信息】:" + PhoneUtil.getIMEI(MyApp.getContext())
                    + "\n" + getString(R.string.qsn);
            intent.setData(Uri.parse("mailto:feedback@mail.example")); // 设置邮件格式，只有邮件客户端才会响应
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.bmd) + PhoneUtil.getVersion()); // 主题
            intent.putExtra(Intent.EXTRA_TEXT, mailBody); // 正文
            startActivity(intent); // 启动邮件客户端
        } catch (Exception e) {
            ToastUtil.warning("当前手机不支持发送邮件！");
            e.printStackTrace();
        }
    }

    /**
     * 分享应用程序
     */
    private void ShareApk() {

        // Builds the same plain-text share chooser as shareapk.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "https://sj.qq.com/myapp/detail.htm?apkName=" + getPackageName());
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "分享到"));
    }

    public void setCopyText(Context context, String text) {
        // Puts the text on the clipboard as plain text with a fixed label. A missing service or
        // any other exception is printed and ignored.
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", text);
            cm.setPrimaryClip(mClipData);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
