package com.xinqidian.adcommon.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sytatec.picture.global.BaseApplication;

/**
 * Stand-in for the maker's SDK preference helper (com.xinqidian.adcommon.util.SharedPreferencesUtil):
 * one SharedPreferences file, values typed by the default passed in. It also holds the login and
 * VIP state that the account stand-in (login.UserUtil) writes.
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "adcommon";
    /** The phone of the logged-in account, "" when logged out. */
    public static final String LOGIN_PHONE = "login_phone";
    /** Followed by the phone: the end of that account's VIP time, epoch milliseconds. */
    public static final String VIP_END = "vip_end_";

    private static SharedPreferences preferences() {
        return BaseApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setParam(String key, Object object) {
        SharedPreferences.Editor editor = preferences().edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        }
        editor.apply();
    }

    public static Object getParam(String key, Object defaultObject) {
        SharedPreferences sp = preferences();
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return null;
    }

    public static boolean isLogin() {
        return !"".equals(getParam(LOGIN_PHONE, ""));
    }

    /** VIP only while the logged-in account's paid time is ahead. */
    public static boolean isVip() {
        return isLogin() && (Long) getParam(VIP_END + getParam(LOGIN_PHONE, ""), 0L) > System.currentTimeMillis();
    }
}
