package com.xinqidian.adcommon.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xinqidian.adcommon.util.SharedPreferencesUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Stand-in for the maker's SDK base fragment (com.xinqidian.adcommon.base.BaseFragment).
 * It inflates the screen's layout, creates the binding V (constructor V(View) on the inflated
 * view) and the view model VM (no-arg constructor) from the type arguments, runs the screen's
 * hooks, and refreshes the login state whenever the fragment comes back into view. No ads.
 */
public abstract class BaseFragment<V, VM extends BaseViewModel> extends Fragment {
    protected V binding;
    protected V mBinding;
    protected Context mContext;
    protected VM viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParam();
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getContext();
        View root = inflater.inflate(initContentView(inflater, container, savedInstanceState), container, false);
        Type[] types = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments();
        try {
            binding = ((Class<V>) types[0]).getConstructor(View.class).newInstance(root);
            viewModel = ((Class<VM>) types[1]).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        mBinding = binding;
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            refreshLoginState(SharedPreferencesUtil.isLogin());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibilityChanged(hidden);
        // Shown before its view exists (added and shown in one step), the fragment waits for onResume.
        if (!hidden && binding != null) {
            refreshLoginState(SharedPreferencesUtil.isLogin());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onVisibleToUserChanged(isVisibleToUser);
    }

    public abstract int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    public abstract int initVariableId();

    public void initParam() {
    }

    public void initData() {
    }

    public void initListener() {
    }

    /** Called with SharedPreferencesUtil.isLogin() each time the fragment comes into view. */
    public void refreshLoginState(boolean isLogin) {
    }

    public void onVisibilityChanged(boolean hidden) {
    }

    protected void onVisibleToUserChanged(boolean isVisibleToUser) {
    }

    public abstract void loadAd();

    public abstract void closeAd();

    public abstract boolean isShowBannerAd();

    public abstract boolean isShowNativeAd();

    public abstract boolean isShowInterstitialAd();
}
