/*
 * Payment screen. The pay button passes the stored session to UserServer.pay. A true result closes
 * the screen; a false one keeps it open with a warning toast so the user can try again.
 */
package com.syvolin.xyebook.wxapi;

import android.os.Bundle;
import android.view.View;

import com.syvolin.xyebook.Activity.BaseActivity;
import com.syvolin.xyebook.R;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;

public class PayVIPActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_vip);
        findViewById(R.id.bt_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is written locally here. The VIP flag in preferences changes only
                // through a later YYPaySDK.save, for example from HttpUtilXYPro.findUserBean or a
                // fresh login.
                if (UserServer.pay(YYPaySDK.getSessionID(PayVIPActivity.this))) {
                    finish();
                } else {
                    ToastUtil.warning("支付未完成，请稍后再试！");
                }
            }
        });
    }
}
