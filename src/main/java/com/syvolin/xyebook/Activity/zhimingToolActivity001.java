package com.syvolin.xyebook.Activity;

import android.os.Bundle;

import com.syvolin.xyebook.R;

// Debug tool screen, opened only in debug builds. The title bar's back button finishes it.
public class zhimingToolActivity001 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhiming_tool);
    }
}
