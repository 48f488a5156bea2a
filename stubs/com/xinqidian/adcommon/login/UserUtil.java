package com.xinqidian.adcommon.login;

import android.app.Activity;

import com.xinqidian.adcommon.base.BaseActivity;
import com.xinqidian.adcommon.util.SharedPreferencesUtil;
import com.xinqidian.adcommon.util.ToastUtils;

import java.util.Calendar;

/**
 * Stand-in for the maker's SDK account and billing client (com.xinqidian.adcommon.login.UserUtil).
 * Accounts live in SharedPreferences in place of the sign-in server. Billing answers unpaid: only
 * test code sets testPaid, and then a payment succeeds and a plan of some months makes the
 * logged-in account VIP until that date.
 */
public class UserUtil {
    /** Followed by the phone: that account's password. */
    private static final String ACCOUNT = "account_";

    /** Set only by test code: payments answer paid. */
    public static boolean testPaid = false;

    public interface CallBack0 {
        void onSuccess();

        void onSuccess2(String msg);

        void onFail();

        void loginFial();
    }

    public interface UserInfoCallBack2 {
        void onSuccess(UserModel.DataBean data);

        void onFail();
    }

    /**
     * An unknown phone answers onSuccess2("用户未注册"), a wrong password loginFial(), a right one
     * logs the account in and answers onSuccess2("登录成功"). The last argument is the SDK's own
     * (callers pass null) and is not used here.
     */
    public static void login(String phone, String password, CallBack0 callBack, Object unused) {
        String stored = (String) SharedPreferencesUtil.getParam(ACCOUNT + phone, "");
        if ("".equals(stored)) {
            callBack.onSuccess2("用户未注册");
        } else if (!stored.equals(password)) {
            callBack.loginFial();
        } else {
            SharedPreferencesUtil.setParam(SharedPreferencesUtil.LOGIN_PHONE, phone);
            callBack.onSuccess2("登录成功");
        }
    }

    /** Stores a new account and answers onSuccess2("注册成功"); a phone already registered answers onFail(). */
    public static void register(String phone, String password, CallBack0 callBack) {
        if (!"".equals(SharedPreferencesUtil.getParam(ACCOUNT + phone, ""))) {
            callBack.onFail();
        } else {
            SharedPreferencesUtil.setParam(ACCOUNT + phone, password);
            callBack.onSuccess2("注册成功");
        }
    }

    public static void logout() {
        SharedPreferencesUtil.setParam(SharedPreferencesUtil.LOGIN_PHONE, "");
    }

    /**
     * Places an order of price for title. The answer goes to the activity's setAlipaySuccess
     * (when it is a BaseActivity). A paid plan of months > 0 makes the logged-in account VIP for
     * that many months from now. The last argument is the SDK's own (callers pass null).
     */
    public static void alipayOrder(String title, String price, int months, Activity activity, Object unused) {
        boolean paid = testPaid;
        if (paid && months > 0) {
            Calendar end = Calendar.getInstance();
            end.add(Calendar.MONTH, months);
            SharedPreferencesUtil.setParam(SharedPreferencesUtil.VIP_END
                    + SharedPreferencesUtil.getParam(SharedPreferencesUtil.LOGIN_PHONE, ""), end.getTimeInMillis());
        }
        if (!paid) {
            ToastUtils.show("支付未完成");
        }
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setAlipaySuccess(paid);
        }
    }

    /**
     * Answers onSuccess with the logged-in account's VIP end (epoch milliseconds text, "" when it
     * never paid), or onFail() when logged out. The first argument is the SDK's own (callers pass null).
     */
    public static void getUserInfoCallBack2(Object unused, UserInfoCallBack2 callBack) {
        if (!SharedPreferencesUtil.isLogin()) {
            callBack.onFail();
            return;
        }
        long end = (Long) SharedPreferencesUtil.getParam(SharedPreferencesUtil.VIP_END
                + SharedPreferencesUtil.getParam(SharedPreferencesUtil.LOGIN_PHONE, ""), 0L);
        callBack.onSuccess(new UserModel.DataBean(end > 0 ? String.valueOf(end) : ""));
    }
}
