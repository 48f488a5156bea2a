/*
 * Holds the back icon and logout text of activity_setting, found once by id under one root view.
 */
package com.sytatec.picture.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytatec.picture.R;

/** Views of activity_setting. */
public class SettingBinding {
    public final ImageView back;
    public final TextView logoutButton;

    public SettingBinding(View root) {
        back = root.findViewById(R.id.back);
        logoutButton = root.findViewById(R.id.logout_button);
    }
}
