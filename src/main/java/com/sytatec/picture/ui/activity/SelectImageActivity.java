/*
 * initParam reads the target from the "content" extra before initData uses it as the title.
 * initData fills a three-column grid from PhotoLoader's callback. A tap then maps content to a
 * screen in openScreen. The list photos is shared by the adapter and the callback: the callback
 * replaces the whole list and redraws the grid, and the adapter reads from it on each bind and
 * tap.
 */
package com.sytatec.picture.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sytatec.picture.R;
import com.sytatec.picture.databinding.ActivitySelectImageBinding;
import com.sytatec.picture.util.PhotoLoader;
import com.xinqidian.adcommon.base.BaseActivity;
import com.xinqidian.adcommon.base.BaseViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo picker: a grid of the gallery's photos. A tap opens the screen for the "content"
 * extra with the photo's path and closes the picker.
 */
public class SelectImageActivity extends BaseActivity<ActivitySelectImageBinding, BaseViewModel> {

    /**
     * When the extra is missing, content is null, so no equals check in openScreen matches and
     * every tap opens nothing.
     */
    private String content;
    /**
     * The list is only ever cleared and refilled in place, so the adapter keeps reading the same
     * reference.
     */
    private List<String> photos = new ArrayList<>();

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_select_image;
    }

    @Override
    public int initVariableId() {
        return 0;
    }

    @Override
    public void initParam() {
        super.initParam();
        content = getIntent().getStringExtra("content");
    }

    @Override
    public void initData() {
        super.initData();
        binding.tvTitle.setText(content);
        binding.ivBack.setOnClickListener(v -> onBackPressed());

        PhotoAdapter adapter = new PhotoAdapter();
        // The grid is three photos wide, in the order the loader delivers them.
        binding.recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        binding.recyclerView.setAdapter(adapter);
        // The loader starts in its constructor and delivers once the activity starts.
        new PhotoLoader(this).setCallback(images -> {
            photos.clear();
            photos.addAll(images);
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Opens the screen for content with the photo; an unknown content opens nothing.
     */
    private void openScreen(String path) {
        // Several titles share one screen: four titles open ImageClearComicActivity and two open
        // StretchingOrContrastActivity. The "title" extra passes content on, so a shared screen
        // can tell which title it was opened for.
        Class<?> screen = null;
        if ("风格转换".equals(content)) {
            screen = StyleChangActivity.class;
        } else if ("图片放大".equals(content)) {
            screen = ImageEnlargeActivity.class;
        } else if ("清晰度增强".equals(content) || "黑白图片上色".equals(content)
                || "人像动漫化".equals(content) || "图像去雾".equals(content)) {
            screen = ImageClearComicActivity.class;
        } else if ("对比度增强".equals(content) || "拉伸恢复".equals(content)) {
            screen = StretchingOrContrastActivity.class;
        } else if ("图像修复".equals(content)) {
            screen = ImageRepairActivity.class;
        }
        if (screen != null) {
            Intent intent = new Intent(this, screen);
            intent.putExtra("path", path);
            intent.putExtra("title", content);
            // crop is always false from this screen.
            intent.putExtra("crop", false);
            startActivity(intent);
            // Finishing right after the start takes the picker off the back stack, so pressing
            // back on the opened screen skips it.
            finish();
        }
    }

    private class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {

        @NonNull
        @Override
        public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PhotoHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_select_image, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
            // Glide loads each path into the cell, with requests tied to this activity's
            // lifecycle.
            Glide.with(SelectImageActivity.this).load(photos.get(position)).into(holder.ivPhoto);
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }

        class PhotoHolder extends RecyclerView.ViewHolder {
            final ImageView ivPhoto;

            PhotoHolder(View itemView) {
                super(itemView);
                ivPhoto = itemView.findViewById(R.id.iv_photo);
                // getAdapterPosition is read when the tap happens, not when the holder is created,
                // so a recycled holder opens the photo it shows now.
                itemView.setOnClickListener(v -> openScreen(photos.get(getAdapterPosition())));
            }
        }
    }

    /**
     * Every ad type is off, and the stimulate callbacks below do nothing.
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
