/*
 * Holds the views of activity_stretching_contrast found under one root: a back button, the picture
 * image, a make button, a result layout, and save and share buttons.
 */
package com.sytatec.picture.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatec.picture.R;

/**
 * Views of activity_stretching_contrast.
 */
public class StretchingBinding {
    public final ImageView backButton;
    public final ImageView pictureImage;
    public final TextView makeButton;
    public final LinearLayout resultLayout;
    public final TextView saveButton;
    public final TextView shareButton;

    /**
     * The fields are final and set once; a missing id leaves a null field.
     */
    public StretchingBinding(View root) {
        backButton = root.findViewById(R.id.back_button);
        pictureImage = root.findViewById(R.id.picture_image);
        makeButton = root.findViewById(R.id.make_button);
        resultLayout = root.findViewById(R.id.result_layout);
        saveButton = root.findViewById(R.id.save_button);
        shareButton = root.findViewById(R.id.share_button);
    }
}
