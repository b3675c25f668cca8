/*
 * Runs LocalDeviceBusiness.initDevices on a background thread and, once it returns, calls the
 * listener from onPostExecute, which AsyncTask runs on the main thread, so the callback may touch
 * views.
 */
package com.elvoro.iVMS.ui.control.channel;

import android.os.AsyncTask;

import com.elvoro.iVMS.business.localdevice.LocalDeviceBusiness;

/**
 * 登录全部局域网设备，之后在主线程通知
 */
public class LoginDevicesAsyncTask extends AsyncTask<Void, Void, Void> {

    public interface LoginDevicesFinishListener {
        void onLoginDevicesFinished();
    }

    private final LoginDevicesFinishListener listener;

    public LoginDevicesAsyncTask(LoginDevicesFinishListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        LocalDeviceBusiness.getInstance().initDevices();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // A null listener is allowed: the background work still runs and nobody is told.
        if (listener != null) {
            listener.onLoginDevicesFinished();
        }
    }
}
