/*
 * Lists preview bitmaps and marks at most one as selected. A click stores its position, redraws
 * every row so only that row shows the marker, and passes the position to the listener.
 */
package com.obtador.puzzleapp.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaopo.flying.puzzle.R;

import java.util.ArrayList;
import java.util.List;

// the position of a preview is its filter type
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    /**
     * Holds the caller's list itself, not a copy; getItemCount and binding read it directly.
     */
    private List<Bitmap> bitmapList = new ArrayList<>();
    private OnItemClick onItemClick;
    /**
     * -1 means nothing is selected, because no row's position can equal it.
     */
    private int selectPosition = -1;

    public void setBitmapList(List<Bitmap> bitmapList) {
        this.bitmapList = bitmapList;
        notifyDataSetChanged();
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * Clears only the marker; the listener is not called.
     */
    public void reset() {
        selectPosition = -1;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FilterViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_filter_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
        holder.image.setImageBitmap(bitmapList.get(position));
        holder.selected.setVisibility(position == selectPosition ? View.VISIBLE : View.GONE);
        // The position is captured at bind time. Every click calls notifyDataSetChanged, so all
        // rows are bound again and their listeners get current positions.
        holder.itemView.setOnClickListener(v -> {
            selectPosition = position;
            notifyDataSetChanged();
            if (onItemClick != null) {
                onItemClick.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return bitmapList.size();
    }

    static class FilterViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View selected;

        FilterViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_filter);
            selected = itemView.findViewById(R.id.v_filter_selected);
        }
    }

    public interface OnItemClick {
        void onItemClick(int filterType);
    }
}
