package com.xinqidian.adcommon.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Stand-in for the maker's SDK base activity (com.xinqidian.adcommon.base.BaseActivity).
 * It runs the screen's hooks and creates the binding V (constructor V(View) on the content view)
 * and the view model VM (no-arg constructor) from the type arguments. No ads are shown, so the
 * ad callbacks are never called from here.
 */
public abstract class BaseActivity<V, VM extends BaseViewModel> extends AppCompatActivity {
    protected V binding;
    protected V mBinding;
    protected Context mContext;
    protected VM viewModel;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initParam();
        setContentView(initContentView(savedInstanceState));
        View root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        Type[] types = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments();
        try {
            binding = ((Class<V>) types[0]).getConstructor(View.class).newInstance(root);
            viewModel = ((Class<VM>) types[1]).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        mBinding = binding;
        initData();
        initViewObservable();
    }

    public abstract int initContentView(Bundle savedInstanceState);

    public abstract int initVariableId();

    public void initParam() {
    }

    public void initData() {
    }

    public void initViewObservable() {
    }

    /** The billing stand-in (UserUtil.alipayOrder) answers here: true when paid. */
    public void setAlipaySuccess(boolean payIsSuccess) {
    }

    public void onStimulateFallCall() {
    }

    public abstract boolean isShowBannerAd();

    public abstract boolean isShowNativeAd();

    public abstract boolean isShowVerticllAndStimulateAd();

    public abstract void onStimulateSuccessCall();

    public abstract void onStimulateSuccessDissmissCall();
}
