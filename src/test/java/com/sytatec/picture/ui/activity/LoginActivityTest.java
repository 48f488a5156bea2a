/*
 * Drives the login screen under Robolectric: an unknown account is sent to registration, a
 * registered account logs in and is stored in shared preferences, and the settings screen logs
 * out. It also checks that input-length rules raise toasts, that a tap at the field's end toggles
 * password visibility, and that the forgot-password dialog opens a support chat and can be closed.
 * Each test starts from FreeUseTest.resetDatabase() and a freshly built, resumed LoginActivity
 * whose two fields are cached. The helpers tapLogin and openForgetPwdDialog act on those cached
 * fields.
 */
package com.sytatec.picture.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.sytatec.picture.R;
import com.sytatec.picture.TestEnv;
import com.sytatec.picture.util.DateUtils;
import com.xinqidian.adcommon.config.AppConstants;
import com.xinqidian.adcommon.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private ActivityController<LoginActivity> controller;
    private LoginActivity login;
    private EditText phone, password;

    @Before
    public void setUp() throws Exception {
        FreeUseTest.resetDatabase();
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        login = controller.get();
        phone = login.findViewById(R.id.phone_edit);
        password = login.findViewById(R.id.password_edit);
    }

    /**
     * Sets both fields before clicking, so the screen reads this account and password when the
     * login button is pressed.
     */
    private void tapLogin(String account, String pwd) {
        phone.setText(account);
        password.setText(pwd);
        login.findViewById(R.id.login_button).performClick();
    }

    @Test
    public void registersThenLogsInAndSettingsLogsOut() {
        // With both fields still empty, the login button starts disabled.
        assertFalse(login.findViewById(R.id.login_button).isEnabled());
        // alice is not registered yet, so the click starts RegisterActivity instead of logging in.
        tapLogin("alice", "secret1");
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());

        // The register screen is built from the same intent that login started, so any extras
        // login put in it reach the register screen.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        ((EditText) register.findViewById(R.id.phone_edit)).setText("alice");
        ((EditText) register.findViewById(R.id.password_edit)).setText("secret1");
        register.findViewById(R.id.register_button).performClick();
        // A successful registration finishes the register screen.
        assertTrue(register.isFinishing());

        // The fields are cleared and the screen is paused and resumed; the asserts below show that
        // login refills them with the registered account on resume.
        phone.setText("");
        password.setText("");
        controller.pause().resume();
        assertEquals("alice", phone.getText().toString());
        assertEquals("secret1", password.getText().toString());

        // Logging in with the refilled credentials finishes the screen and stores the login flag,
        // Phone as the account, PWD left empty, and login_date as today's date formatted by
        // DateUtils.
        login.findViewById(R.id.login_button).performClick();
        assertTrue(login.isFinishing());
        assertTrue(SharedPreferencesUtil.isLogin());
        assertEquals("alice", SharedPreferencesUtil.getParam("Phone", ""));
        assertEquals("", SharedPreferencesUtil.getParam("PWD", ""));
        assertEquals(DateUtils.formatDate(new Date()), SharedPreferencesUtil.getParam("login_date", ""));

        // Settings reads the same preferences, so its logout button clears the login flag set
        // above.
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        setting.findViewById(R.id.logout_button).performClick();
        assertFalse(SharedPreferencesUtil.isLogin());
    }

    @Test
    public void lengthRulesAndPasswordEye() {
        String account = "用户账号要求长度为2-11位", pwd = "密码要求长度为6到12位";
        // Each row is account, password and expected toast: accounts of 1 and 12 characters break
        // the account rule, and passwords of 5 and 13 characters break the password rule.
        String[][] refused = {{"a", "secret1", account}, {"123456789012", "secret1", account},
                {"alice", "12345", pwd}, {"alice", "1234567890123", pwd}};
        for (String[] c : refused) {
            tapLogin(c[0], c[1]);
            assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
            // A refused input starts no activity.
            assertNull(shadowOf(login).getNextStartedActivity());
        }
        // the bounds pass the rules: an unknown account goes on to registration
        for (String[] c : new String[][]{{"ab", "123456"}, {"12345678901", "123456789012"}}) {
            // Accounts of 2 and 11 characters with passwords of 6 and 12 are accepted, so the
            // limits are inclusive: 2..11 for the account and 6..12 for the password.
            tapLogin(c[0], c[1]);
            assertEquals(RegisterActivity.class.getName(),
                    shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        }
        // Going on to registration leaves the login screen open.
        assertFalse(login.isFinishing());

        // x lies 2 px inside the right padding, at the end of the field; a single ACTION_UP there
        // toggles between shown and masked text.
        float x = password.getWidth() - password.getPaddingRight() - 2;
        long now = SystemClock.uptimeMillis();
        // The first tap shows the password and the second masks it again.
        password.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        password.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    /**
     * Opens the forgot-password dialog and idles the looper so the dialog is laid out before its
     * sizes are read.
     */
    private Dialog openForgetPwdDialog() {
        login.findViewById(R.id.forget_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TestEnv.idle();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void forgetPwdDialogIsFullWidthAndContactsSupport() {
        Dialog dialog = openForgetPwdDialog();
        View button = dialog.findViewById(R.id.tv_again_pwd);
        float density = login.getResources().getDisplayMetrics().density;
        // The content must be at least (280 - 32) dp wide in pixels; for example, at density 1.5
        // that is 372 px.
        assertTrue("content " + button.getWidth() + " px", button.getWidth() >= (int) ((280 - 32) * density));
        // Tapping the button closes the dialog and starts a chat intent whose URI carries
        // AppConstants.QQ_NUMBER as uin.
        button.performClick();
        assertFalse(dialog.isShowing());
        Intent qq = shadowOf(login).getNextStartedActivity();
        assertEquals(Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + AppConstants.QQ_NUMBER), qq.getData());

        // A second dialog is opened because the first one was dismissed; iv_finish closes this
        // one.
        dialog = openForgetPwdDialog();
        dialog.findViewById(R.id.iv_finish).performClick();
        assertFalse(dialog.isShowing());
    }
}
