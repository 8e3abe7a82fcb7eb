// Stand-in for the yyviewsdk library's TitleBarView: back button, title and menu text from XML (app:yyTitle, yyMenu, yyBack).
package com.youyi.yyviewsdklibrary.View;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youyi.yyviewsdklibrary.R;

public class TitleBarView extends LinearLayout implements View.OnClickListener {
    private final TextView mBack, mTitle, mMenu;
    private onItemClickListener mListener;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
        if (getBackground() == null) {
            setBackgroundColor(0xFF2196F3);
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView);
        String title = a.getString(R.styleable.TitleBarView_yyTitle);
        String menu = a.getString(R.styleable.TitleBarView_yyMenu);
        boolean back = a.getBoolean(R.styleable.TitleBarView_yyBack, true);
        a.recycle();
        mBack = text("〈", 0);
        mTitle = text(title, 1);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mMenu = text(menu, 0);
        mBack.setVisibility(back ? VISIBLE : INVISIBLE);
        mMenu.setVisibility(TextUtils.isEmpty(menu) ? INVISIBLE : VISIBLE);
    }

    private TextView text(String s, float weight) {
        TextView t = new TextView(getContext());
        t.setText(s);
        t.setTextColor(0xFFFFFFFF);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int p = (int) (12 * getResources().getDisplayMetrics().density);
        t.setPadding(p, p, p, p);
        t.setOnClickListener(this);
        addView(t, new LayoutParams(weight > 0 ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, weight));
        return t;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            if (v == mBack && getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        } else if (v == mBack) {
            mListener.onBackClick(v);
        } else if (v == mTitle) {
            mListener.onTitleClick(v);
        } else {
            mListener.onMenuClick(v);
        }
    }

    public interface onItemClickListener {
        void onBackClick(View backView);

        void onTitleClick(View titleView);

        void onMenuClick(View menuView);
    }
}
