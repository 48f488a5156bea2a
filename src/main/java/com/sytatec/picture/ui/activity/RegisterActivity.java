/*
 * Registers an account from the phone and password fields. Both lengths are checked locally before
 * UserUtil.register is called. On onSuccess2 the credentials are stored for the login screen,
 * BaseApplication.isRegister is set and the screen closes. onFail is shown as an account that is
 * already registered, while onSuccess and loginFial do nothing.
 */
package com.sytatec.picture.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.sytatec.picture.R;
import com.sytatec.picture.databinding.RegisterBinding;
import com.sytatec.picture.global.BaseApplication;
import com.xinqidian.adcommon.base.BaseActivity;
import com.xinqidian.adcommon.base.BaseViewModel;
import com.xinqidian.adcommon.login.UserUtil;
import com.xinqidian.adcommon.util.SharedPreferencesUtil;
import com.xinqidian.adcommon.util.ToastUtils;

//注册页面
public class RegisterActivity extends BaseActivity<RegisterBinding, BaseViewModel> {

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_register;
    }

    @Override
    public int initVariableId() {
        return 0;
    }

    @Override
    public void initData() {
        super.initData();

        binding.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //注册按钮，账号和密码的长度与登录页面一致
        binding.registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // length() counts the characters in the field. An account of 1 or 12 characters is
                // refused, while 2 and 11 both pass.
                if (binding.phoneEdit.length() < 2 || binding.phoneEdit.length() > 11) {
                    ToastUtils.show("用户账号要求长度为2-11位");
                    return;
                }
                // The password range is inclusive: 6 and 12 characters pass, 5 and 13 are refused.
                if (binding.passwordEdit.length() < 6 || binding.passwordEdit.length() > 12) {
                    ToastUtils.show("密码要求长度为6到12位");
                    return;
                }
                // The text is read only after both checks pass, and kept as finals so the
                // anonymous callback can store them.
                final String phone = binding.phoneEdit.getText().toString();
                final String password = binding.passwordEdit.getText().toString();
                UserUtil.register(phone, password, new UserUtil.CallBack0() {
                    // This screen acts only on onSuccess2, so this callback is left empty.
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onSuccess2(String msg) {
                        ToastUtils.show("注册成功");
                        // 登录页面在onResume中读取这两个值并填入表单
                        SharedPreferencesUtil.setParam("Register_Phone", phone);
                        SharedPreferencesUtil.setParam("Register_PWD", password);
                        // isRegister is a process-wide static, so it stays set until other code
                        // clears it.
                        BaseApplication.isRegister = true;
                        finish();
                    }

                    @Override
                    public void onFail() {
                        // Every failure from register gets the same already-registered message,
                        // whatever the cause.
                        ToastUtils.show("该账号已注册");
                    }

                    @Override
                    public void loginFial() {
                    }
                });
            }
        });
    }

    /**
     * Every ad type is off, and the stimulate callbacks below do nothing.
     */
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
