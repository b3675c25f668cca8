/*
 * Handles the result of a push unregister request. A response is logged and closed. A failure
 * sends the same request again two seconds later from the main looper, with a new instance of this
 * callback. The body is a form field regId holding JSON with the FCM token, the event name and the
 * device's Android ID, sent through the helper's shared OkHttpClient. Retries have no limit, so
 * they repeat until a response arrives.
 */
package com.hikvision.hikconnect.sdk.evbeza;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;

import com.hikvision.hikconnect.sdk.androidpn.v2.HcPushManager;
import com.hikvision.hikconnect.sdk.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class PyroUnregisterCallback implements Callback {

    final PyroClientHelper helper;
    final Context context;

    PyroUnregisterCallback(PyroClientHelper helper, Context context) {
        this.helper = helper;
        this.context = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        LogUtil.printDebug("PyroClientHelper", "unRegisterGcmPyroFail" + (e == null ? "" : e.getMessage()));
        // 失败后延时重新注销
        new Handler(context.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                PyroClientHelper helper = PyroUnregisterCallback.this.helper;
                Context context = PyroUnregisterCallback.this.context;
                LogUtil.printInfo("PyroClientHelper", "unRegisterGcmPyro");
                String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
                JSONObject object = new JSONObject();
                try {
                    HcPushManager pushManager = HcPushManager.INSTANCE;
                    // The JSON is built again on each retry, so the token that is current at that
                    // moment is the one sent.
                    object.put("regid", pushManager.getFcmToken());
                    object.put("event", "unregistered");
                    object.put("deviceid", androidId);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                LogUtil.printInfo("PyroClientHelper", "unRegisterBody" + object.toString());
                FormBody body = new FormBody.Builder().add("regId", object.toString()).build();
                Request request = new Request.Builder().url("https://push-cloud.example/pushregister.php").post(body)
                        .build();
                helper.httpClient.newCall(request).enqueue(new PyroUnregisterCallback(helper, context));
            }
        }, 2000);

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtil.printDebug("PyroClientHelper", "unRegisterGcmPyroResult" + response.toString());
        // Any HTTP status counts as a response here, so error statuses are not retried; closing
        // the response releases the connection.
        response.close();
    }

}
