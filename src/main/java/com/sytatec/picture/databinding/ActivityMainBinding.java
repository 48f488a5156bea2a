/*
 * Holds the views of activity_main, found once under the root passed in: a scroll view, ten
 * feature entries and three tab labels, all TextView except the scroll view.
 */
package com.sytatec.picture.databinding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sytatec.picture.R;

/**
 * Views of activity_main.
 */
public class ActivityMainBinding {
    /**
     * home_layout must be a ScrollView in the layout, because the assignment casts the generic
     * findViewById result and a mismatch throws ClassCastException.
     */
    public final ScrollView homeLayout;
    public final TextView tvStyleChange;
    public final TextView tvEnlarge;
    public final TextView tvClarity;
    public final TextView tvColourise;
    public final TextView tvAnime;
    public final TextView tvDehaze;
    public final TextView tvContrast;
    public final TextView tvStretch;
    public final TextView tvRepair;
    public final TextView tvCompress;
    public final TextView tvTabHome;
    public final TextView tvTabVip;
    public final TextView tvTabMy;

    /**
     * The fields are final and set only here, so a new root needs a new binding instance.
     */
    public ActivityMainBinding(View root) {
        homeLayout = root.findViewById(R.id.home_layout);
        tvStyleChange = root.findViewById(R.id.tv_style_change);
        tvEnlarge = root.findViewById(R.id.tv_enlarge);
        tvClarity = root.findViewById(R.id.tv_clarity);
        tvColourise = root.findViewById(R.id.tv_colourise);
        tvAnime = root.findViewById(R.id.tv_anime);
        tvDehaze = root.findViewById(R.id.tv_dehaze);
        tvContrast = root.findViewById(R.id.tv_contrast);
        tvStretch = root.findViewById(R.id.tv_stretch);
        tvRepair = root.findViewById(R.id.tv_repair);
        tvCompress = root.findViewById(R.id.tv_compress);
        tvTabHome = root.findViewById(R.id.tv_tab_home);
        tvTabVip = root.findViewById(R.id.tv_tab_vip);
        tvTabMy = root.findViewById(R.id.tv_tab_my);
    }
}
