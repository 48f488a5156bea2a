/*
 * Login screen: the user enters an account and a password, and a tap on the password field's
 * right-hand icon shows or hides the password. The login button is enabled only while the account
 * field has text, and a click checks both lengths before calling UserUtil.login. The reply message
 * "用户未注册" opens RegisterActivity; any other message counts as success, which stores the phone,
 * today's date and the account type, calls BaseApplication.getNumber and closes the screen.
 * onResume fills both fields from the saved registration values once after a registration, and
 * "forget password" opens a contact dialog.
 */
package com.sytatec.picture.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.sytatec.picture.R;
import com.sytatec.picture.databinding.LoginBinding;
import com.sytatec.picture.global.BaseApplication;
import com.sytatec.picture.util.DateUtils;
import com.xinqidian.adcommon.config.AppConstants;
import com.xinqidian.adcommon.base.BaseActivity;
import com.xinqidian.adcommon.base.BaseViewModel;
import com.xinqidian.adcommon.login.UserUtil;
import com.xinqidian.adcommon.util.JumpUtils;
import com.xinqidian.adcommon.util.SharedPreferencesUtil;
import com.xinqidian.adcommon.util.ToastUtils;

import java.util.Calendar;

//登录页面
public class LoginActivity extends BaseActivity<LoginBinding, BaseViewModel> {

    // 标识密码是否可见
    private boolean passwordVisible;

    @Override
    public int initContentView(Bundle savedInstanceState) {

        return R.layout.activity_login;
    }

    @Override
    public void initParam() {
        super.initParam();
    }

    @Override
    public int initVariableId() {
        return 0;
    }

    @Override
    public void initData() {
        super.initData();
        ImmersionBar.with(this)
                .reset()
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .fitsSystemWindows(false)
                .init();

        // Index 2 of the compound drawables is the right-hand icon (left, top, right, bottom
        // order); the "show" icon gets the same bounds, so swapping the two keeps the icon in the
        // same place.
        Drawable[] drawables = binding.passwordEdit.getCompoundDrawables();
        drawables[2].getBounds().width();
        // 在程序中更改右侧drawable
        Drawable drawableRight = getResources().getDrawable(R.drawable.xianshi_icon);
        // 根据原始Drawable设置新的Bounds
        drawableRight.setBounds(drawables[2].getBounds());
        binding.passwordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable drawable = binding.passwordEdit.getCompoundDrawables()[2];
                if (drawable != null && event.getAction() == MotionEvent.ACTION_UP) {
                    // A touch counts as a tap on the icon when its x is past width minus right
                    // padding minus the icon width; with width 600, padding 20 and a 48-pixel
                    // icon, any x above 532 toggles.
                    if (event.getX() > binding.passwordEdit.getWidth() - binding.passwordEdit.getPaddingRight() - drawable.getIntrinsicWidth()) {
                        // Hiding restores the layout's own icon from drawables[2], and showing
                        // uses drawableRight, so each state has its own icon and text
                        // transformation.
                        if (passwordVisible) {  // 隐藏密码，更改图标
                            passwordVisible = false;
                            binding.passwordEdit.setCompoundDrawables(null, null, drawables[2], null);
                            binding.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        } else {
                            // 显示密码，更改图标
                            passwordVisible = true;
                            binding.passwordEdit.setCompoundDrawables(null, null, drawableRight, null);
                            binding.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        }
                    }
                }
                // Returning false lets the EditText still handle the touch, so the cursor and
                // keyboard work as usual.
                return false;
            }
        });

        binding.phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the account field decides whether login is enabled; the password length is
                // checked on click.
                int length = s.length();
                if (length > 0) {
                    binding.loginButton.setEnabled(true);
                } else {
                    binding.loginButton.setEnabled(false);
                }
            }
        });

        //登录按钮
        binding.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is checked before the password, and each has its own toast. Example:
                // a 3-character account with an 8-character password passes, while a 12-character
                // account fails on the account check before the password is looked at.
                if (binding.phoneEdit.length() >= 2 && binding.phoneEdit.length() <= 11) {
                    if (binding.passwordEdit.length() >= 6 && binding.passwordEdit.length() <= 12) {
                        final String phone = binding.phoneEdit.getText().toString();
                        final String password = binding.passwordEdit.getText().toString();
                        // Only onSuccess2 acts; onSuccess, onFail and loginFial are empty, and the
                        // last argument is passed as null.
                        UserUtil.login(phone, password, new UserUtil.CallBack0() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onSuccess2(String msg) {
                                // Exact string match on the server message; any other message,
                                // whatever its text, runs the success branch.
                                if ("用户未注册".equals(msg)) {
                                    Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                                    startActivity(intent);
                                } else {
                                    ToastUtils.show("登录成功");
                                    SharedPreferencesUtil.setParam("Phone", phone);
                                    // The login date is the current time formatted by DateUtils,
                                    // and "account" is set to the fixed value "code".
                                    SharedPreferencesUtil.setParam("login_date", DateUtils.formatDate(Calendar.getInstance().getTime()));
                                    SharedPreferencesUtil.setParam("account", "code");
                                    BaseApplication.getNumber();
                                    finish();
                                }
                            }

                            @Override
                            public void onFail() {
                            }

                            @Override
                            public void loginFial() {
                            }
                        }, null);
                    } else {
                        ToastUtils.show("密码要求长度为6到12位");
                    }
                } else {
                    ToastUtils.show("用户账号要求长度为2-11位");
                }
            }
        });

        binding.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //点击注册
        binding.register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });

        binding.forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgetPwdDialog();
            }
        });
    }

    /**
     * Builds a dialog from dialog_forget_pwd; its action opens the contact in AppConstants through
     * JumpUtils and closes, the close icon only dismisses, and a tap outside also cancels.
     */
    private void showForgetPwdDialog() {
        //忘记密码提示框
        final Dialog dialog = new Dialog(this);
        View dialogView = View.inflate(this, R.layout.dialog_forget_pwd, null);
        ImageView iv_finish = dialogView.findViewById(R.id.iv_finish);
        TextView tv_again_pwd = dialogView.findViewById(R.id.tv_again_pwd);
        tv_again_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new JumpUtils(LoginActivity.this).jumpQQ(AppConstants.QQ_NUMBER);
                dialog.dismiss();
            }
        });

        iv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();
        // Applies the rounded background, sizes the window to its content and centers it; this
        // must come after setContentView, which creates the dialog's window content.
        dialogWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.shape_dialog_background));
        dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Also runs on return from RegisterActivity; the isRegister flag is cleared after use, so the
     * saved account and password fill the fields only once for each registration.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //获取注册页面的账号和密码
        if (BaseApplication.isRegister) {
            String phone = (String) SharedPreferencesUtil.getParam("Register_Phone", "");
            String pwd = (String) SharedPreferencesUtil.getParam("Register_PWD", "");

            binding.phoneEdit.setText(phone);
            binding.passwordEdit.setText(pwd);

            BaseApplication.isRegister = false;
        }
    }

    @Override
    public boolean isShowBannerAd() {
        return false;
    }

    @Override
    public boolean isShowNativeAd() {
        return false;
    }

    @Override
    public boolean isShowVerticllAndStimulateAd() {
        return false;
    }

    @Override
    public void onStimulateSuccessCall() {

    }

    @Override
    public void onStimulateSuccessDissmissCall() {

    }
}
