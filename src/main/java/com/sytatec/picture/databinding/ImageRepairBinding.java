/*
 * Holds six views of activity_image_repair looked up under one root: back, image, a repair text, a
 * result layout, and save and share texts.
 */
package com.sytatec.picture.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatec.picture.R;

/**
 * Views of activity_image_repair.
 */
public class ImageRepairBinding {
    public final ImageView back;
    public final ImageView image;
    public final TextView repair;
    public final LinearLayout resultLayout;
    public final TextView save;
    public final TextView share;

    /**
     * An id missing from the inflated layout yields a null field; a class mismatch throws
     * ClassCastException.
     */
    public ImageRepairBinding(View root) {
        back = root.findViewById(R.id.back);
        image = root.findViewById(R.id.image);
        repair = root.findViewById(R.id.repair);
        resultLayout = root.findViewById(R.id.result_layout);
        save = root.findViewById(R.id.save);
        share = root.findViewById(R.id.share);
    }
}
