/*
 * Declares the view and presenter roles for the area drawing screen: the view shows loading,
 * failure, a bitmap or a raw frame and toggles the display layout, while the presenter adds
 * nothing beyond the base contract.
 */
package com.hikvision.hikconnect.devicesetting.area;

import android.content.Context;
import android.graphics.Bitmap;

import com.hikvision.hikconnect.sdk.app.BaseContract;

public interface AreaDrawingContract {
    interface View extends BaseContract.View {
        /**
         * 显示载入中
         */
        void showLoading();

        /**
         * 隐藏载入
         */
        void hideLoading();

        /**
         * 视频载入失败
         */
        void showLoadFail();

        Context getContext();

        /**
         * 显示图片
         * @param bitmap
         */
        void showBitmap(Bitmap bitmap);

        void showDisplayLayout();

        void hideDisplayLayout();

        void showFrame(byte[] data, int width, int height);
    }

    interface Presenter extends BaseContract.Presenter {
    }
}
