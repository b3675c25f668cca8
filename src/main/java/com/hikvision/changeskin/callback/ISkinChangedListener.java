package com.hikvision.changeskin.callback;

/**
 * 皮肤变化的监听器
 * 主要用于保存当前 Activity 解析出来的 View 皮肤信息
 *
 */

public interface ISkinChangedListener {

    void onSkinChanged();
}
