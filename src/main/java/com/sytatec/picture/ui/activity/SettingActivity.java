/*
 * Shows a back button and, only while logged in, a logout button. Logout calls UserUtil.logout,
 * clears BaseApplication's free-use flag, shows a toast and closes the screen.
 */
package com.sytatec.picture.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.sytatec.picture.R;
import com.sytatec.picture.databinding.SettingBinding;
import com.sytatec.picture.global.BaseApplication;
import com.xinqidian.adcommon.base.BaseActivity;
import com.xinqidian.adcommon.base.BaseViewModel;
import com.xinqidian.adcommon.login.UserUtil;
import com.xinqidian.adcommon.util.SharedPreferencesUtil;
import com.xinqidian.adcommon.util.ToastUtils;

//设置页面
public class SettingActivity extends BaseActivity<SettingBinding, BaseViewModel> {

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_setting;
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

        //退出登录，回到"我的"页面后显示未登录状态
        binding.logoutButton.setVisibility(SharedPreferencesUtil.isLogin() ? View.VISIBLE : View.GONE);
        // Visibility is decided once, in initData, so it reflects the login state at the moment
        // the screen opened.
        binding.logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because mNumber is reset here, it stays 0 until BaseApplication.getNumber runs
                // again for a stored phone.
                UserUtil.logout();
                // 没有登录的账号，也就没有免费次数
                BaseApplication.mNumber = 0;
                ToastUtils.show("已退出登录");
                finish();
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
