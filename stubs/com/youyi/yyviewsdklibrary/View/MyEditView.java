// Stand-in for the yyviewsdk library's MyEditView: a named edit field, name and hint from XML (app:yyName, yyHint).
package com.youyi.yyviewsdklibrary.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youyi.yyviewsdklibrary.R;

public class MyEditView extends LinearLayout {
    private final EditText mEdit;

    public MyEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyEditView);
        TextView name = new TextView(context);
        name.setText(a.getString(R.styleable.MyEditView_yyName));
        name.setTextColor(0xFF333333);
        mEdit = new EditText(context);
        mEdit.setHint(a.getString(R.styleable.MyEditView_yyHint));
        mEdit.setTextColor(0xFF333333);
        a.recycle();
        int p = (int) (8 * getResources().getDisplayMetrics().density);
        name.setPadding(p, p, p, p);
        addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public String getText() {
        return mEdit.getText().toString();
    }

    public void setText(String text) {
        mEdit.setText(text);
    }
}
