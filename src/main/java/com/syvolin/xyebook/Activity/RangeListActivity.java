/*
 * Lists the stored categories and lets them be added, renamed, deleted and reordered. showListView
 * reloads every RangeBean from RangeBeanSqlUtil, sorts the beans by sortNum and rebuilds the
 * adapter; it runs on resume and after each add, rename or delete. Dragging can start only from a
 * row's sort handle. Each move swaps two entries and renumbers the whole in-memory list, and the
 * list is written back in one addList call when the drag goes idle.
 */
package com.syvolin.xyebook.Activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvolin.xyebook.Bean.SQL.RangeBean;
import com.syvolin.xyebook.Bean.SQL.RangeBeanSqlUtil;
import com.syvolin.xyebook.R;
import com.syvolin.xyebook.Util.EditDialogUtil;
import com.syvolin.xyebook.Util.TimeUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RangeListActivity extends BaseActivity implements View.OnClickListener {


    TitleBarView mIdTitleBar;
    SwipeMenuRecyclerView mIdSwipRecycleview;
    private TextView mIdAdd;
    private LinearLayout mIdEmpty;

    private Dialog mAddTypeDialog;
    /**
     * Rows in sortNum order, replaced by a new query in each showListView; sortData swaps and
     * renumbers this same list in place, and the idle handler persists it.
     */
    private List<RangeBean> mRangeBeanList;
    /**
     * The adapter most recently built by showListView, which sortData notifies of moves.
     */
    private CommonAdapter mCommonAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_range_list);
        initView();
        setTitle();
        initRecycle();
    }

    private void setTitle() {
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
                EditDialogUtil.getInstance().edit(RangeListActivity.this, InputType.TYPE_CLASS_TEXT, "添加分类", "", "请输入分类名称", "", new EditDialogUtil.EditMethod() {
                    @Override
                    public void edit(String content) {
                        // The new sortNum is the current stored count. For example, with
                        // categories at sortNums 0, 1 and 2 the new one gets 3 and sorts last.
                        RangeBeanSqlUtil.getInstance().add(new RangeBean(null, content, RangeBeanSqlUtil.getInstance().searchAll().size(), TimeUtils.getCurrentTime()));
                        showListView();
                    }

                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        showListView();
    }

    public void initRecycle() {
        final DefaultItemDecoration defaultItemDecoration = new DefaultItemDecoration(getResources()
                .getColor(R.color.transparent), -1, 20, 99);
        mIdSwipRecycleview.addItemDecoration(defaultItemDecoration);
        mIdSwipRecycleview.setFocusable(false);
        mIdSwipRecycleview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false));
        // Swipe-to-dismiss and long-press drag are both off, so the only way to start a drag is
        // the sort handle's touch listener in convert.
        mIdSwipRecycleview.setItemViewSwipeEnabled(false);


        mIdSwipRecycleview.setLongPressDragEnabled(false);

        OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                int fromPosition = srcHolder.getAdapterPosition();
                int toPosition = targetHolder.getAdapterPosition();
                sortData(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
                srcHolder.getAdapterPosition();
            }
        };
        mIdSwipRecycleview.setOnItemMoveListener(onItemMoveListener);

        mIdSwipRecycleview.setOnItemStateChangedListener(new OnItemStateChangedListener() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Idle marks the end of a drag: the row's normal look comes back, and the
                // renumbered list is saved in one call.
                if (actionState == OnItemStateChangedListener.ACTION_STATE_IDLE) {
                    viewHolder.itemView.setAlpha(1f);
                    viewHolder.itemView.findViewById(R.id.id_main_layout).setBackgroundResource(R.drawable._white_5dp);
                    RangeBeanSqlUtil.getInstance().addList(mRangeBeanList);
                } else if (actionState == OnItemStateChangedListener.ACTION_STATE_DRAG) {
                    // While a row is dragged it is drawn at half opacity on a different
                    // background.
                    viewHolder.itemView.setAlpha(0.5f);
                    viewHolder.itemView.findViewById(R.id.id_main_layout).setBackgroundResource(R.drawable.ssa_color_bg_red);
                }
            }
        });
    }

    /**
     * Swaps two rows and then renumbers every entry by its index. For example, swapping positions
     * 0 and 2 of [A, B, C] gives [C, B, A], and the loop sets their sortNums to 0, 1 and 2.
     */
    public void sortData(int srcPosition, int targetPosition) {
        try {
            Collections.swap(mRangeBeanList, srcPosition, targetPosition);
            mCommonAdapter.notifyItemMoved(srcPosition, targetPosition);
            for (int i = 0; i < mRangeBeanList.size(); i++) {
                mRangeBeanList.get(i).setSortNum(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showListView() {
        // Each refresh starts from the database, so the screen shows only what has been stored,
        // including the order saved at the end of the last drag.
        mRangeBeanList =RangeBeanSqlUtil.getInstance().searchAll();
        sortList(mRangeBeanList);
        // With no categories the empty view is shown and the adapter with its old rows dropped.
        if (mRangeBeanList.size() == 0) {
            mIdEmpty.setVisibility(View.VISIBLE);
            mIdSwipRecycleview.setAdapter(null);
        } else {
            mIdEmpty.setVisibility(View.GONE);
            // A new adapter is built on every refresh, and mCommonAdapter is replaced to point at
            // it.
            mCommonAdapter = new CommonAdapter<RangeBean>(RangeListActivity.this, R.layout.item_range_edit, mRangeBeanList) {
                @Override
                protected void convert(final ViewHolder holder, final RangeBean rangeBean, int position) {
                    TextView tvName = holder.getView(R.id.id_name);
                    ImageView ivEdit = holder.getView(R.id.id_edit);
                    ImageView ivDel = holder.getView(R.id.id_del);
                    ImageView ivSort = holder.getView(R.id.id_sort);
                    ivSort.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Only ACTION_DOWN starts the drag; returning false passes the event
                            // on to other handlers.
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                mIdSwipRecycleview.startDrag(holder);
                            }
                            return false;
                        }
                    });
                    tvName.setText(rangeBean.getRangeName());
                    ivEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EditDialogUtil.getInstance().edit(RangeListActivity.this, InputType.TYPE_CLASS_TEXT, "添加分类", "", "请输入分类名称", rangeBean.getRangeName(), new EditDialogUtil.EditMethod() {
                                @Override
                                public void edit(String content) {
                                    // The same bean object is renamed and passed to add, so its
                                    // sortNum and position in the list stay the same.
                                    rangeBean.setRangeName(content);
                                    RangeBeanSqlUtil.getInstance().add(rangeBean);
                                    showListView();
                                }
                            });

                            showListView();
                        }
                    });
                    ivDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletion is keyed on the name. The remaining sortNums are not
                            // renumbered, so gaps can stay, but sorting still works because only
                            // their relative order matters.
                            RangeBeanSqlUtil.getInstance().delByName(rangeBean.getRangeName());
                            showListView();
                        }
                    });

                }
            };

            mIdSwipRecycleview.setAdapter(mCommonAdapter);

        }
    }

    private void sortList(List<RangeBean> rangeBeanList) {
        // Sorts ascending by sortNum. Collections.sort is stable, so entries with equal sortNums
        // keep the order searchAll returned.
        Collections.sort(rangeBeanList, new Comparator<RangeBean>() {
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

    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdSwipRecycleview = findViewById(R.id.id_swip_recycleview);
        mIdAdd = findViewById(R.id.id_add);
        mIdEmpty = findViewById(R.id.id_empty);
        mIdAdd.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Uses the same add flow as the title bar's menu button, placing the new category last.
        if (v.getId() == R.id.id_add) {
            EditDialogUtil.getInstance().edit(RangeListActivity.this, InputType.TYPE_CLASS_TEXT, "添加分类", "", "请输入分类名称", "", new EditDialogUtil.EditMethod() {
                @Override
                public void edit(String content) {
                    RangeBeanSqlUtil.getInstance().add(new RangeBean(null, content, RangeBeanSqlUtil.getInstance().searchAll().size(), TimeUtils.getCurrentTime()));
                    showListView();
                }

            });
        }
    }
}
