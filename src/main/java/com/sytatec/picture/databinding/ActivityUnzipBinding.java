/*
 * Gathers the views of activity_unzip, found once under the root passed in: a back button, title,
 * path and hint texts, a FrameLayout and a RecyclerView.
 */
package com.sytatec.picture.databinding;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytatec.picture.R;

/**
 * Views of activity_unzip.
 */
public class ActivityUnzipBinding {
    public final ImageView backButton;
    public final TextView titleText;
    public final TextView pathText;
    public final TextView hintText;
    /**
     * ad_layout must be a FrameLayout in the layout, or the constructor throws ClassCastException.
     */
    public final FrameLayout adLayout;
    public final RecyclerView recyclerView;

    public ActivityUnzipBinding(View root) {
        backButton = root.findViewById(R.id.back_button);
        titleText = root.findViewById(R.id.title_text);
        pathText = root.findViewById(R.id.path_text);
        hintText = root.findViewById(R.id.hint_text);
        adLayout = root.findViewById(R.id.ad_layout);
        recyclerView = root.findViewById(R.id.recycler_view);
    }
}
