package com.xinqidian.adcommon.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the maker's SDK jump helper (com.xinqidian.adcommon.util.JumpUtils): opens a QQ
 * chat with the given number, or says in a toast that QQ is missing.
 */
public class JumpUtils {
    private final Activity activity;

    public JumpUtils(Activity activity) {
        this.activity = activity;
    }

    public void jumpQQ(String qqNumber) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show("请先安装QQ");
        }
    }
}
