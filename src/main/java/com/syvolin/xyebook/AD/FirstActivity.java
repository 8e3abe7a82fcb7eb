/*
 * Shows a full-screen splash that, on first launch, holds the app behind an agreement dialog, then
 * plays an ad and opens the main book screen. onCreate calls showTip, which reads a first-run flag
 * from DataUtil. While that flag is set, the dialog's links open the service and privacy pages in
 * WebViewActivity, and cancel closes the activity. Confirm needs the checkbox ticked before it
 * clears the flag. Both confirm and later launches call MyApp init and then showAd, whose callback
 * always calls jumpToMain.
 */
package com.syvolin.xyebook.AD;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.syvolin.xyebook.Activity.MainEBookActivity;
import com.syvolin.xyebook.Activity.WebViewActivity;
import com.syvolin.xyebook.R;
import com.syvolin.xyebook.Util.DataUtil;
import com.syvolin.xyebook.Util.LayoutDialogUtil;

public class FirstActivity extends Activity {
    private static final String TAG = "SplashActivity00";

    /**
     * Reused by both link handlers; each click builds a new intent for WebViewActivity.
     */
    private Intent mIntent;
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Together with the no-title request above, which Android accepts only before
        // setContentView, this hides the status bar so the splash fills the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        showTip();
    }

    private void showTip() {
        if (DataUtil.getFirstTip(this)) {
            // Dismisses a dialog still on screen before the field is replaced, so none is left
            // showing without a reference.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = LayoutDialogUtil.createDialog(this, R.layout.dialog_xy_agreement);
            // Back presses and outside taps cannot close it, so the user must pick cancel or
            // confirm.
            mDialog.setCancelable(false);
            TextView contentView = mDialog.findViewById(R.id.id_content);
            TextView tvServer = mDialog.findViewById(R.id.tv_server);
            TextView tvPrivate = mDialog.findViewById(R.id.tv_private);
            TextView tvCancel = mDialog.findViewById(R.id.tv_cancel);
            final TextView tvSure = mDialog.findViewById(R.id.tv_sure);
            final CheckBox checkbox = mDialog.findViewById(R.id.id_checkbox);
            String content = "感谢您使用本软件，应国家工信部要求，同时为了更好地保护您的合法权益。请您务必在使用本软件前，认真阅读《服务协议》和《隐私政策》里面的全部条款，建议您在理解条款并接受的情况下才点击同意，一旦您点击了同意，即表示您已经阅读并接受条款的全部内容，该条款内容将构成对您具有法律约束力的法律文件。";
            contentView.setText(content);
            tvServer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIntent = new Intent(FirstActivity.this, WebViewActivity.class);
                    mIntent.putExtra("title", "《服务协议》");
                    mIntent.putExtra("url", ADSDK.HOST + "/server.html");
                    startActivity(mIntent);
                }
            });
            tvPrivate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIntent = new Intent(FirstActivity.this, WebViewActivity.class);
                    mIntent.putExtra("title", "《隐私政策》");
                    mIntent.putExtra("url", ADSDK.HOST + "/private.html");
                    startActivity(mIntent);
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining exits without init or ad, and the first-run flag stays set, so the
                    // dialog returns on the next launch.
                    mDialog.dismiss();
                    finish();
                }
            });
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isAgree = checkbox.isChecked();
                    if (!isAgree) {
                        Toast.makeText(FirstActivity.this, "请先勾选同意按钮才可继续！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The flag is cleared before init, so later launches take the else branch and
                    // skip the dialog.
                    DataUtil.setFirstTip(FirstActivity.this, false);
                    MyApp.getInstance().init();
                    mDialog.dismiss();
                    showAd();
                }
            });
        } else {
            MyApp.getInstance().init();
            showAd();
        }

    }

    private void showAd() {
        // The boolean passed to result is ignored, so the flow reaches the main screen whether or
        // not an ad was shown.
        ADSDK.getInstance().showAD(this, true, new ADSDK.OnADFinishListener() {
            @Override
            public void result(boolean ad) {
                jumpToMain();
            }
        });
    }

    private void jumpToMain() {
        startActivity(new Intent(FirstActivity.this, MainEBookActivity.class));
        // Finishing removes the splash from the back stack, so going back from the main screen
        // does not show it again.
        finish();
    }

    /**
     * 按键设置：拦截返回键和Home键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes these keys, so they never reach the default handling that would
        // close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
