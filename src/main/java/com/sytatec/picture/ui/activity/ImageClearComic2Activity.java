/*
 * Shows a sample page for one of four image features, picked by the "title" string extra, with a
 * large preview and three thumbnail panels. initData fills the texts and images for the matching
 * title group, then wires the back, start and panel clicks. Tapping a panel moves the selection
 * mark with selectPanel and shows that panel's full image. The start button opens
 * SelectImageActivity, passing the title along. The activity listens on the default EventBus from
 * initContentView until onDestroy, and closes when a BooleanFlagE with a true flag arrives.
 */
package com.sytatec.picture.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.sytatec.picture.R;
import com.sytatec.picture.bean.BooleanFlagE;
import com.sytatec.picture.databinding.ActivityClearComic2Binding;
import com.xinqidian.adcommon.base.BaseActivity;
import com.xinqidian.adcommon.base.BaseViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ImageClearComic2Activity extends BaseActivity<ActivityClearComic2Binding, BaseViewModel> {

    /**
     * Read once in initData and compared in every panel click; if the extra is missing it is null,
     * no branch matches, and the views keep their layout defaults.
     */
    private String title;

    /**
     * Each thumbGroupN/imageGroupN pair is matched index by index, and group N belongs to the Nth
     * title in the if-chains below; panel k shows index k-1, so panel 2 under the third title
     * shows imageGroup3[1].
     */
    private int[]  thumbGroup1 = {R.drawable.pic_01_s, R.drawable.pic_02_s, R.drawable.pic_03_s};
    private int[] imageGroup1 = {R.drawable.pic_01, R.drawable.pic_02, R.drawable.pic_03};

    private int[] thumbGroup2 = {R.drawable.pic_04_s, R.drawable.pic_05_s, R.drawable.pic_06_s};
    private int[] imageGroup2 = {R.drawable.pic_04, R.drawable.pic_05, R.drawable.pic_06};

    private int[] thumbGroup3 = {R.drawable.pic_07_s, R.drawable.pic_08_s, R.drawable.pic_09_s};
    private int[] imageGroup3 = {R.drawable.pic_07, R.drawable.pic_08, R.drawable.pic_09};

    private int[] thumbGroup4 = {R.drawable.pic_10_s, R.drawable.pic_11_s, R.drawable.pic_12_s};
    private int[] imageGroup4 = {R.drawable.pic_10, R.drawable.pic_11, R.drawable.pic_12};

    @Override
    public int initContentView(Bundle savedInstanceState) {
        // Registration here is paired with the unregister in onDestroy, so toFileUI can be called
        // any time between the two.
        EventBus.getDefault().register(this);
        return R.layout.activity_clear_comic2;
    }

    @Override
    public int initVariableId() {
        return 0;
    }

    @Override
    public void initData() {
        super.initData();



        // Makes the status bar transparent with dark icons and lets the layout draw under it
        // instead of being inset.
        ImmersionBar.with(this)
                .reset()
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .fitsSystemWindows(false)
                .init();


        title = getIntent().getStringExtra("title");

        // The constant is the receiver of equals, so a null title falls through every branch
        // without an exception.
        if("清晰度增强".equals(title)) {
            binding.tvTitle.setText("清晰度增强");
            binding.tvLabel1.setText("清晰度增强图");
            binding.ivPreview.setImageResource(imageGroup1[0]);
            binding.ivThumb1.setImageResource(thumbGroup1[0]);
            binding.ivThumb2.setImageResource(thumbGroup1[1]);
            binding.ivThumb3.setImageResource(thumbGroup1[2]);
        }else if("黑白图片上色".equals(title)) {
            binding.tvTitle.setText("黑白图片上色");
            binding.tvLabel2.setText("黑白上色图");
            binding.tvLabel1.setText("原图");
            binding.ivPreview.setImageResource(imageGroup2[0]);
            binding.ivThumb1.setImageResource(thumbGroup2[0]);
            binding.ivThumb2.setImageResource(thumbGroup2[1]);
            binding.ivThumb3.setImageResource(thumbGroup2[2]);
        }else if("人像动漫化".equals(title)) {
            binding.tvTitle.setText("人像动漫化");
            binding.tvLabel1.setText("动漫化图");
            binding.ivPreview.setImageResource(imageGroup3[0]);
            binding.ivThumb1.setImageResource(thumbGroup3[0]);
            binding.ivThumb2.setImageResource(thumbGroup3[1]);
            binding.ivThumb3.setImageResource(thumbGroup3[2]);
        }else if("图像去雾".equals(title)) {
            binding.tvTitle.setText("图像去雾");
            binding.tvLabel1.setText("去雾图");
            binding.ivPreview.setImageResource(imageGroup4[0]);
            binding.ivThumb1.setImageResource(thumbGroup4[0]);
            binding.ivThumb2.setImageResource(thumbGroup4[1]);
            binding.ivThumb3.setImageResource(thumbGroup4[2]);
        }


        // Panel 1 starts selected to match the preview, which was just set to index 0 of the
        // group.
        selectPanel(1);
        //back
        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The current title is forwarded under the key "content", so the next screen gets the same
        // feature string this one was opened with.
        binding.tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ImageClearComic2Activity.this, SelectImageActivity.class);
                intent.putExtra("content", title);
                startActivity(intent);
            }
        });

        // All three panel listeners repeat the same title chain and differ only in the panel
        // number and the array index. A title outside the four only moves the selection mark and
        // leaves the preview unchanged.
        binding.panel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPanel(1);
                if("清晰度增强".equals(title)) {
                    binding.ivPreview.setImageResource(imageGroup1[0]);
                }else if("黑白图片上色".equals(title)) {
                    binding.ivPreview.setImageResource(imageGroup2[0]);
                }else if("人像动漫化".equals(title)) {
                    binding.ivPreview.setImageResource(imageGroup3[0]);
                }else if("图像去雾".equals(title)) {
                   binding.ivPreview.setImageResource(imageGroup4[0]);
                }

            }
        });

        binding.panel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPanel(2);
                if("清晰度增强".equals(title)) {
                    binding.ivPreview.setImageResource(imageGroup1[1]);
                }else if("黑白图片上色".equals(title)) {
                    binding.ivPreview.setImageResource(imageGroup2[1]);
                }else if("人像动漫化".equals(title)) {
                    binding.ivPreview.setImageResource(imageGroup3[1]);
                }else if("图像去雾".equals(title)) {
                    binding.ivPreview.setImageResource(imageGroup4[1]);
                }
            }
        });

        binding.panel3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPanel(3);
                if("清晰度增强".equals(title)) {
                    binding.ivPreview.setImageResource(imageGroup1[2]);
                }else if("黑白图片上色".equals(title)) {
                    binding.ivPreview.setImageResource(imageGroup2[2]);
                }else if("人像动漫化".equals(title)) {
                    binding.ivPreview.setImageResource(imageGroup3[2]);
                }else if("图像去雾".equals(title)) {
                    binding.ivPreview.setImageResource(imageGroup4[2]);
                }
            }
        });

    }

    /**
     * Hides all three frame and mark pairs first, then shows only pair p, so exactly one panel
     * looks selected. Any p other than 1, 2 or 3 leaves all of them hidden.
     */
    private void selectPanel(int p) {
        binding.selectedFrame1.setVisibility(View.INVISIBLE);
        binding.selectedMark1.setVisibility(View.INVISIBLE);
        binding.selectedFrame2.setVisibility(View.INVISIBLE);
        binding.selectedMark2.setVisibility(View.INVISIBLE);
        binding.selectedFrame3.setVisibility(View.INVISIBLE);
        binding.selectedMark3.setVisibility(View.INVISIBLE);
        switch (p) {
            case 1:
                binding.selectedFrame1.setVisibility(View.VISIBLE);
                binding.selectedMark1.setVisibility(View.VISIBLE);
                break;
            case 2:
                binding.selectedFrame2.setVisibility(View.VISIBLE);
                binding.selectedMark2.setVisibility(View.VISIBLE);
                break;
            case 3:
                binding.selectedFrame3.setVisibility(View.VISIBLE);
                binding.selectedMark3.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Calls the superclass back handling and then finish; the back arrow also comes here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * This screen turns off banner ads, native ads and the combined vertical and stimulate ads by
     * returning false from the three hooks.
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
     * Both stimulate callbacks are left empty, so nothing happens on this screen when they are
     * called.
     */
    @Override
    public void onStimulateSuccessCall() {

    }

    @Override
    public void onStimulateSuccessDissmissCall() {

    }

    /**
     * With EventBus's default thread mode this runs on the thread that posted the event. A null
     * event or a false flag is ignored, and a true flag closes this activity.
     */
    @Subscribe
    public void toFileUI(BooleanFlagE flagEvent) {
        if ((flagEvent != null) && flagEvent.getFlag()) {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here, after the superclass teardown, stops further BooleanFlagE events
        // from reaching the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
