/*
 * Introduces the image repair feature: each of three tabs shows its own highlight and indicator
 * pair and a sample preview drawable. The start button opens SelectImageActivity with the feature
 * name in the "content" extra. The screen listens on EventBus for BooleanFlagE, which is posted
 * after a result is saved to the gallery, and finishes itself then. It registers in
 * initContentView and unregisters in onDestroy.
 */
package com.sytatec.picture.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.sytatec.picture.R;
import com.sytatec.picture.bean.BooleanFlagE;
import com.sytatec.picture.databinding.ImageRepair2Binding;
import com.xinqidian.adcommon.base.BaseActivity;
import com.xinqidian.adcommon.base.BaseViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 图像修复
 */
public class ImageRepair2Activity extends BaseActivity<ImageRepair2Binding, BaseViewModel> {
    /**
     * Index i holds the sample for tab i + 1, matching the value passed to showGroup.
     */
    private int[] drawableIds = {R.drawable.xiufu_pic01, R.drawable.xiufu_pic02, R.drawable.xiufu_pic03};

    @Override
    public int initContentView(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so BooleanFlagE can close this screen.
        EventBus.getDefault().register(this);
        return R.layout.activity_image_repair2;
    }

    @Override
    public int initVariableId() {
        return 0;
    }

    @Override
    public void initData() {
        super.initData();
        ImmersionBar.with(this).reset()
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .fitsSystemWindows(false)
                .init();

        // Only the first tab's highlight is set at start; the preview drawable changes when a tab
        // is clicked.
        showGroup(1);

        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        binding.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ImageRepair2Activity.this, SelectImageActivity.class);
                // The "content" extra tells SelectImageActivity which feature the picked image is
                // for.
                intent.putExtra("content", "图像修复");
                startActivity(intent);
            }
        });

        binding.firstTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGroup(1);
                binding.previewImage.setImageResource(drawableIds[0]);
            }
        });

        binding.secondTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGroup(2);
                binding.previewImage.setImageResource(drawableIds[1]);
            }
        });

        binding.thirdTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGroup(3);
                binding.previewImage.setImageResource(drawableIds[2]);
            }
        });
    }

    /**
     * 分别显示对应的视图
     *
     * @param imageStyle 选中的样式，1~3
     */
    private void showGroup(int imageStyle) {
        // Hides all six views first so only the chosen pair shows. A value outside 1 to 3 falls to
        // default and leaves every pair hidden.
        binding.firstHighlight.setVisibility(View.INVISIBLE);
        binding.firstIndicator.setVisibility(View.INVISIBLE);
        binding.secondHighlight.setVisibility(View.INVISIBLE);
        binding.secondIndicator.setVisibility(View.INVISIBLE);
        binding.thirdHighlight.setVisibility(View.INVISIBLE);
        binding.thirdIndicator.setVisibility(View.INVISIBLE);
        switch (imageStyle) {
            case 1:
                binding.firstHighlight.setVisibility(View.VISIBLE);
                binding.firstIndicator.setVisibility(View.VISIBLE);
                break;
            case 2:
                binding.secondHighlight.setVisibility(View.VISIBLE);
                binding.secondIndicator.setVisibility(View.VISIBLE);
                break;
            case 3:
                binding.thirdHighlight.setVisibility(View.VISIBLE);
                binding.thirdIndicator.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // finish is called after the default back handling, so the screen closes either way.
        super.onBackPressed();
        finish();
    }

    /**
     * This screen turns off the banner, native and vertical/stimulate ads that BaseActivity can
     * show.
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

    /**
     * Reward-ad callbacks required by BaseActivity; no such ads appear here, so both are empty.
     */
    @Override
    public void onStimulateSuccessCall() {

    }
    @Override
    public void onStimulateSuccessDissmissCall() {

    }

    /**
     * Posted after a result is saved to the gallery. Finishing here removes this screen from
     * the back stack.
     */
    @Subscribe
    public void toFileUI(BooleanFlagE data) {
        // A null event or a false flag leaves the screen open.
        if (data != null) {
            if (data.getFlag()) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initContentView, so a destroyed screen no longer gets
        // BooleanFlagE.
        EventBus.getDefault().unregister(this);
    }
}
