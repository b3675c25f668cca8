/*
 * Callback pair that reports an item id being selected or cancelled.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

public interface OnItemClickListener {

    /**
     * 选中操作
     */
    void onItemSelected(int id);

    /**
     * 取消操作
     */
    void onItemCancelled(int id);
}
