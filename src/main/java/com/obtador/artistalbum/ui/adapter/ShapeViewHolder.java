/*
 * Plain RecyclerView holder that keeps only its item view and binds nothing itself.
 */
package com.obtador.artistalbum.ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ShapeViewHolder extends RecyclerView.ViewHolder{
    public ShapeViewHolder(@NonNull View itemView) {
        super(itemView);
    }


}
