package com.hikvision.hikconnect.thermometry.multiadapter.recycler.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of one row of the thermometry card list.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
