/*
 * Holds the views of activity_zip_file found by id under one root: a back icon, a file name input,
 * a format text and two text buttons.
 */
package com.sytatec.picture.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytatec.picture.R;

/**
 * Views of activity_zip_file.
 */
public class ActivityZipFileBinding {
    public final ImageView backButton;
    /**
     * The only input view here; other fields are ImageView or TextView.
     */
    public final EditText fileNameEdit;
    public final TextView formatText;
    public final TextView optionButton;
    public final TextView zipButton;

    public ActivityZipFileBinding(View root) {
        backButton = root.findViewById(R.id.back_button);
        fileNameEdit = root.findViewById(R.id.file_name_edit);
        formatText = root.findViewById(R.id.format_text);
        optionButton = root.findViewById(R.id.option_button);
        zipButton = root.findViewById(R.id.zip_button);
    }
}
