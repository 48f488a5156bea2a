/*
 * A title-less dialog built entirely in its constructor: the layout is inflated, its tv_message is
 * set to the given text, and the window background is set to a drawable.
 */
package com.sytatec.picture.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sytatec.picture.R;

/**
 * 加载弹窗：显示传入的提示文字，show()/dismiss() 控制显示
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String message) {
        super(context);
        // requestWindowFeature must be called before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(context, R.layout.dialog_loading, null);
        TextView tvMessage = view.findViewById(R.id.tv_message);
        tvMessage.setText(message);
        setContentView(view);
        getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_dialog_background));
    }
}
