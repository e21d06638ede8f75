/*
 * Holds the image view and delete icon of an expression item layout. ExpressionCall builds this
 * holder and fills both views.
 */
package com.qualavel.duoduo.square.album.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.qualavel.duoduo.square.R;

import common.support.thrid.img.widget.NetImageView;

public class ExpressionAdapter {
    public static class InnnerHolder extends RecyclerView.ViewHolder{

        public final NetImageView image;
        public final ImageView delete;

        public InnnerHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            delete = itemView.findViewById(R.id.delete);
        }
    }
}
