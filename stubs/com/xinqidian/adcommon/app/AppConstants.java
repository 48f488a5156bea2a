package com.xinqidian.adcommon.app;

/**
 * Stand-in for the maker's SDK build constants (com.xinqidian.adcommon.app.AppConstants): the
 * store channel this build is for.
 */
public class AppConstants {
    public static final String CHANNEL = "default";
}
