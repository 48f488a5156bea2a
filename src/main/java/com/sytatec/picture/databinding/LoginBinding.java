/*
 * Holds the views of activity_login found once under a root: a back icon, phone and password
 * inputs, a forget password text, a login Button and a register text.
 */
package com.sytatec.picture.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytatec.picture.R;

/** Views of activity_login. */
public class LoginBinding {
    public final ImageView back;
    public final EditText phoneEdit;
    public final EditText passwordEdit;
    public final TextView forgetPassword;
    /**
     * Typed as Button rather than TextView, so login_button must be a Button (or a subclass) in
     * the layout, or construction throws ClassCastException.
     */
    public final Button loginButton;
    public final TextView register;

    public LoginBinding(View root) {
        back = root.findViewById(R.id.back);
        phoneEdit = root.findViewById(R.id.phone_edit);
        passwordEdit = root.findViewById(R.id.password_edit);
        forgetPassword = root.findViewById(R.id.forget_password);
        loginButton = root.findViewById(R.id.login_button);
        register = root.findViewById(R.id.register);
    }
}
