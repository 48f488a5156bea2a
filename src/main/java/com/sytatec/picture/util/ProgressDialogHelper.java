/*
 * Keeps one horizontal ProgressDialog behind a lazily created singleton. showProgress creates the
 * dialog on first use, updates it and shows it. dismissProgress closes it and clears the
 * reference, so the next showProgress builds a new dialog with the Context it is given.
 */
package com.sytatec.picture.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 展示进度的帮助类
 */
public class ProgressDialogHelper {
    private static ProgressDialogHelper instance = null;
    private ProgressDialog progressDialog;

    public static ProgressDialogHelper getInstance() {
        if (instance == null) {
            instance = new ProgressDialogHelper();
        }
        return instance;
    }

    public void showProgress(int progress, Context context) {
        // The Context is used only when the dialog is created. Later calls reuse the existing
        // dialog even if they pass a different Context.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
        }

        // Zero or negative values leave the progress and message unchanged, so showProgress(0,
        // ctx) just shows the dialog.
        if (progress > 0) {
            progressDialog.setProgress(progress);
            String pStr = String.valueOf(progress) + "%";
            progressDialog.setMessage(pStr);
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
