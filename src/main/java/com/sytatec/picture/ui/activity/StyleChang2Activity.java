/*
 * Shows a screen for picking one of nine picture styles and then sending the user on to choose a
 * photo. Each style row's click handler records a style key in the shared static
 * BaseApplication.mStyle, keeps the row's label, updates the title and preview image, and calls
 * updateSelectedStyle to highlight that one row. The select-photo button copies the kept label
 * into BaseApplication.styleName and starts SelectImageActivity. The activity registers with the
 * default EventBus when its layout is chosen and unregisters in onDestroy, and in between it
 * closes itself when a BooleanFlagE event with a true flag arrives.
 */
package com.sytatec.picture.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.sytatec.picture.R;
import com.sytatec.picture.bean.BooleanFlagE;
import com.sytatec.picture.databinding.StyleChange2Binding;
import com.sytatec.picture.global.BaseApplication;
import com.xinqidian.adcommon.base.BaseActivity;
import com.xinqidian.adcommon.base.BaseViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 风格转换2
 */

public class StyleChang2Activity extends BaseActivity<StyleChange2Binding, BaseViewModel> {

    /**
     * Starts with the first style's label so that pressing the select-photo button before any tap
     * still passes a name. Each tap replaces it with the trimmed text of the tapped row's name
     * view.
     */
    private String currentStyleName = "铅笔风格";

    /**
     * Preview drawables in row order. A handler that passes n to updateSelectedStyle shows
     * styleIcons[n - 1], so a new style needs its icon inserted at the matching position.
     */
    private int[] styleIcons = {R.drawable.fg_qb, R.drawable.fg_csqb, R.drawable.fg_cstk, R.drawable.fg_snc, R.drawable.fg_xyc,
            R.drawable.fg_qy, R.drawable.fg_nh, R.drawable.fg_gt, R.drawable.fg_kt};

    @Override
    public int initContentView(Bundle savedInstanceState) {
        // Registering here pairs with the unregister in onDestroy, so toFileUI can receive events
        // for the whole life of the screen.
        EventBus.getDefault().register(this);
        return R.layout.activity_style_change2;
    }

    @Override
    public int initVariableId() {
        return 0;
    }

    @Override
    public void initData() {
        super.initData();
        // Resets any earlier status-bar setup, then makes the bar transparent with dark icons and
        // lets the layout draw under it.
        ImmersionBar.with(this).reset().transparentStatusBar().statusBarDarkFont(true).fitsSystemWindows(false).init();

        // Sets the default state to match the pencil row: it is highlighted, the title shows its
        // label and mStyle holds "pencil". These three steps must agree with currentStyleName's
        // initial value. The preview image is not changed here.
        updateSelectedStyle(1);
        binding.styleTitle.setText("铅笔风格");

        BaseApplication.mStyle = "pencil";

        binding.backButton.setOnClickListener(view -> {
            onBackPressed();
        });
        //铅笔风格
        binding.pencilLayout.setOnClickListener((View view) -> {
            // Every row handler below repeats the same steps in this order: highlight its own
            // index, write its key to the shared mStyle, keep its label, show the label as the
            // title, then show its preview.
            updateSelectedStyle(1);

            BaseApplication.mStyle = "pencil";
            // The label comes from the layout's text rather than a constant, so the title and the
            // name passed on always match what the row displays.
            currentStyleName = binding.pencilName.getText().toString().trim();
            binding.styleTitle.setText(currentStyleName);
            binding.previewImage.setImageResource(styleIcons[0]);
        });
        //彩色铅笔
        binding.colorPencilLayout.setOnClickListener((View view) -> {
            updateSelectedStyle(2);

            BaseApplication.mStyle = "color_pencil";
            currentStyleName = binding.colorPencilName.getText().toString().trim();
            binding.styleTitle.setText(currentStyleName);
            binding.previewImage.setImageResource(styleIcons[1]);
        });
        //暖色
        binding.warmLayout.setOnClickListener((View view) -> {
            updateSelectedStyle(3);

            BaseApplication.mStyle = "warm";
            currentStyleName = binding.warmName.getText().toString().trim();
            binding.styleTitle.setText(currentStyleName);
            binding.previewImage.setImageResource(styleIcons[2]);
        });
        //波浪
        binding.waveLayout.setOnClickListener((View view) -> {
            updateSelectedStyle(4);

            BaseApplication.mStyle = "wave";
            currentStyleName = binding.waveName.getText().toString().trim();
            binding.styleTitle.setText(currentStyleName);
            binding.previewImage.setImageResource(styleIcons[3]);
        });
        //熏衣草
        binding.lavenderLayout.setOnClickListener((View view) -> {
            updateSelectedStyle(5);

            BaseApplication.mStyle = "lavender";
            currentStyleName = binding.lavenderName.getText().toString().trim();
            binding.styleTitle.setText(currentStyleName);
            binding.previewImage.setImageResource(styleIcons[4]);
        });
        //mononoke 风格
        binding.mononokeLayout.setOnClickListener((View view) -> {
            updateSelectedStyle(6);

            BaseApplication.mStyle = "mononoke";
            currentStyleName = binding.mononokeName.getText().toString().trim();
            binding.styleTitle.setText(currentStyleName);
            binding.previewImage.setImageResource(styleIcons[5]);
        });
        //呐喊
        binding.screamLayout.setOnClickListener((View view) -> {
            updateSelectedStyle(7);

            BaseApplication.mStyle = "scream";
            currentStyleName = binding.screamName.getText().toString().trim();
            binding.styleTitle.setText(currentStyleName);
            binding.previewImage.setImageResource(styleIcons[6]);
        });
        //哥特
        binding.gothicLayout.setOnClickListener((View view) -> {
            updateSelectedStyle(8);

            BaseApplication.mStyle = "gothic";
            currentStyleName = binding.gothicName.getText().toString().trim();
            binding.styleTitle.setText(currentStyleName);
            binding.previewImage.setImageResource(styleIcons[7]);
        });
        //漫画
        binding.cartoonLayout.setOnClickListener((View view) -> {
            // Last row: index 9 highlights the cartoon row, and preview slot 8 is the last entry
            // in styleIcons.
            updateSelectedStyle(9);

            BaseApplication.mStyle = "cartoon";
            currentStyleName = binding.cartoonName.getText().toString().trim();
            binding.styleTitle.setText(currentStyleName);
            binding.previewImage.setImageResource(styleIcons[8]);
        });
        //选择照片
        binding.selectPhotoButton.setOnClickListener((View view) -> {
            // This is the only place styleName is written. The style key is already in mStyle from
            // the last tap or from initData, so both shared values describe the same row when the
            // next screen opens.
            BaseApplication.styleName = currentStyleName;
            Intent intent = new Intent(this, SelectImageActivity.class);
            // Passes a fixed label under the "content" key rather than the chosen style. The style
            // itself travels through the BaseApplication fields.
            intent.putExtra("content", "风格转换");
            startActivity(intent);
        });

    }

    @Override
    public void onBackPressed() {
        // Calls finish explicitly after the default back handling so that both the back button and
        // the system back key close this screen.
        super.onBackPressed();
        finish();
    }

    /**
     * First resets all nine rows to the unselected icon and the 333 text color, then marks the row
     * whose 1-based index is given. For example, 3 highlights the warm row. Any value outside 1 to
     * 9 falls to the default case and leaves every row unselected.
     */
    private void updateSelectedStyle(int selectedIndex) {
        // 先重置所有选择状态
        binding.pencilSelectIcon.setImageDrawable(getResources().getDrawable(R.drawable.select_icon));
        binding.colorPencilSelectIcon.setImageDrawable(getResources().getDrawable(R.drawable.select_icon));
        binding.warmSelectIcon.setImageDrawable(getResources().getDrawable(R.drawable.select_icon));
        binding.waveSelectIcon.setImageDrawable(getResources().getDrawable(R.drawable.select_icon));
        binding.lavenderSelectIcon.setImageDrawable(getResources().getDrawable(R.drawable.select_icon));
        binding.mononokeSelectIcon.setImageDrawable(getResources().getDrawable(R.drawable.select_icon));
        binding.screamSelectIcon.setImageDrawable(getResources().getDrawable(R.drawable.select_icon));
        binding.gothicSelectIcon.setImageDrawable(getResources().getDrawable(R.drawable.select_icon));
        binding.cartoonSelectIcon.setImageDrawable(getResources().getDrawable(R.drawable.select_icon));

        binding.pencilName.setTextColor(getResources().getColor(R.color.color_333));
        binding.colorPencilName.setTextColor(getResources().getColor(R.color.color_333));
        binding.warmName.setTextColor(getResources().getColor(R.color.color_333));
        binding.waveName.setTextColor(getResources().getColor(R.color.color_333));
        binding.lavenderName.setTextColor(getResources().getColor(R.color.color_333));
        binding.mononokeName.setTextColor(getResources().getColor(R.color.color_333));
        binding.screamName.setTextColor(getResources().getColor(R.color.color_333));
        binding.gothicName.setTextColor(getResources().getColor(R.color.color_333));
        binding.cartoonName.setTextColor(getResources().getColor(R.color.color_333));
        // 根据选择的样式索引更新UI
        switch (selectedIndex) {
            // Case numbers follow the same 1-based row order as the click handlers, one above the
            // styleIcons index.
            case 1:
                binding.pencilSelectIcon.setImageDrawable(getResources().getDrawable(R.drawable.selected_icon));
                binding.pencilName.setTextColor(getResources().getColor(R.color.color_FF7450));
                break;
            case 2:
                binding.colorPencilSelectIcon.setImageDrawable(getResources().getDrawable(R.drawable.selected_icon));
                binding.colorPencilName.setTextColor(getResources().getColor(R.color.color_FF7450));
                break;
            case 3:
                binding.warmSelectIcon.setImageDrawable(getResources().getDrawable(R.drawable.selected_icon));
                binding.warmName.setTextColor(getResources().getColor(R.color.color_FF7450));
                break;
            case 4:
                binding.waveSelectIcon.setImageDrawable(getResources().getDrawable(R.drawable.selected_icon));
                binding.waveName.setTextColor(getResources().getColor(R.color.color_FF7450));
                break;
            case 5:
                binding.lavenderSelectIcon.setImageDrawable(getResources().getDrawable(R.drawable.selected_icon));
                binding.lavenderName.setTextColor(getResources().getColor(R.color.color_FF7450));
                break;
            case 6:
                binding.mononokeSelectIcon.setImageDrawable(getResources().getDrawable(R.drawable.selected_icon));
                binding.mononokeName.setTextColor(getResources().getColor(R.color.color_FF7450));
                break;
            case 7:
                binding.screamSelectIcon.setImageDrawable(getResources().getDrawable(R.drawable.selected_icon));
                binding.screamName.setTextColor(getResources().getColor(R.color.color_FF7450));
                break;
            case 8:
                binding.gothicSelectIcon.setImageDrawable(getResources().getDrawable(R.drawable.selected_icon));
                binding.gothicName.setTextColor(getResources().getColor(R.color.color_FF7450));
                break;
            case 9:
                binding.cartoonSelectIcon.setImageDrawable(getResources().getDrawable(R.drawable.selected_icon));
                binding.cartoonName.setTextColor(getResources().getColor(R.color.color_FF7450));
                break;
            default:
                break;
        }
    }


    @Override
    public boolean isShowBannerAd() {
        // All three ad hooks return false, so the base class is told to show no banner, native or
        // vertical/stimulate ads on this screen.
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

    /**
     * Left empty, as no stimulate ad is enabled here.
     */
    @Override
    public void onStimulateSuccessCall() {

    }

    @Override
    public void onStimulateSuccessDissmissCall() {

    }


    @Subscribe
    public void toFileUI(BooleanFlagE event) {
        // Ignores null events and events whose flag is false. A true flag finishes this activity,
        // which lets another screen close it through EventBus.
        if (event != null && event.getFlag()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after the base teardown so the bus keeps no reference to a destroyed
        // activity. Each register in initContentView needs this matching call.
        EventBus.getDefault().unregister(this);
    }
}
