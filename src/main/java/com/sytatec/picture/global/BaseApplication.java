package com.sytatec.picture.global;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.sytatec.picture.greendao.FreeCountManager;
import com.sytatec.picture.ui.activity.MainActivity;
import com.sytatec.picture.util.ImagePipelineConfigProvider;
import com.xinqidian.adcommon.util.SharedPreferencesUtil;

import java.io.File;

public class BaseApplication extends Application {
    private static Context context;
    /** 1 when the logged-in phone holds a free-use record, 0 otherwise (see getNumber). */
    public static int mNumber = 0;
    /** The price of one run. */
    public static String payMoney = "1";
    /** The style id sent to the server, and its display name. */
    public static String mStyle = "pencil";
    public static String styleName = "铅笔风格";
    /** Set by registration, so the login form is filled from it. */
    public static boolean isRegister = false;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Fresco.initialize(this, ImagePipelineConfigProvider.getInstance().buildImagePipelineConfig(this));
        for (String dir : new String[]{StoragePaths.imageDir, StoragePaths.uploadDir,
                MainActivity.cropDir, MainActivity.zipDir, MainActivity.unzipDir}) {
            new File(dir).mkdirs();
        }
        if (SharedPreferencesUtil.isLogin()) {
            getNumber();
        }
    }

    public static Context getContext() {
        return context;
    }

    /** Looks up the logged-in phone's free-use record: mNumber is 1 when there is one. */
    public static void getNumber() {
        String phone = (String) SharedPreferencesUtil.getParam("Phone", "");
        mNumber = FreeCountManager.getInstance(context).findByName(phone) != null ? 1 : 0;
    }
}
