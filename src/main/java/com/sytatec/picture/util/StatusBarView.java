/*
 * A plain View subclass with the two standard constructors; it adds no drawing or measuring of its
 * own.
 */
package com.sytatec.picture.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

//状态栏占位布局
public class StatusBarView extends View {
    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusBarView(Context context) {
        super(context);
    }
}
