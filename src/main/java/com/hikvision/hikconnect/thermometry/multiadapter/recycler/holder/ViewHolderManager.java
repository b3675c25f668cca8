package com.hikvision.hikconnect.thermometry.multiadapter.recycler.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Creates and binds the rows of one item class of a BaseMultiItemAdapter.
 */
public abstract class ViewHolderManager {

    /**
     * Layout of the row.
     */
    public abstract int getLayoutId();

    public abstract BaseViewHolder onCreateViewHolder(ViewGroup parent);

    /**
     * Binds the item to the holder made by onCreateViewHolder.
     */
    public abstract void onBindViewHolder(Object data, BaseViewHolder holder);

    /**
     * Inflates getLayoutId() into the parent without attaching it.
     */
    protected View inflateItemView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
    }
}
