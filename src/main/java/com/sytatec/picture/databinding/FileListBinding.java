/*
 * Holds the views of activity_file_detail, found once under one root: back, title and search
 * views, a search layout with an input and a clear icon, a path bar and path text, the list, a
 * progress bar, and compress and unzip texts.
 */
package com.sytatec.picture.databinding;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytatec.picture.R;

/**
 * Views of activity_file_detail.
 */
public class FileListBinding {
    public final ImageView backButton;
    public final TextView titleText;
    public final ImageView searchButton;
    public final LinearLayout searchLayout;
    public final EditText searchEdit;
    public final ImageView clearSearchButton;
    public final LinearLayout pathBar;
    public final TextView pathText;
    public final RecyclerView recyclerView;
    /**
     * loading_view must be a ProgressBar, or the constructor throws ClassCastException.
     */
    public final ProgressBar loadingView;
    public final TextView compressButton;
    public final TextView unzipButton;

    /**
     * A missing id leaves its field null, so code using that field fails only on first use, with a
     * NullPointerException.
     */
    public FileListBinding(View root) {
        backButton = root.findViewById(R.id.back_button);
        titleText = root.findViewById(R.id.title_text);
        searchButton = root.findViewById(R.id.search_button);
        searchLayout = root.findViewById(R.id.search_layout);
        searchEdit = root.findViewById(R.id.search_edit);
        clearSearchButton = root.findViewById(R.id.clear_search_button);
        pathBar = root.findViewById(R.id.path_bar);
        pathText = root.findViewById(R.id.path_text);
        recyclerView = root.findViewById(R.id.recycler_view);
        loadingView = root.findViewById(R.id.loading_view);
        compressButton = root.findViewById(R.id.compress_button);
        unzipButton = root.findViewById(R.id.unzip_button);
    }
}
