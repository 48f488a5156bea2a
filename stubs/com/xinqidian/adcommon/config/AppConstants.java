package com.xinqidian.adcommon.config;

/**
 * Stand-in for the maker's SDK constants (com.xinqidian.adcommon.config.AppConstants): the QQ
 * number the forgotten-password dialog opens.
 */
public class AppConstants {
    public static final String QQ_NUMBER = "123456789";
}
