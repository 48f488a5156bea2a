/*
 * Builds the launcher's home panel and tab bar. initData adds both fragments in one transaction,
 * wires every feature entry and tab, and ends on the home tab. Every tab tap, toHome and toMy all
 * go through showTab, which shows at most one fragment and switches the home panel and tab colours
 * to match. Feature entries start other screens: some directly, some through the photo picker with
 * a "content" extra, and four through the clear/comic intro with a "title" extra. A LiveDataBus
 * observer deletes the paths posted on "deleteFile" off the main thread.
 */
package com.sytatec.picture.ui.activity;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.blankj.utilcode.util.FileUtils;
import com.sytatec.picture.R;
import com.sytatec.picture.databinding.ActivityMainBinding;
import com.sytatec.picture.global.StoragePaths;
import com.sytatec.picture.ui.fragment.MyFragment;
import com.sytatec.picture.ui.fragment.VIPFragment;
import com.xinqidian.adcommon.base.BaseActivity;
import com.xinqidian.adcommon.base.BaseViewModel;
import com.xinqidian.adcommon.bus.LiveDataBus;

/**
 * The launcher: a home panel with one entry per feature, and tabs for home, VIP and My. Both
 * fragments are added once and then only shown or hidden, so MyFragment stays registered for the
 * events that switch to it and reload its list.
 */
public class MainActivity extends BaseActivity<ActivityMainBinding, BaseViewModel> {

    /** The screens' shared folders, each ending in "/". Only zipDir is under imageDir, so My lists the zips. */
    public static final String cropDir = StoragePaths.rootDir + "/crop/";
    public static final String uploadDir = StoragePaths.uploadDir + "/";
    public static final String zipDir = StoragePaths.imageDir + "/";
    /**
     * unzipDir sits beside imageDir, not under it, so extracted folders never appear in My's list.
     */
    public static final String unzipDir = StoragePaths.rootDir + "/unzip/";

    private VIPFragment vipFragment;
    private MyFragment myFragment;

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_main;
    }

    @Override
    public int initVariableId() {
        return 0;
    }

    @Override
    public void initData() {
        super.initData();
        // Both fragments are created once here, and showTab keeps using these same instances, so
        // showTab must not run before this point.
        vipFragment = new VIPFragment();
        myFragment = MyFragment.newInstance();
        // Both fragments share one container and are added in a single commit. The toHome call
        // right after hides them both, because home is neither fragment.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, vipFragment)
                .add(R.id.fragment_container, myFragment)
                .commit();
        toHome();

        binding.tvStyleChange.setOnClickListener(v -> startActivity(new Intent(this, StyleChang2Activity.class)));
        // Enlarge, contrast and stretch go straight to the picker, whose content extra decides the
        // screen it opens. Clarity, colourise, anime and dehaze open an intro screen first, with
        // the same text as its title.
        binding.tvEnlarge.setOnClickListener(v -> selectImage("图片放大"));
        binding.tvClarity.setOnClickListener(v -> openClearComic("清晰度增强"));
        binding.tvColourise.setOnClickListener(v -> openClearComic("黑白图片上色"));
        binding.tvAnime.setOnClickListener(v -> openClearComic("人像动漫化"));
        binding.tvDehaze.setOnClickListener(v -> openClearComic("图像去雾"));
        binding.tvContrast.setOnClickListener(v -> selectImage("对比度增强"));
        binding.tvStretch.setOnClickListener(v -> selectImage("拉伸恢复"));
        binding.tvRepair.setOnClickListener(v -> startActivity(new Intent(this, ImageRepair2Activity.class)));
        // Compression opens the file list in its "image" mode rather than the picker.
        binding.tvCompress.setOnClickListener(v -> {
            Intent intent = new Intent(this, FileListActivity.class);
            intent.putExtra("type", "image");
            startActivity(intent);
        });

        binding.tvTabHome.setOnClickListener(v -> toHome());
        // VIP has no helper of its own like toHome and toMy, so it calls showTab(2) directly.
        binding.tvTabVip.setOnClickListener(v -> showTab(2));
        binding.tvTabMy.setOnClickListener(v -> toMy());
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        // UnzipActivity posts its extracted folder here when it is destroyed; this screen
        // outlives it and deletes the folder in the background.
        LiveDataBus.get().with("deleteFile", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String path) {
                // observe ties delivery to this activity's lifecycle, so a path arrives only while
                // the activity is at least started. Each path gets its own thread, so deleting a
                // large folder never blocks the UI.
                new Thread() {
                    @Override
                    public void run() {
                        FileUtils.delete(path);
                    }
                }.start();
            }
        });
    }

    private void selectImage(String content) {
        Intent intent = new Intent(this, SelectImageActivity.class);
        intent.putExtra("content", content);
        startActivity(intent);
    }

    private void openClearComic(String title) {
        Intent intent = new Intent(this, ImageClearComic2Activity.class);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * toHome and toMy are public, while VIP is reachable only through its tab.
     */
    public void toHome() {
        showTab(1);
    }

    public void toMy() {
        showTab(3);
    }

    /**
     * 1 home, 2 VIP, 3 My. toMy also runs from an event while another screen is on top, after
     * this one saved its state, hence commitAllowingStateLoss.
     */
    private void showTab(int tab) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Tab 1 hides both fragments and shows homeLayout. Tab 2 shows VIP and hides My, and tab 3
        // does the reverse. Any other number hides everything, including the home panel.
        if (tab == 2) {
            transaction.show(vipFragment);
        } else {
            transaction.hide(vipFragment);
        }
        if (tab == 3) {
            transaction.show(myFragment);
        } else {
            transaction.hide(myFragment);
        }
        transaction.commitAllowingStateLoss();
        binding.homeLayout.setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
        // The selected tab's label gets color_FF7450, and the other two get color_333.
        binding.tvTabHome.setTextColor(getResources().getColor(tab == 1 ? R.color.color_FF7450 : R.color.color_333));
        binding.tvTabVip.setTextColor(getResources().getColor(tab == 2 ? R.color.color_FF7450 : R.color.color_333));
        binding.tvTabMy.setTextColor(getResources().getColor(tab == 3 ? R.color.color_FF7450 : R.color.color_333));
    }

    /**
     * This screen turns off every ad type that BaseActivity offers, and the two stimulate
     * callbacks below do nothing.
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

    @Override
    public void onStimulateSuccessCall() {

    }

    @Override
    public void onStimulateSuccessDissmissCall() {

    }
}
