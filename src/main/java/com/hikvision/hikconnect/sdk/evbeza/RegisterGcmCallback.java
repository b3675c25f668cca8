package com.hikvision.hikconnect.sdk.evbeza;

import com.hikvision.hikconnect.sdk.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Both callbacks only log the result of the push registration request. Neither retries, and the
 * response body is not read, only closed here.
 */
class RegisterGcmCallback implements Callback{

    @Override
    public void onFailure(Call call, IOException e) {
        LogUtil.printDebug("HomeControlClient", "registerGcmPyroFail"
                + (null != e ? e.getMessage() : ""));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            LogUtil.printDebug("HomeControlClient", "registerGcmPyroResult"+ response.toString());
        } finally {
            response.close();
        }
    }
}
