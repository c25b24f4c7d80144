/*
 * Selectable list of mask drawables read from either the shape masks or the grid masks of
 * GridMakeActivity, chosen by isShape. selectPosition is shared state: each holder reads it to
 * show or hide its label and writes it on click, after which the whole list is redrawn and the
 * chosen resource id is passed to OnItemClick. setShape swaps the source array and refreshes the
 * list.
 */
package com.obtador.artistalbum.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.rennolor.scyh_account.onClick.OnMultiClickListener;

import com.obtador.artistalbum.R;
import com.obtador.artistalbum.ui.activity.GridMakeActivity;

import java.util.ArrayList;
import java.util.List;

public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.MaskViewHolder> {

    private final List<Integer> data;
    /**
     * Picks the mask array used by setData; change it through setShape so the data is reloaded.
     */
    private boolean isShape = false;
    private OnItemClick onItemClick;
    /**
     * Row whose label is showing; starts at the first row and is kept when setShape swaps the
     * masks.
     */
    private int selectPosition = 0;

    public ShapeAdapter(boolean isShape) {
        this.isShape = isShape;
        data = new ArrayList<>();
        setData();
    }

    /**
     * Rebuilds the list from scratch so switching arrays leaves no entries from the old one.
     */
    private void setData() {
        data.clear();
        if (isShape) {
            for (int background : GridMakeActivity.shapeMasks) {
                data.add(background);
            }
        } else {
            for (int background : GridMakeActivity.gridMasks) {
                data.add(background);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MaskViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.itemView.setTag(position);
        holder.bind(position, data.get(position), onItemClick, this);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @NonNull
    @Override
    public MaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new MaskViewHolder(inflater.inflate(R.layout.list_shape_item, parent, false));
    }

    public static class MaskViewHolder extends RecyclerView.ViewHolder {
        private final Context context;
        private final ImageView mask;
        private final ImageView label;

        MaskViewHolder(View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            this.mask = itemView.findViewById(R.id.mask);
            this.label = itemView.findViewById(R.id.label);
        }

        public void bind(int position, Integer maskResId, OnItemClick onItemClick, ShapeAdapter adapter) {

            if (adapter.selectPosition == position) {
                label.setVisibility(View.VISIBLE);
            } else {
                label.setVisibility(View.GONE);
            }


            // A value of -1 clears the image instead of loading a drawable.
            if (maskResId != -1) {
                Drawable maskDrawable = ContextCompat
                        .getDrawable(context, maskResId);
                mask.setImageDrawable(maskDrawable);
            } else {
                mask.setImageDrawable(null);
            }

            itemView.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // The new selection is stored before the callback, then every row is rebound
                    // so the old label hides and the new one shows.
                    adapter.selectPosition = position;
                    if (onItemClick != null) {
                        onItemClick.onSelect(maskResId);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }


    public boolean isShape() {
        return isShape;
    }

    public void setShape(boolean shape) {
        isShape = shape;
        setData();
        notifyDataSetChanged();
    }

    public interface OnItemClick {
        void onSelect(int maskResId);
    }
}
