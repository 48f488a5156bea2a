/*
 * Holds the views of activity_style_change2, looked up once under a root: a back button, a style
 * title, a preview image and a select photo button, then nine style entries (pencil, color pencil,
 * warm, wave, lavender, mononoke, scream, gothic, cartoon). Each entry has a LinearLayout, a name
 * TextView and a select icon ImageView that share one prefix, so an entry's three fields can be
 * found by name.
 */
package com.sytatec.picture.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatec.picture.R;

/**
 * Views of activity_style_change2.
 */
public class StyleChange2Binding {
    public final ImageView backButton;
    public final TextView styleTitle;
    public final ImageView previewImage;
    public final TextView selectPhotoButton;
    /**
     * An entry's layout, name and select icon fields come from ids with the same prefix, e.g.
     * pencil_layout, pencil_name and pencil_select_icon.
     */
    public final LinearLayout pencilLayout;
    public final TextView pencilName;
    /**
     * The select icons are ImageView, so these ids must name ImageViews in the layout, or the
     * constructor throws ClassCastException.
     */
    public final ImageView pencilSelectIcon;
    public final LinearLayout colorPencilLayout;
    public final TextView colorPencilName;
    public final ImageView colorPencilSelectIcon;
    public final LinearLayout warmLayout;
    public final TextView warmName;
    public final ImageView warmSelectIcon;
    public final LinearLayout waveLayout;
    public final TextView waveName;
    public final ImageView waveSelectIcon;
    public final LinearLayout lavenderLayout;
    public final TextView lavenderName;
    public final ImageView lavenderSelectIcon;
    public final LinearLayout mononokeLayout;
    public final TextView mononokeName;
    public final ImageView mononokeSelectIcon;
    public final LinearLayout screamLayout;
    public final TextView screamName;
    public final ImageView screamSelectIcon;
    public final LinearLayout gothicLayout;
    public final TextView gothicName;
    public final ImageView gothicSelectIcon;
    public final LinearLayout cartoonLayout;
    public final TextView cartoonName;
    public final ImageView cartoonSelectIcon;

    /**
     * There are thirty-one lookups under root, one per field; each search covers root and all its
     * descendants, and an id that is not present leaves its field null.
     */
    public StyleChange2Binding(View root) {
        backButton = root.findViewById(R.id.back_button);
        styleTitle = root.findViewById(R.id.style_title);
        previewImage = root.findViewById(R.id.preview_image);
        selectPhotoButton = root.findViewById(R.id.select_photo_button);
        // From here each group of three lines fills one entry; the fields are final, so a new
        // style's three fields must each be assigned here or compilation fails.
        pencilLayout = root.findViewById(R.id.pencil_layout);
        pencilName = root.findViewById(R.id.pencil_name);
        pencilSelectIcon = root.findViewById(R.id.pencil_select_icon);
        colorPencilLayout = root.findViewById(R.id.color_pencil_layout);
        colorPencilName = root.findViewById(R.id.color_pencil_name);
        colorPencilSelectIcon = root.findViewById(R.id.color_pencil_select_icon);
        warmLayout = root.findViewById(R.id.warm_layout);
        warmName = root.findViewById(R.id.warm_name);
        warmSelectIcon = root.findViewById(R.id.warm_select_icon);
        waveLayout = root.findViewById(R.id.wave_layout);
        waveName = root.findViewById(R.id.wave_name);
        waveSelectIcon = root.findViewById(R.id.wave_select_icon);
        lavenderLayout = root.findViewById(R.id.lavender_layout);
        lavenderName = root.findViewById(R.id.lavender_name);
        lavenderSelectIcon = root.findViewById(R.id.lavender_select_icon);
        mononokeLayout = root.findViewById(R.id.mononoke_layout);
        mononokeName = root.findViewById(R.id.mononoke_name);
        mononokeSelectIcon = root.findViewById(R.id.mononoke_select_icon);
        screamLayout = root.findViewById(R.id.scream_layout);
        screamName = root.findViewById(R.id.scream_name);
        screamSelectIcon = root.findViewById(R.id.scream_select_icon);
        gothicLayout = root.findViewById(R.id.gothic_layout);
        gothicName = root.findViewById(R.id.gothic_name);
        gothicSelectIcon = root.findViewById(R.id.gothic_select_icon);
        cartoonLayout = root.findViewById(R.id.cartoon_layout);
        cartoonName = root.findViewById(R.id.cartoon_name);
        cartoonSelectIcon = root.findViewById(R.id.cartoon_select_icon);
    }
}
