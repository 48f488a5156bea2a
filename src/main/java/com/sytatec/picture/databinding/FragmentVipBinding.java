/*
 * Holds the views of fragment_vip, found once under a root. There are five option layouts (year,
 * three months, month, forty times, ten times), each with a price and an original price text, plus
 * a pay price text, an explain text and a pay button.
 */
package com.sytatec.picture.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatec.picture.R;

/** Views of fragment_vip. */
public class FragmentVipBinding {
    /**
     * The option layouts are LinearLayout and the prices TextView; a layout that puts another view
     * class under these ids makes the constructor throw ClassCastException.
     */
    public final LinearLayout yearLayout;
    public final LinearLayout threeMonthLayout;
    public final LinearLayout monthLayout;
    public final LinearLayout fortyTimesLayout;
    public final LinearLayout tenTimesLayout;
    /**
     * The two price fields of one option share its prefix, e.g. tvMonthPrice with
     * tvMonthOriginalPrice.
     */
    public final TextView tvYearPrice;
    public final TextView tvYearOriginalPrice;
    public final TextView tvThreeMonthPrice;
    public final TextView tvThreeMonthOriginalPrice;
    public final TextView tvMonthPrice;
    public final TextView tvMonthOriginalPrice;
    public final TextView tvFortyTimesPrice;
    public final TextView tvFortyTimesOriginalPrice;
    public final TextView tvTenTimesPrice;
    public final TextView tvTenTimesOriginalPrice;
    public final TextView tvPayPrice;
    public final TextView tvVipExplain;
    public final TextView payButton;

    /**
     * An id absent from the layout leaves its field null.
     */
    public FragmentVipBinding(View root) {
        yearLayout = root.findViewById(R.id.year_layout);
        threeMonthLayout = root.findViewById(R.id.three_month_layout);
        monthLayout = root.findViewById(R.id.month_layout);
        fortyTimesLayout = root.findViewById(R.id.forty_times_layout);
        tenTimesLayout = root.findViewById(R.id.ten_times_layout);
        tvYearPrice = root.findViewById(R.id.tv_year_price);
        tvYearOriginalPrice = root.findViewById(R.id.tv_year_original_price);
        tvThreeMonthPrice = root.findViewById(R.id.tv_three_month_price);
        tvThreeMonthOriginalPrice = root.findViewById(R.id.tv_three_month_original_price);
        tvMonthPrice = root.findViewById(R.id.tv_month_price);
        tvMonthOriginalPrice = root.findViewById(R.id.tv_month_original_price);
        tvFortyTimesPrice = root.findViewById(R.id.tv_forty_times_price);
        tvFortyTimesOriginalPrice = root.findViewById(R.id.tv_forty_times_original_price);
        tvTenTimesPrice = root.findViewById(R.id.tv_ten_times_price);
        tvTenTimesOriginalPrice = root.findViewById(R.id.tv_ten_times_original_price);
        tvPayPrice = root.findViewById(R.id.tv_pay_price);
        tvVipExplain = root.findViewById(R.id.tv_vip_explain);
        payButton = root.findViewById(R.id.pay_button);
    }
}
