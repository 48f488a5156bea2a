package com.xinqidian.adcommon.util;

import android.util.Log;

/**
 * Stand-in for the maker's SDK log helper (com.xinqidian.adcommon.util.KLog): android.util.Log.
 */
public class KLog {

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
