/*
 * Holds the back icon, title and RecyclerView of activity_select_image, each found once by id
 * under the given root.
 */
package com.sytatec.picture.databinding;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytatec.picture.R;

/**
 * Views of activity_select_image.
 */
public class ActivitySelectImageBinding {
    public final ImageView ivBack;
    public final TextView tvTitle;
    public final RecyclerView recyclerView;

    /**
     * A missing id leaves its field null instead of failing here.
     */
    public ActivitySelectImageBinding(View root) {
        ivBack = root.findViewById(R.id.iv_back);
        tvTitle = root.findViewById(R.id.tv_title);
        recyclerView = root.findViewById(R.id.recycler_view);
    }
}
