/*
 * Grid adapter that shows one square image per path, with optional number labels, a selection
 * marker and a long-image badge. Callers fill it through setPaths and tune it through the setters;
 * the setters other than setPaths do not notify, so their values take effect on the next bind.
 * Each bind sizes the image view, loads the path with Glide or shows an add-picture placeholder
 * for a null or empty path, then sets label, marker and badge.
 */
package com.obtador.artistalbum.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obtador.artistalbum.R;

import java.util.ArrayList;
import java.util.List;

public class NinePatchAdapter extends RecyclerView.Adapter<NinePatchAdapter.NinePatchViewHolder> {

    /**
     * The list object is owned here and never replaced; setPaths copies the caller's items into
     * it.
     */
    private final List<String> paths;
    private final Context context;
    private boolean selectable;
    /**
     * Position whose select view shows select_label_bg; starts at 8.
     */
    private int selectPosition;
    private int labelStyle;
    private boolean showLabel;
    /**
     * Side of each image view in pixels, 200 until setImageSize changes it.
     */
    private int imageSize = 200;
    /**
     * Only the value 1 can show the long badge.
     */
    private int longMode;

    public NinePatchAdapter(Context context) {
        this.selectPosition = 8;
        this.context = context;
        paths = new ArrayList<>();
    }

    public int getLabelStyle() {
        return labelStyle;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }


    /**
     * Ids equal positions; RecyclerView uses them only when stable ids are enabled.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public void onBind(NinePatchViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        // Width and height both take imageSize, so every cell is square.
        ViewGroup.LayoutParams layoutParams = holder.img.getLayoutParams();
        layoutParams.width = imageSize;
        layoutParams.height = imageSize;
        holder.img.setLayoutParams(layoutParams);
        String path = paths.get(position);
        // A null or empty path draws the placeholder on a light grey background with CENTER_INSIDE
        // scaling; failed Glide loads fall back to the same drawable.
        if (path == null || path.equals("")) {
            holder.img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.img.setBackgroundColor(Color.parseColor("#eeeeee"));
            holder.img.setImageResource(R.drawable.ic_add_pic);
        } else {
            Glide.with(context).load(path).error(R.drawable.ic_add_pic).into(holder.img);
        }
        // Style 2 numbers in reverse: with 5 paths, position 0 shows "5" and position 4 shows "1".
        // Any other style shows position plus one.
        if (labelStyle == 2) {
            holder.label.setText(String.valueOf(paths.size() - position));
        } else {
            holder.label.setText(String.valueOf(position + 1));
        }
        if (showLabel) {
            holder.label.setVisibility(View.VISIBLE);
        } else {
            holder.label.setVisibility(View.GONE);
        }
        if (selectable) {
            //selectable
            holder.select.setVisibility(View.VISIBLE);
        } else {
            //not selectable
            holder.select.setVisibility(View.GONE);
        }
            // The marker image is chosen whether or not selectable is set; selectable only decides
            // whether the select view is visible.
            if (position == selectPosition) {
                holder.select.setImageResource(R.drawable.select_label_bg);
            } else {
                holder.select.setImageDrawable(null);
            }
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // With longMode 1 the badge shows only for cells that have a real path, never for
        // placeholders.
        if (longMode == 1) {
            if (path != null && !path.isEmpty()) {
                holder.tv_long.setVisibility(View.VISIBLE);
            } else {
                holder.tv_long.setVisibility(View.GONE);
            }

        } else {
            holder.tv_long.setVisibility(View.GONE);
        }
    }

    private OnImageClick clickListener;

    public void setClickListener(OnImageClick clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Clears then copies, so later changes to the caller's list do not reach this adapter; the
     * caller's list must not be null.
     */
    public void setPaths(List<String> paths) {
        this.paths.clear();
        this.paths.addAll(paths);
        notifyDataSetChanged();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setLabelStyle(int labelStyle) {
        this.labelStyle = labelStyle;
    }

    /**
     * 是否显示标签
     */
    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    /**
     * Takes pixels, not dp; applies from the next bind.
     */
    public void setImageSize(int size) {
        imageSize = size;
    }

    public void setLongMode(int longMode) {
        this.longMode = longMode;
    }

    @Override
    public int getItemCount() {
        return paths != null ? paths.size() : 0;
    }

    @NonNull
    @Override
    public NinePatchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new NinePatchViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gridview, parent, false));
    }

    @Override
    public void onBindViewHolder(NinePatchAdapter.NinePatchViewHolder holder, int position) {
        onBind(holder, position);
    }


    /**
     * Finds the four child views once in the constructor so each bind skips findViewById.
     */
    static class NinePatchViewHolder extends RecyclerView.ViewHolder {

        ImageView img;
        TextView label;
        ImageView select;
        TextView tv_long;

        NinePatchViewHolder(NinePatchAdapter adapter, View view) {
            super(view);
            img = view.findViewById(R.id.img);
            label = view.findViewById(R.id.label);
            select = view.findViewById(R.id.select);
            tv_long = view.findViewById(R.id.tv_long);
        }
    }


    public interface OnImageClick {
        void onImageClick(View view, int position);
    }
}
