/*
 * Glide loads each File into the thumbnail, and the check drawable is chosen from the static map
 * when the item is bound, so a toggle shows only after that item is rebound.
 */
package com.sytatec.picture.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sytatec.picture.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 图片、视频网格：缩略图和选中标记。checkedItems 为每个展示的文件记一项（路径 -> 是否选中），
 * 由页面点击时切换
 */
public class ImageAdapter extends BaseQuickAdapter<File, BaseViewHolder> {

    /**
     * Static, so it outlives any adapter instance and is the same map FileDetailAdapter resets.
     */
    public static HashMap<String, Boolean> checkedItems = new HashMap<>();

    private Context context;

    public ImageAdapter(Context context, int layoutResId, List<File> data) {
        super(layoutResId, data);
        this.context = context;
        // Each path in data is set to false; paths not in data keep their values, unlike
        // FileDetailAdapter.updateFiles, which unchecks them all.
        for (File file : data) {
            checkedItems.put(file.getPath(), false);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, File item) {
        ImageView thumb = helper.getView(R.id.iv_thumb);
        Glide.with(context).load(item).into(thumb);
        ImageView check = helper.getView(R.id.iv_check);
        // A path with no entry (null) draws the unchecked shape.
        check.setImageResource(Boolean.TRUE.equals(checkedItems.get(item.getPath())) ? R.drawable.shape_file_checked : R.drawable.shape_file_unchecked);
    }
}
