/*
 * Holds the back icon, the phone and password inputs and the register Button of activity_register,
 * found once by id under the given root.
 */
package com.sytatec.picture.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.sytatec.picture.R;

/** Views of activity_register. */
public class RegisterBinding {
    public final ImageView back;
    public final EditText phoneEdit;
    public final EditText passwordEdit;
    public final Button registerButton;

    /**
     * Missing ids leave their fields null.
     */
    public RegisterBinding(View root) {
        back = root.findViewById(R.id.back);
        phoneEdit = root.findViewById(R.id.phone_edit);
        passwordEdit = root.findViewById(R.id.password_edit);
        registerButton = root.findViewById(R.id.register_button);
    }
}
