/*
 * Holds the views of activity_image_repair2 found under one root: a back button, a preview image,
 * three tabs (first, second, third) that each have a highlight and an indicator view, and a start
 * button.
 */
package com.sytatec.picture.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytatec.picture.R;

/**
 * Views of activity_image_repair2.
 */
public class ImageRepair2Binding {
    public final ImageView backButton;
    public final ImageView previewImage;
    public final RelativeLayout firstTab;
    /**
     * Highlight and indicator are plain View fields, so any widget class fits, and only View
     * methods such as setVisibility are usable without a cast.
     */
    public final View firstHighlight;
    public final View firstIndicator;
    public final RelativeLayout secondTab;
    public final View secondHighlight;
    public final View secondIndicator;
    public final RelativeLayout thirdTab;
    public final View thirdHighlight;
    public final View thirdIndicator;
    public final TextView startButton;

    /**
     * Lookups search all descendants of root, and a missing id leaves a null field.
     */
    public ImageRepair2Binding(View root) {
        backButton = root.findViewById(R.id.back_button);
        previewImage = root.findViewById(R.id.preview_image);
        firstTab = root.findViewById(R.id.first_tab);
        firstHighlight = root.findViewById(R.id.first_highlight);
        firstIndicator = root.findViewById(R.id.first_indicator);
        secondTab = root.findViewById(R.id.second_tab);
        secondHighlight = root.findViewById(R.id.second_highlight);
        secondIndicator = root.findViewById(R.id.second_indicator);
        thirdTab = root.findViewById(R.id.third_tab);
        thirdHighlight = root.findViewById(R.id.third_highlight);
        thirdIndicator = root.findViewById(R.id.third_indicator);
        startButton = root.findViewById(R.id.start_button);
    }
}
