/*
 * Robolectric tests of the account flows on the main screen: drawer login state, session expiry,
 * logout and account deletion, VIP prompts with an unpaid payment, and the version, mail and share
 * actions. setUp fixes the device id to uid42 so sign-ins are predictable. The helpers run in a
 * set order: next checks the next launched screen, login finishes LoginActivity and resumes the
 * main activity so it re-reads the account, and dialog and click verify and press alert dialogs.
 */
package com.syvolin.xyebook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.syvolin.xyebook.AD.MyApp;
import com.syvolin.xyebook.Activity.MainEBookActivity;
import com.syvolin.xyebook.Bean.SQL.BookBean;
import com.syvolin.xyebook.Bean.SQL.BookBeanSqlUtil;
import com.syvolin.xyebook.wxapi.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    Application app;
    ActivityController<MainEBookActivity> c;
    MainEBookActivity a;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MyApp.getInstance().init();
        // Fixes ANDROID_ID, the value PhoneUtil.getIMEI returns and LoginActivity signs in with,
        // so tests can assert uid42 and grant VIP to it on the server.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "uid42");
        // setup drives create, start and resume, so the main activity is fully shown before each
        // test.
        c = Robolectric.buildActivity(MainEBookActivity.class).setup();
        a = c.get();
    }

    View v(int id) {
        return a.findViewById(id);
    }

    String t(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    Intent next(Class<?> cls) {
        // getNextStartedActivity consumes one recorded launch, so successive calls check
        // successive screens in launch order.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Accepts a null intent when the test did not capture the launch. Pausing and resuming the
     * main activity afterwards makes it refresh its account views from the newly saved session.
     */
    void login(Intent i) {
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
        l.findViewById(R.id.bt_login).performClick();
        // isFinishing proves the button reached finish, so the sign-in and save completed without
        // throwing.
        assertTrue(l.isFinishing());
        c.pause().resume();
    }

    /**
     * Checks that the newest alert dialog is showing the expected message and returns it for
     * button presses.
     */
    AlertDialog dialog(String msg) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals(msg, shadowOf(d).getMessage().toString());
        return d;
    }

    void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        // Button handling and dialog dismissal go through the main looper; idling runs that work
        // before the next assertion.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void drawerLoggedOutThenInAndVip() {
        // The drawer opens with an animation. The looper is advanced a second and computeScroll
        // settles the slide before the open check.
        v(R.id.top_left).performClick();
        DrawerLayout dl = (DrawerLayout) v(R.id.id_drawlayout);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        dl.computeScroll();
        ShadowLooper.idleMainLooper();
        assertTrue(dl.isDrawerOpen(Gravity.START));
        // While logged out, the name row shows the login prompt text and the id row is hidden.
        assertEquals("登录账号", t(R.id.id_user_name));
        assertEquals(View.GONE, v(R.id.id_user_id_layout).getVisibility());
        v(R.id.id_login_layout).performClick();
        // Clicking the login row while logged out launches LoginActivity; after signing in, the id
        // row shows the device id and its copy button puts it on the clipboard.
        login(next(LoginActivity.class));
        assertEquals("uid42", t(R.id.id_user_id));
        v(R.id.id_user_id_copy).performClick();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("uid42", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // The display name is brand and model joined by a carriage return, and a non-VIP user gets
        // the ordinary-user label.
        assertEquals(Build.BRAND + "\r" + Build.MODEL, t(R.id.id_user_name));
        assertEquals("普通用户", t(R.id.id_offtime));
        v(R.id.id_vip_layout).performClick();
        next(PayVIPActivity.class);
        // VIP granted on the server appears only after a resume refreshes the stored account. The
        // expiry text then shows, the VIP mark appears and the open-VIP row hides.
        UserServer.setVip("uid42", true, "2030-01-01");
        c.pause().resume();
        assertEquals("到期时间：2030-01-01", t(R.id.id_offtime));
        assertEquals(View.VISIBLE, v(R.id.id_vip_yes).getVisibility());
        assertEquals(View.GONE, v(R.id.id_vip_layout).getVisibility());
    }

    @Test
    public void expiredSession() {
        login(null);
        UserServer.setVip("uid42", true, "2031-01-31");
        c.pause().resume();
        assertTrue(YYPaySDK.getVip(app));
        // Deleting the server user while logged in makes the next resume find no user. That clears
        // the stored account, resets VIP to false and shows the expired-login dialog.
        UserServer.delete(YYPaySDK.getSessionID(app));
        c.pause().resume();
        AlertDialog d = dialog("您的登录信息已过期，请重新登录！");
        assertEquals("", YYPaySDK.getSessionID(app));
        assertFalse(YYPaySDK.getVip(app));
        assertEquals("登录账号", t(R.id.id_user_name));
        // The positive button opens LoginActivity. A further resume while still logged out must
        // not raise a second dialog, which is checked by the latest dialog being the same object.
        click(d, AlertDialog.BUTTON_POSITIVE);
        next(LoginActivity.class);
        c.pause().resume();
        assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
        // In the second round, the negative button on the expiry dialog finishes the main
        // activity.
        login(null);
        UserServer.delete(YYPaySDK.getSessionID(app));
        c.pause().resume();
        click(dialog("您的登录信息已过期，请重新登录！"), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void logoutDeleteAbout() {
        login(null);
        // The logout row asks for confirmation. Confirming clears the session, restores the login
        // prompt and hides the logout row.
        v(R.id.id_login_out).performClick();
        click(dialog("您是否要退出登录么？"), AlertDialog.BUTTON_POSITIVE);
        assertEquals("", YYPaySDK.getSessionID(app));
        assertEquals("登录账号", t(R.id.id_user_name));
        assertEquals(View.GONE, v(R.id.id_login_out).getVisibility());

        login(null);
        String s = YYPaySDK.getSessionID(app);
        // Deleting through DelUserActivity removes the server user for the captured session and
        // also clears the local one.
        v(R.id.id_del_user).performClick();
        DelUserActivity d = Robolectric.buildActivity(DelUserActivity.class, next(DelUserActivity.class)).setup().get();
        d.findViewById(R.id.bt_del).performClick();
        assertNull(UserServer.find(s));
        assertEquals("", YYPaySDK.getSessionID(app));
        assertTrue(d.isFinishing());

        // The about screen shows the version prefix followed by versionName, which is 1.0 in this
        // build.
        v(R.id.id_about_us).performClick();
        AboutUsActivity ab = Robolectric.buildActivity(AboutUsActivity.class, next(AboutUsActivity.class)).setup().get();
        assertEquals("当前版本1.0", ((TextView) ab.findViewById(R.id.id_version)).getText().toString());
    }

    @Test
    public void vipPromptForNonVipAndPaymentUnpaid() {
        for (int i = 0; i < 3; i++) {
            // Three books are added so the grid has a cell whose menu can be opened; idling lets
            // the grid pick them up.
            BookBeanSqlUtil.getInstance().add(new BookBean(null, "b" + i, "b" + i, null, Arrays.asList("p"), "", "d"));
        }
        ShadowLooper.idleMainLooper();
        GridView g = (GridView) v(R.id.id_gridview);
        // Item 2 of a book's more-menu is limited to VIPs. While logged out, confirming the prompt
        // leads to LoginActivity rather than payment.
        g.getAdapter().getView(0, null, g).findViewById(R.id.bt_more).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ShadowLooper.idleMainLooper();
        click(dialog("请先开通会员后再使用哦！"), AlertDialog.BUTTON_POSITIVE);
        login(next(LoginActivity.class));

        // Once logged in but not VIP, the same prompt leads to PayVIPActivity. An unpaid result
        // keeps that screen open with its warning toast and leaves VIP false.
        v(R.id.bt_scan).performClick();
        click(dialog("请先开通会员后再使用哦！"), AlertDialog.BUTTON_POSITIVE);
        PayVIPActivity p = Robolectric.buildActivity(PayVIPActivity.class, next(PayVIPActivity.class)).setup().get();
        p.findViewById(R.id.bt_pay).performClick();
        assertEquals("支付未完成，请稍后再试！", ShadowToast.getTextOfLatestToast());
        assertFalse(p.isFinishing());
        assertFalse(YYPaySDK.getVip(app));
    }

    @Test
    public void versionMailShare() {
        assertEquals("当前版本1.0", ((TextView) ((ViewGroup) v(R.id.id_bt_update)).getChildAt(1)).getText().toString());
        v(R.id.id_bt_update).performClick();
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), i.getDataString());

        login(null);
        // The feedback mail's subject ends with the version, and its body carries the brand,
        // model, Android release and device id.
        v(R.id.id_bt_quetion).performClick();
        i = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, i.getAction());
        assertEquals("mailto", i.getData().getScheme());
        assertTrue(i.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("1.0"));
        String body = i.getStringExtra(Intent.EXTRA_TEXT);
        for (String s : new String[]{Build.BRAND, Build.MODEL, "Android" + Build.VERSION.RELEASE, "uid42"}) {
            assertTrue(s, body.contains(s));
        }

        // Each of the three share controls opens a chooser wrapping a SEND intent whose text
        // contains the package name.
        for (int id : new int[]{R.id.id_bt_share, R.id.bt_share_list, R.id.bt_share_sdk}) {
            v(id).performClick();
            i = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, i.getAction());
            Intent s = i.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, s.getAction());
            assertTrue(s.getStringExtra(Intent.EXTRA_TEXT).contains(app.getPackageName()));
        }

        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // the mail action falls back to its no-mail toast.
        shadowOf(app).checkActivities(true);
        v(R.id.id_bt_quetion).performClick();
        assertEquals("当前手机不支持发送邮件！", ShadowToast.getTextOfLatestToast());
    }
}
