package com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder;

import android.view.View;
import android.view.ViewGroup;

/**
 * Shows a fixed view (a header or footer) as a list item; there is no data to bind.
 */
public class HeadFootHolderManager<T> extends ViewHolderManager {

    private final View itemView;

    public HeadFootHolderManager(View itemView) {
        this.itemView = itemView;
    }

    public View getItemView() {
        return itemView;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent) {
        // The view may still sit in a parent from an earlier adapter.
        if (itemView.getParent() instanceof ViewGroup) {
            ((ViewGroup) itemView.getParent()).removeView(itemView);
        }
        return new BaseViewHolder(itemView);
    }

    @Override
    public void bindViewHolder(Object data, BaseViewHolder holder) {
    }
}
