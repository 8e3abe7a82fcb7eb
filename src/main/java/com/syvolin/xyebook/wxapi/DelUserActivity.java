/*
 * Account deletion screen. Its button sends the stored session id to UserServer.delete, clears the
 * local account through loginOut, shows a success toast and closes.
 */
package com.syvolin.xyebook.wxapi;

import android.os.Bundle;
import android.view.View;

import com.syvolin.xyebook.Activity.BaseActivity;
import com.syvolin.xyebook.R;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;

public class DelUserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_del_user);
        findViewById(R.id.bt_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session id is read before loginOut runs, because loginOut clears the
                // preferences and the id would then come back empty.
                UserServer.delete(YYPaySDK.getSessionID(DelUserActivity.this));
                YYPaySDK.getInstance().loginOut();
                ToastUtil.success("账号已注销！");
                finish();
            }
        });
    }
}
