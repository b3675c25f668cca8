/*
 * RecyclerView.ViewHolder that adds a public viewHolderManager field, which the constructor leaves
 * null.
 */
package com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public ViewHolderManager viewHolderManager;

    /**
     * Constructor.
     *
     * @param itemView The view of item.
     */
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
