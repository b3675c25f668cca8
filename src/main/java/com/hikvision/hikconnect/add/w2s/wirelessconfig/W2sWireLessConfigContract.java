/*
 * Pairs the two sides of the Wi-Fi config screen. View is implemented by
 * W2sWireLessConfigActivity, which passes itself to the presenter it creates, and Present is the
 * presenter that the activity drives.
 */
package com.hikvision.hikconnect.add.w2s.wirelessconfig;

import android.content.Context;

import com.hikvision.hikconnect.sdk.app.BaseContract;

public class W2sWireLessConfigContract {
    interface View extends BaseContract.View {
        //显示progressbar
        void showLoading();
        //隐藏progressbar
        void hideLoading();
        //跳转至web配置页面
        void openWebConfig(String serverUrl);
        //跳转到智能添加页面
        void openSmartAddCamera();

        /**
         * The activity re-lays out its screen here and keeps at most one retry dialog showing.
         */
        void showConnectFailDialog();

        void refreshCurrentWifi();
    }

    interface Present extends BaseContract.Presenter {
        //初始化一些参数
        void init(String deviceId);
        //更换wifi
        void changeWifi();
        //链接wifi
        void connect();
        //刷新wifi
        void refreshWifi();
        //获取需要链接的wifi名字
        String getWifiNameFromMapIp(String mapIp);
        //获取wifi密码
        String getWifiPassword(String deviceId, String verCode);
        //判断是否未连接网络
        boolean isNetDisconnected();
        //获取当前的wifi名称
        String getCurrentWifiSsid(Context context);
        //重新连接wifi
        void retryConnect();
        //复制密码
        void copyWifiPassword(String password);

        /**
         * The activity uses this id in its hint text and in the web-config intent.
         */
        String getDeviceId();

        /**
         * Called by the activity in onDestroy, before it unregisters from EventBus.
         */
        void release();
    }
}
