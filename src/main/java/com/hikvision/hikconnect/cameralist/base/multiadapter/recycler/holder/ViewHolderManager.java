package com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Creates and binds the item view of one kind of list item in a BaseMultiItemAdapter.
 */
public abstract class ViewHolderManager {

    /**
     * Layout of the item view.
     */
    public abstract int getLayoutId();

    public abstract BaseViewHolder createViewHolder(ViewGroup parent);

    /**
     * Binds the item data to the holder made by createViewHolder.
     */
    public abstract void bindViewHolder(Object data, BaseViewHolder holder);

    /**
     * Inflates getLayoutId() into the parent without attaching it.
     */
    protected View inflateItemView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
    }
}
