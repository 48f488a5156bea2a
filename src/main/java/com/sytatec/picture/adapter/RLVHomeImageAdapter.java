/*
 * Adapts a List<File> for a RecyclerView. Each holder is inflated from item_home_image and caches
 * its four views. onBindViewHolder fills the name, a line with the size and the date, and a Glide
 * thumbnail. updateFiles replaces the list reference and redraws every row, and getItemCount
 * treats a null list as empty.
 */
package com.sytatec.picture.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sytatec.picture.R;
import com.sytatec.picture.util.DateUtils;
import com.sytatec.picture.util.MediaUtils;

import java.io.File;
import java.util.List;

/**
 * The files listed under "My": thumbnail, name, size and date; a tap on the item or on its more
 * button goes to the HomeWordClickListener with the item's position.
 */
public class RLVHomeImageAdapter extends RecyclerView.Adapter<RLVHomeImageAdapter.ViewHolder> {

    private Context context;
    private List<File> files;
    /**
     * Null until setOnHomeWordClickListener is called; taps are ignored in the meantime.
     */
    private HomeWordClickListener listener;

    public RLVHomeImageAdapter(Context context, List<File> files) {
        this.context = context;
        // Keeps the caller's list itself; a null list shows zero items.
        this.files = files;
    }

    public interface HomeWordClickListener {
        void onItemClick(int position);

        void onEditClick(int position);
    }

    public void setOnHomeWordClickListener(HomeWordClickListener listener) {
        this.listener = listener;
    }

    public void updateFiles(List<File> files) {
        this.files = files;
        // notifyDataSetChanged rebinds every row, without per-item change animations.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false, so the parent's layout params are applied while the RecyclerView
        // adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        File file = files.get(position);
        holder.tvName.setText(file.getName());
        // Size and date are joined by two spaces; the date is lastModified in milliseconds, passed
        // as a string and formatted with DEFAULT_PATTERN.
        holder.tvInfo.setText(MediaUtils.formatFileSize(file) + "  "
                + DateUtils.formatTimestamp(String.valueOf(file.lastModified()), DateUtils.DEFAULT_PATTERN));
        Glide.with(context).load(file).into(holder.ivImage);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time rather than captured at bind, so the
                    // listener gets the current index after inserts or removals; it is NO_POSITION
                    // (-1) while a layout is pending.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        // The more button consumes its own click, so tapping it calls onEditClick and not
        // onItemClick.
        holder.ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEditClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items instead of throwing.
        return files == null ? 0 : files.size();
    }

    /**
     * Looks each view up once per holder, so binding needs no findViewById calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        TextView tvName;
        TextView tvInfo;
        ImageView ivMore;

        ViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
            tvName = itemView.findViewById(R.id.tv_name);
            tvInfo = itemView.findViewById(R.id.tv_info);
            ivMore = itemView.findViewById(R.id.iv_more);
        }
    }
}
