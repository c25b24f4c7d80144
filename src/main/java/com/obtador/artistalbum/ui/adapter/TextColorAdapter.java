/*
 * List of color swatches built from color resource ids. Each bind resolves the id to a color,
 * paints it into the row's GradientDrawable, and sets a click listener that hands the resolved
 * color, not the resource id, to OnItemClick.
 */
package com.obtador.artistalbum.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obtador.artistalbum.R;

import java.util.List;

public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.TextColorViewHolder> {

    private final Context context;
    /**
     * Color resource ids; the caller's list is kept as given, and a null list shows no rows.
     */
    private final List<Integer> colors;
    private OnItemClick onItemClick;

    public TextColorAdapter(Context context, List<Integer> colors) {
        this.colors = colors;
        this.context = context;
    }

    private TextColorViewHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new TextColorViewHolder(inflater.inflate(R.layout.item_color_bg, parent, false));
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    private void bind(TextColorViewHolder holder, int position) {
        // The iv_color drawable must be a GradientDrawable or the cast fails. mutate gives this
        // row its own drawable state, so recoloring one swatch does not change others loaded from
        // the same resource.
        Drawable drawable = holder.getIv_color().getDrawable();
        Integer colorRes = colors.get(position);
        int color = ContextCompat.getColor(context, colorRes);
        ((GradientDrawable) drawable.mutate()).setColor(color);
        // The listener captures the color resolved in this bind, and a later bind replaces it.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClick != null) {
                onItemClick.onClick(color);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors == null ? 0 : colors.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TextColorViewHolder holder, int position) {
        bind(holder, position);
    }

    @NonNull
    @Override
    public TextColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return create(parent);
    }

    public interface OnItemClick {
        void onClick(int color);
    }

    public static class TextColorViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iv_color;

        public TextColorViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_color = itemView.findViewById(R.id.iv_color);
        }

        public ImageView getIv_color() {
            return iv_color;
        }
    }
}
