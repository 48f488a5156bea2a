/*
 * Holds the views of activity_image_enlarge found once under a root: a back button, the image, an
 * info text, an enlarge button, an action layout, and download and share buttons.
 */
package com.sytatec.picture.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatec.picture.R;

/**
 * Views of activity_image_enlarge.
 */
public class ImageEnlargeBinding {
    public final ImageView backButton;
    public final ImageView imageView;
    public final TextView imageInfoText;
    public final TextView enlargeButton;
    public final LinearLayout actionLayout;
    public final TextView downloadButton;
    public final TextView shareButton;

    /**
     * The fields are final, so each binding stays tied to the root it was built from; a missing id
     * gives a null field.
     */
    public ImageEnlargeBinding(View root) {
        backButton = root.findViewById(R.id.back_button);
        imageView = root.findViewById(R.id.image_view);
        imageInfoText = root.findViewById(R.id.image_info_text);
        enlargeButton = root.findViewById(R.id.enlarge_button);
        actionLayout = root.findViewById(R.id.action_layout);
        downloadButton = root.findViewById(R.id.download_button);
        shareButton = root.findViewById(R.id.share_button);
    }
}
