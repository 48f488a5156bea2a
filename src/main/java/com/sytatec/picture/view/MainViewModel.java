package com.sytatec.picture.view;

import com.xinqidian.adcommon.base.BaseViewModel;

/** The view model of MyFragment. */
public class MainViewModel extends BaseViewModel {

    public MainViewModel() {
    }
}
