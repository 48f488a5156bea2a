/*
 * Two helpers. One makes the status bar transparent with the layout drawn behind it. The other
 * loads the icon of an APK archive on disk through the application's PackageManager, returning
 * null when the archive cannot be parsed or the icon fails to load.
 */
package com.sytatec.picture.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sytatec.picture.global.BaseApplication;

public class SystemUtils {

        /**
         * 沉浸式状态栏
         *
         * @param window
         */

        public static void setStatusBarTransparent(Window window) {
            // With a null window or an API level below KITKAT, the method changes nothing.
            if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // LIGHT_STATUS_BAR asks for dark status bar icons, and LAYOUT_FULLSCREEN lets
                    // the content extend under the bar.
                    int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    window.getDecorView().setSystemUiVisibility(option);
                    // setStatusBarColor only takes effect once FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                    // is set, which is why this flag comes before the transparent color.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.TRANSPARENT);
                } else {
                    WindowManager.LayoutParams localLayoutParams = window.getAttributes();
                    // KITKAT path: setStatusBarColor is not available yet, so
                    // FLAG_TRANSLUCENT_STATUS is ORed into the existing flags and the others are
                    // kept.
                    localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                            localLayoutParams.flags);
                    window.setAttributes(localLayoutParams);
                }
            }
        }

        public static Drawable getApkIcon(String filePath) {
            PackageManager pm = BaseApplication.getContext().getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                // Archive info carries no source path, so both directories are pointed at the file
                // to let loadIcon read resources from the APK.
                applicationInfo.sourceDir = filePath;
                applicationInfo.publicSourceDir = filePath;
                try {
                    return applicationInfo.loadIcon(pm);
                } catch (Exception e) {
                }
            }
            // Reached for an unparseable archive or when loadIcon throws.
            return null;
        }
    }
