/*
 * Holds the views of activity_style_change found once under a root: a back icon, an image label,
 * the image, a start text, a result layout, and save and share texts.
 */
package com.sytatec.picture.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatec.picture.R;

/**
 * Views of activity_style_change.
 */
public class StyleChangBinding {
    public final ImageView ivBack;
    public final TextView tvImageLabel;
    public final ImageView ivImage;
    public final TextView tvStartMake;
    public final LinearLayout llResult;
    public final TextView tvSave;
    public final TextView tvShare;

    /**
     * An id absent from the layout leaves its field null; a class mismatch throws
     * ClassCastException.
     */
    public StyleChangBinding(View root) {
        ivBack = root.findViewById(R.id.iv_back);
        tvImageLabel = root.findViewById(R.id.tv_image_label);
        ivImage = root.findViewById(R.id.iv_image);
        tvStartMake = root.findViewById(R.id.tv_start_make);
        llResult = root.findViewById(R.id.ll_result);
        tvSave = root.findViewById(R.id.tv_save);
        tvShare = root.findViewById(R.id.tv_share);
    }
}
