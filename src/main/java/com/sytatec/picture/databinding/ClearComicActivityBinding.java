/*
 * Keeps the views of activity_clear_comic, looked up once under the root passed in: back and image
 * views, a start text, a result LinearLayout, and save and share texts.
 */
package com.sytatec.picture.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatec.picture.R;

/**
 * Views of activity_clear_comic.
 */
public class ClearComicActivityBinding {
    public final ImageView backView;
    public final ImageView imageView;
    public final TextView startView;
    public final LinearLayout resultView;
    public final TextView saveView;
    public final TextView shareView;

    /**
     * An id missing from the layout leaves its field null.
     */
    public ClearComicActivityBinding(View root) {
        backView = root.findViewById(R.id.back_view);
        imageView = root.findViewById(R.id.image_view);
        startView = root.findViewById(R.id.start_view);
        resultView = root.findViewById(R.id.result_view);
        saveView = root.findViewById(R.id.save_view);
        shareView = root.findViewById(R.id.share_view);
    }
}
