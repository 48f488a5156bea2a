/*
 * Renders File rows with name, modified date, size and an icon, and keeps their selection in
 * ImageAdapter's static checkedItems map, keyed by path. The constructor calls updateFiles, which
 * unchecks every entry already in the map and adds one unchecked entry per new file. updateFiles
 * changes only the map; the rows come from the list given to the base adapter. convert reads the
 * map on each bind, so a toggled entry shows only after its row is rebound.
 */
package com.sytatec.picture.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sytatec.picture.R;
import com.sytatec.picture.util.DateUtils;
import com.sytatec.picture.util.MediaUtils;
import com.sytatec.picture.util.SystemUtils;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 文件列表：名称、大小、日期，文件夹标记、APK 图标、音频时长；可选择时文件带选中标记
 * （与 ImageAdapter 共用 checkedItems），showAction 时每项带一个操作按钮
 */
public class FileDetailAdapter extends BaseQuickAdapter<File, BaseViewHolder> {

    /**
     * Picks per-file extras in convert: "apk" loads the package icon, "music" shows the duration,
     * and "unzip" hides the check mark.
     */
    private String type;
    //点击打开而非选择
    private boolean fromUnzip;
    /**
     * Only sets the visibility of iv_action; convert attaches the click listener either way.
     */
    private boolean showAction;
    private OnFileActionListener onFileActionListener;

    public FileDetailAdapter(Context context, String type, boolean fromUnzip, int layoutResId, List<File> data) {
        // Delegates with showAction false, so rows hide the action button.
        this(context, type, fromUnzip, false, layoutResId, data);
    }

    public FileDetailAdapter(Context context, String type, boolean fromUnzip, boolean showAction, int layoutResId, List<File> data) {
        super(layoutResId, data);
        this.type = type;
        this.fromUnzip = fromUnzip;
        this.showAction = showAction;
        // Registers the initial files as unchecked and clears any selection left in the shared
        // map.
        updateFiles(data);
    }

    public interface OnFileActionListener {
        void onFileAction(File file);
    }

    public void setOnFileActionListener(OnFileActionListener listener) {
        this.onFileActionListener = listener;
    }

    /**
     * 换成新的一层文件：之前的选择作废，全部标记为未选中，新文件各记一项
     */
    public void updateFiles(List<File> files) {
        // Entries are set to false rather than removed, so paths from earlier levels stay in the
        // map and it only grows.
        for (Map.Entry<String, Boolean> entry : ImageAdapter.checkedItems.entrySet()) {
            entry.setValue(false);
        }
        for (File file : files) {
            // A repeated path maps to the same key, so each path keeps exactly one entry.
            ImageAdapter.checkedItems.put(file.getPath(), false);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, final File item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_date, DateUtils.formatDate(new Date(item.lastModified())));
        ImageView icon = helper.getView(R.id.iv_icon);
        TextView duration = helper.getView(R.id.tv_duration);
        ImageView check = helper.getView(R.id.iv_check);
        // Rows are recycled, so both views are hidden before each bind; otherwise a row would keep
        // the duration or check mark of the file it showed before.
        duration.setVisibility(View.GONE);
        check.setVisibility(View.GONE);
        if (item.isDirectory()) {
            icon.setImageResource(R.drawable.file_folder_icon);
            // Folders get an empty size and keep the check mark hidden.
            helper.setText(R.id.tv_size, "");
        } else {
            helper.setText(R.id.tv_size, MediaUtils.formatFileSize(item));
            Drawable apkIcon = null;
            // The suffix test is case-sensitive, so "X.APK" gets the generic icon.
            if ("apk".equals(type) && item.getName().endsWith(".apk")) {
                apkIcon = SystemUtils.getApkIcon(item.getPath());
            }
            // A null result from the lookup falls back to the generic file icon.
            if (apkIcon != null) {
                icon.setImageDrawable(apkIcon);
            } else {
                icon.setImageResource(R.drawable.file_item_icon);
            }
            if ("music".equals(type)) {
                duration.setText(MediaUtils.getMediaDuration(item.getPath()));
                duration.setVisibility(View.VISIBLE);
            }
            // Example: type "image" with fromUnzip false shows the mark; type "unzip" or fromUnzip
            // true leaves it hidden.
            if (!fromUnzip && !"unzip".equals(type)) {
                // Boolean.TRUE.equals treats a missing entry (null) as unchecked, so a file never
                // registered draws the unchecked shape.
                check.setImageResource(Boolean.TRUE.equals(ImageAdapter.checkedItems.get(item.getPath())) ? R.drawable.shape_file_checked : R.drawable.shape_file_unchecked);
                check.setVisibility(View.VISIBLE);
            }
        }
        View action = helper.getView(R.id.iv_action);
        action.setVisibility(showAction ? View.VISIBLE : View.GONE);
        // The listener is set on every bind so that it captures this item, since the holder can be
        // reused for another file.
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFileActionListener.onFileAction(item);
            }
        });
    }
}
