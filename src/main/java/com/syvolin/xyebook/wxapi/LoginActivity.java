/*
 * Login screen. Pressing the button signs in with the device id from PhoneUtil.getIMEI and saves
 * the returned user's session, VIP flag and expiry into YYPaySDK's preferences. It then toasts
 * success and finishes.
 */
package com.syvolin.xyebook.wxapi;

import android.os.Bundle;
import android.view.View;

import com.syvolin.xyebook.Activity.BaseActivity;
import com.syvolin.xyebook.R;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;

public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.bt_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // YYPaySDK.save reads fields of the returned user, so signIn has to hand back a
                // non-null User here.
                YYPaySDK.save(LoginActivity.this, UserServer.signIn(PhoneUtil.getIMEI(LoginActivity.this)));
                ToastUtil.success("登录成功！");
                finish();
            }
        });
    }
}
