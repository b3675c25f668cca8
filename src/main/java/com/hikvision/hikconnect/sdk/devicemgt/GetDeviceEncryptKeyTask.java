/*
 * Fetches a device's encryption key as an async task: a wait dialog is shown before work starts,
 * the background step posts a QueryDeviceEncryptKey request built from the session id, the first
 * string parameter and the device serial, and the finish step dismisses the dialog and reports
 * either the key or the error code to the listener. Errors from the background step reach the
 * finish step through the errorCode field.
 */
package com.hikvision.hikconnect.sdk.devicemgt;

import android.content.Context;

import com.hikvision.hikconnect.sdk.common.HikAsyncTask;
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx;
import com.hikvision.hikconnect.sdk.restful.YSNetSDK;
import com.hikvision.hikconnect.sdk.restful.bean.req.QueryDeviceEncryptKey;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.restful.model.devicemgr.QueryDeviceEncryptKeyResp;
import com.hikvision.hikconnect.axiom2.widget.WaitDialog;

public class GetDeviceEncryptKeyTask extends HikAsyncTask {
    /**
     * Stays 0 unless the request throws, in which case it holds the SDK error code for
     * onPostExecute.
     */
    private int errorCode;
    private String errorDes;
    private WaitDialog dialog;
    private Context context;
    private DeviceInfoEx deviceInfo;
    private GetDeviceEncryptKeyListener listener;

    public GetDeviceEncryptKeyTask(Context context, DeviceInfoEx deviceInfoEx, GetDeviceEncryptKeyListener listener) {
        this.context = context;
        this.listener = listener;
        deviceInfo = deviceInfoEx;
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        dialog = new WaitDialog(context);
        dialog.show();
    }

    @Override
    public final Object doInBackground(Object[] params) {
        // params must really be a String[] or the cast throws ClassCastException; ids[0] becomes
        // the second request argument.
        String[] ids = (String[]) params;
        return fetchEncryptKey(ids);
    }

    @Override
    public final void onPostExecute(Object result) {
        String serialKey = (String) result;
        super.onPostExecute(serialKey);
        dialog.dismiss();
        if (listener != null) {
            // Success needs both a zero error code and a key; a null key with no exception is
            // reported as onError2(0).
            if (errorCode == 0 && serialKey != null) {
                listener.onKeyReceived(serialKey);
            } else {
                listener.onError2(errorCode);
            }
        }
    }

    private String fetchEncryptKey(String... ids) {
        String securityKey = null;
        try {
            YSNetSDK sdk = YSNetSDK.getInstance();
            securityKey = (String) sdk.getRestfulUtils().postBean(new QueryDeviceEncryptKey(sdk.getSessionId(), ids[0], deviceInfo.getDeviceSerial()),
                    "/api/device/query/encryptkey", new QueryDeviceEncryptKeyResp());
        } catch (YSNetSDKException e) {
            e.printStackTrace();
            errorCode = e.getErrorCode();
            errorDes = e.getResultDes();
        }
        return securityKey;
    }

    public interface GetDeviceEncryptKeyListener {
        void onKeyReceived(String encryptKey);

        void onError2(int error);
    }
}
