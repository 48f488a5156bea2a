package com.xinqidian.adcommon.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.sytatec.picture.global.BaseApplication;

/**
 * Stand-in for the maker's SDK toast helper (com.xinqidian.adcommon.util.ToastUtils): a short
 * Toast, shown on the main thread (callers also call it from network and worker callbacks).
 */
public class ToastUtils {

    public static void show(final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseApplication.getContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseApplication.getContext(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
