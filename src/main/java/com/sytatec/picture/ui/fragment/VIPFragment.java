/*
 * A membership purchase screen with five plan rows. Clicking a row copies that row's displayed
 * price into price and tvPayPrice, sets planTitle and months, and highlights the row through
 * selectPlan. The pay button sends these three fields to UserUtil.alipayOrder when the user is
 * logged in, and otherwise shows a toast and opens LoginActivity. The fields start as the one-year
 * plan, matching the selectPlan(1) call in initData.
 */
package com.sytatec.picture.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sytatec.picture.R;
import com.sytatec.picture.databinding.FragmentVipBinding;
import com.sytatec.picture.ui.activity.LoginActivity;
import com.xinqidian.adcommon.base.BaseFragment;
import com.xinqidian.adcommon.base.BaseViewModel;
import com.xinqidian.adcommon.login.UserUtil;
import com.xinqidian.adcommon.util.SharedPreferencesUtil;
import com.xinqidian.adcommon.util.ToastUtils;

public class VIPFragment extends BaseFragment<FragmentVipBinding, BaseViewModel> {

    /**
     * These three fields are the state shared between the plan rows and the pay button. price
     * starts as the literal "128" and is read from tvYearPrice only once the year row is clicked.
     */
    private String planTitle  = "一年会员";
    private String price  = "128";
    /**
     * Set to 12, 3 or 1 by the month-based rows. The two count-based rows also set 1.
     */
    private int months  = 12;


    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_vip;
    }

    @Override
    public int initVariableId() {
        return 0;
    }


    @Override
    public void initData() {
        super.initData();

        // The first row is highlighted and the default price is shown, so paying without choosing
        // a plan uses the year defaults.
        selectPlan(1);
        binding.tvPayPrice.setText(price);
        // setFlags replaces the paint's whole flag set with only the strike-through flag rather
        // than adding to the existing flags.
        binding.tvYearOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        binding.tvThreeMonthOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        binding.tvMonthOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线

        binding.tvFortyTimesOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        binding.tvTenTimesOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线

        binding.yearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount charged is the row's displayed text, trimmed, so changing the
                // layout's price text changes what alipayOrder receives.
                price = binding.tvYearPrice.getText().toString().trim();
                binding.tvPayPrice.setText(price);
                planTitle = "一年会员";
                months = 12;
                selectPlan(1);
            }
        });

        binding.threeMonthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                price = binding.tvThreeMonthPrice.getText().toString().trim();
                binding.tvPayPrice.setText(price);
                planTitle = "三个月会员";
                months = 3;
                selectPlan(2);
            }
        });

        binding.monthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                price = binding.tvMonthPrice.getText().toString().trim();
                binding.tvPayPrice.setText(price);
                planTitle = "一个月会员";
                months = 1;
                selectPlan(3);
            }
        });

        binding.fortyTimesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                price = binding.tvFortyTimesPrice.getText().toString().trim();
                binding.tvPayPrice.setText(price);
                // The count-based plan still passes months = 1 to alipayOrder.
                planTitle = "40次";
                months = 1;
                selectPlan(4);
            }
        });

        binding.tenTimesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                price = binding.tvTenTimesPrice.getText().toString().trim();
                binding.tvPayPrice.setText(price);
                planTitle = "10次";
                months = 1;
                selectPlan(5);
            }
        });

        binding.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // alipayOrder gets the current title, price and months with a null final argument.
                // Logged-out users are sent to LoginActivity first.
                if (SharedPreferencesUtil.isLogin()) {
                    UserUtil.alipayOrder(planTitle, price, months,getActivity(), null);
                } else {
                    ToastUtils.show("请先登录");
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });

        binding.tvVipExplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVipExplainDialog();
            }
        });
    }

    /*会员说明*/
    private void showVipExplainDialog() {
        // The explanation dialog sizes to its content and is centered. Both the close text and a
        // touch outside dismiss it.
        Dialog dialog = new Dialog(getActivity());
        View menuView = View.inflate(getActivity(), R.layout.dialog_vip_explain, null);
        TextView tv_close = menuView.findViewById(R.id.tv_close);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(menuView);
        //设置window
        Window window = dialog.getWindow();

        //设置背景圆角

        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_dialog_background22));
        //居中显示
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        //点击屏幕以外其他地方隐藏弹窗
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /*高亮选中的套餐*/
    private void selectPlan(int what) {
        // Every row is reset to the unselected background first, so exactly one row is
        // highlighted. The mapping is 1 year, 2 three months, 3 one month, 4 forty times and 5 ten
        // times, and any other value leaves none highlighted.
        binding.yearLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_bill_bg4));
        binding.threeMonthLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_bill_bg4));
        binding.monthLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_bill_bg4));
        binding.fortyTimesLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_bill_bg4));
        binding.tenTimesLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_bill_bg4));

        switch (what){
            case 1:
                binding.yearLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_bill_bg5));
                break;
            case 2:
                binding.threeMonthLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_bill_bg5));
                break;
            case 3:
                binding.monthLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_bill_bg5));
                break;
            case 4:
                binding.fortyTimesLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_bill_bg5));
                break;
            case 5:
                binding.tenTimesLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_bill_bg5));
                break;
        }
    }

    @Override
    public void loadAd() {
    }

    @Override
    public void closeAd() {
    }

    @Override
    public void initParam() {
        super.initParam();

    }

    @Override
    public boolean isShowBannerAd() {
        return false;
    }

    @Override
    public boolean isShowNativeAd() {
        return false;
    }

    /**
     * With all three ad flags false and loadAd and closeAd empty, this screen requests no ads.
     */
    @Override
    public boolean isShowInterstitialAd() {
        return false;
    }

    @Override
    public void onVisibilityChanged(boolean hidden) {
        super.onVisibilityChanged(hidden);
        // Only a true flag logs. Otherwise the change is just passed to super.
        if (hidden) {
            Log.e("aaa", "..."+"vip");
        }
    }
}
