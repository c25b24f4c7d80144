/*
 * Paged RecyclerView adapter for works, each row holding a parent entity together with its images.
 * Rows are inflated from item_listview_grid and filled by OpusViewHolder, which also receives the
 * callback stored here so delete and share taps reach whoever set it.
 */
package com.obtador.artistalbum.ui.activity.opus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;

import com.obtador.artistalbum.R;
import com.obtador.artistalbum.db.entity.ImageParentWithImages;

public class OpusAdapter extends PagingDataAdapter<ImageParentWithImages, OpusViewHolder> {
    private OnItemClick onItemClick;

    public OpusAdapter() {
        super(new WorkDiffCallback());
    }

    @NonNull
    @Override
    public OpusViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_grid, parent, false);
        return new OpusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OpusViewHolder holder, int position) {
        // getItem can return null for a placeholder row; the holder's bind ignores null items.
        holder.bind(getItem(position), onItemClick);
    }

    private static class WorkDiffCallback extends DiffUtil.ItemCallback<ImageParentWithImages> {

        @Override
        public boolean areItemsTheSame(@NonNull ImageParentWithImages oldItem, @NonNull ImageParentWithImages newItem) {
            // Identity is the parent's id compared with equals, so two objects loaded for the same
            // stored row match.
            return oldItem.getImageParentEntity().getId_().equals(newItem.getImageParentEntity().getId_());
        }

        @Override
        public boolean areContentsTheSame(@NonNull ImageParentWithImages oldItem, @NonNull ImageParentWithImages newItem) {
            // Only file_directory_ decides whether content changed; when it matches the row is not
            // rebound, whatever its image list holds.
            return oldItem.getImageParentEntity().getFile_directory_().equals(newItem.getImageParentEntity().getFile_directory_());
        }
    }

    /**
     * The callback is handed to holders on each bind, so rows bound before this call keep a null
     * callback until rebound.
     */
    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void onDelete(ImageParentWithImages imageParentWithImages);

        void onShare(ImageParentWithImages imageParentWithImages);
    }
}
