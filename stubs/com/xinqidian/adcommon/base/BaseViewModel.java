package com.xinqidian.adcommon.base;

/**
 * Stand-in for the maker's SDK view model base (com.xinqidian.adcommon.base.BaseViewModel).
 * The base activity and fragment create it by its public no-arg constructor.
 */
public class BaseViewModel {
}
