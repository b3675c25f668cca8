/*
 * Declares the events reported while a skin is being switched (start, error, complete) and
 * provides a shared default instance.
 */
package com.hikvision.changeskin.callback;

import com.hikvision.changeskin.utils.L;

/**
 * 皮肤正在更换中的回调
 *
 */

public interface ISkinChangingCallback {

    /**
     * 加载开始调用
     */
    void notifyChangingStart();

    /**
     * 加载异常调用
     */
    void notifyChangingError(Exception e);

    /**
     * 加载完成
     */
    void notifyChangingComplete();

    // ===================== 默认实现 =====================

    DefaultSkinChangingCallback defaultCallback = new DefaultSkinChangingCallback();

    /**
     * Default implementation that only logs each event through L.d; its methods are final, so
     * subclasses cannot override them.
     */
    class DefaultSkinChangingCallback implements ISkinChangingCallback {

        @Override
        public final void notifyChangingStart() {
            L.d("callback onChangingStart");
        }

        @Override
        public final void notifyChangingError(Exception e) {
            L.d("callback onChangingError:" + e.getMessage());
        }

        @Override
        public final void notifyChangingComplete() {
            L.d("callback onChangingComplete");
        }
    }
}
