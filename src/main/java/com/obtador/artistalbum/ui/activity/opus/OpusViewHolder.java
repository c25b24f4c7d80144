/*
 * Binds one work row: a three-column grid of its image paths through a fresh NinePatchAdapter, a
 * thumbnail of the original image, and delete and share buttons that call back into the adapter's
 * OnItemClick with this item.
 */
package com.obtador.artistalbum.ui.activity.opus;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rennolor.scyh_account.onClick.OnMultiClickListener;

import com.bumptech.glide.Glide;
import com.obtador.artistalbum.R;
import com.obtador.artistalbum.db.entity.ImageEntity;
import com.obtador.artistalbum.db.entity.ImageParentWithImages;
import com.obtador.artistalbum.ui.adapter.NinePatchAdapter;
import com.obtador.artistalbum.util.DimensUtil;
import com.obtador.artistalbum.view.CustomRecycleView;

import java.util.ArrayList;
import java.util.List;

public class OpusViewHolder extends RecyclerView.ViewHolder {

    private final Context context;

    public OpusViewHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    public void bind(ImageParentWithImages imageParentWithImages, OpusAdapter.OnItemClick onItemClick) {
        // Paging placeholders arrive as null; the row then keeps whatever it showed before.
        if (imageParentWithImages == null) return;
        CustomRecycleView customRecycleView = itemView.findViewById(R.id.list);
        // A new layout manager and adapter are created on every bind, so nothing from a recycled
        // row's grid carries over.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        customRecycleView.setLayoutManager(layoutManager);
        NinePatchAdapter ninePatchAdapter = new NinePatchAdapter(context);
        customRecycleView.setAdapter(ninePatchAdapter);
        List<ImageEntity> imageEntities = imageParentWithImages.getImageEntities();
        List<String> paths = new ArrayList<>();
        for (ImageEntity imageEntity : imageEntities) {
            paths.add(imageEntity.getPath_());
        }
        ninePatchAdapter.setPaths(paths);
        // Each cell side is 78 dp in pixels, for example 234 px at density 3.0. Cells bind during
        // the next layout pass, after this method returns, so the size set here still applies to
        // them.
        ninePatchAdapter.setImageSize(DimensUtil.dpToPixels(context, 78));
        ImageView imageView = itemView.findViewById(R.id.thumb);
        // Glide shows ic_logo when the original image fails to load.
        Glide.with(imageView).load(imageParentWithImages.getImageParentEntity().getOriginal_image_path()).error(R.drawable.ic_logo).into(imageView);
        // The listener captures this item, so rebinding replaces it with one for the new item; a
        // null callback makes the tap do nothing.
        itemView.findViewById(R.id.iv_delete).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (onItemClick != null) {
                    onItemClick.onDelete(imageParentWithImages);
                }
            }
        });

        itemView.findViewById(R.id.iv_share).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (onItemClick != null) {
                    onItemClick.onShare(imageParentWithImages);
                }
            }
        });
    }
}
