/*
 * Shows the thumbnails for overlay choices: each item draws the current main image in a
 * NinePuzzleView and lays one resource from GridMakeActivity.shapeRes or pasterRes on top. The
 * adapter keeps one selected position that all holders read and write. A click records the item's
 * position, passes its resource id to the OnItemClick listener and rebinds every item, so only the
 * selected item shows its label. An id of -1 means no overlay.
 */
package com.obtador.artistalbum.ui.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.rennolor.scyh_account.onClick.OnMultiClickListener;

import com.obtador.artistalbum.R;
import com.obtador.artistalbum.ui.activity.GridMakeActivity;
import com.xiaopo.flying.puzzle.straight.NinePuzzleView;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailsAdapter extends RecyclerView.Adapter<ThumbnailsAdapter.ThumbnailsViewHolder> {

    /**
     * Filled once in the constructor and not changed afterwards, so the item count stays fixed.
     */
    private final List<Integer> data;
    private OnItemClick onItemClick;
    private BitmapDrawable bitmapDrawable;
    private final boolean isShape;
    /**
     * Starts at 0, so the first item shows its label before any click.
     */
    private int selectPosition;

    public ThumbnailsAdapter(BitmapDrawable bitmapDrawable, boolean isShape) {
        this.bitmapDrawable = bitmapDrawable;
        this.isShape = isShape;
        data = new ArrayList<>();
        // The mode is fixed for the adapter's life; showing shapes and stickers takes two separate
        // adapters.
        if (isShape) {
            for (int i : GridMakeActivity.shapeRes) {
                data.add(i);
            }
        } else {
            for (int i : GridMakeActivity.pasterRes) {
                data.add(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbnailsViewHolder holder, int position) {
        holder.itemView.setTag(position);
        holder.bind(position, bitmapDrawable, data.get(position), onItemClick, this);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @NonNull
    @Override
    public ThumbnailsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ThumbnailsViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_thumbnail_item, parent, false));
    }

    public void setBitmapDrawable(BitmapDrawable bitmapDrawable) {
        this.bitmapDrawable = bitmapDrawable;
        // A full refresh is needed because every item draws this same main image.
        notifyDataSetChanged();
    }

    public boolean isShape() {
        return isShape;
    }

    public static class ThumbnailsViewHolder extends RecyclerView.ViewHolder {
        private final NinePuzzleView ninePuzzleView;
        private final ImageView label;
        private final Context context;

        ThumbnailsViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            label = itemView.findViewById(R.id.label);
            ninePuzzleView = itemView.findViewById(R.id.overlay);
        }

        public void bind(int position, BitmapDrawable bitmapDrawable, Integer id, OnItemClick onItemClick, ThumbnailsAdapter thumbnailsAdapter) {
            ninePuzzleView.setBackgroundColor(context.getResources().getColor(R.color.gray, null));
            ninePuzzleView.setEnabled(false);
            ninePuzzleView.setLineWidth(2);
            ninePuzzleView.setMainDrawable(bitmapDrawable);
            // A -1 id clears the overlay instead of loading a resource. Any other id must name a
            // bitmap drawable, because the result is cast to BitmapDrawable.
            if (id != -1)
                ninePuzzleView.setOverDrawable((BitmapDrawable) ResourcesCompat.getDrawable(context.getResources(), id, null));
            else
                ninePuzzleView.setOverDrawable(null);
            // Visibility is recomputed on every bind from the shared position, so a selection
            // change must rebind all items to move the label.
            label.setVisibility(thumbnailsAdapter.selectPosition == position ? View.VISIBLE : View.GONE);
            itemView.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // The position captured at bind time is stored before the listener runs.
                    // notifyDataSetChanged then hides the old label and shows this one.
                    thumbnailsAdapter.selectPosition = position;
                    if (onItemClick != null) {
                        onItemClick.onSelect(id);
                    }
                    thumbnailsAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    public interface OnItemClick {
        void onSelect(int id);
    }
}
