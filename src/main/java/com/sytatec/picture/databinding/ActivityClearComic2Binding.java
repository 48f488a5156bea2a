/*
 * Looks up the views of activity_clear_comic2 once from a root view and keeps them in final
 * fields, so callers use fields instead of repeated findViewById calls. Each of the three numbered
 * panels comes with a thumbnail, a selected frame and a selected mark that share its number.
 */
package com.sytatec.picture.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytatec.picture.R;

/**
 * Views of activity_clear_comic2.
 */
public class ActivityClearComic2Binding {
    public final ImageView ivBack;
    public final TextView tvTitle;
    public final ImageView ivPreview;
    public final TextView tvLabel1;
    public final TextView tvLabel2;
    public final RelativeLayout panel1;
    public final ImageView ivThumb1;
    /**
     * The frame and mark fields are typed as plain View, so any widget class in the layout fits,
     * and only View methods such as setVisibility are available without a cast.
     */
    public final View selectedFrame1;
    public final View selectedMark1;
    public final RelativeLayout panel2;
    public final ImageView ivThumb2;
    public final View selectedFrame2;
    public final View selectedMark2;
    public final RelativeLayout panel3;
    public final ImageView ivThumb3;
    public final View selectedFrame3;
    public final View selectedMark3;
    public final TextView tvStart;

    /**
     * Each lookup searches root and all its descendants. An id absent from the inflated layout
     * leaves its field null, and a view of another class than the field's type throws
     * ClassCastException here.
     */
    public ActivityClearComic2Binding(View root) {
        ivBack = root.findViewById(R.id.iv_back);
        tvTitle = root.findViewById(R.id.tv_title);
        ivPreview = root.findViewById(R.id.iv_preview);
        tvLabel1 = root.findViewById(R.id.tv_label1);
        tvLabel2 = root.findViewById(R.id.tv_label2);
        panel1 = root.findViewById(R.id.panel1);
        ivThumb1 = root.findViewById(R.id.iv_thumb1);
        selectedFrame1 = root.findViewById(R.id.selected_frame1);
        selectedMark1 = root.findViewById(R.id.selected_mark1);
        panel2 = root.findViewById(R.id.panel2);
        ivThumb2 = root.findViewById(R.id.iv_thumb2);
        selectedFrame2 = root.findViewById(R.id.selected_frame2);
        selectedMark2 = root.findViewById(R.id.selected_mark2);
        panel3 = root.findViewById(R.id.panel3);
        ivThumb3 = root.findViewById(R.id.iv_thumb3);
        selectedFrame3 = root.findViewById(R.id.selected_frame3);
        selectedMark3 = root.findViewById(R.id.selected_mark3);
        tvStart = root.findViewById(R.id.tv_start);
    }
}
