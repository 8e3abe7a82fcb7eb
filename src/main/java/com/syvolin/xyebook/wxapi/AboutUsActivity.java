/*
 * Shows the about screen and fills its version text with a fixed prefix followed by the app's
 * versionName from PhoneUtil.getVersion.
 */
package com.syvolin.xyebook.wxapi;

import android.os.Bundle;
import android.widget.TextView;

import com.syvolin.xyebook.Activity.BaseActivity;
import com.syvolin.xyebook.R;

public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ((TextView) findViewById(R.id.id_version)).setText("当前版本" + PhoneUtil.getVersion());
    }
}
