/*
 * Requests an SMS code for a device operation as an async task: a wait dialog is shown, the
 * background step posts GetSmsCodeForDevOpReq to the SMS endpoint and copies the masked contact
 * and type from the response into smsRespInfo, and the finish step dismisses the dialog and calls
 * onSuccess or onError with the code. The background step's return value is the error code, 0
 * meaning success.
 */
package com.hikvision.hikconnect.sdk.devicemgt;

import android.content.Context;

import com.hikvision.hikconnect.sdk.common.HikAsyncTask;
import com.hikvision.hikconnect.sdk.restful.YSNetSDK;
import com.hikvision.hikconnect.sdk.restful.bean.BaseInfo;
import com.hikvision.hikconnect.sdk.restful.bean.resp.SmsRespInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.restful.model.other.GetSmsCodeForDevOpReq;
import com.hikvision.hikconnect.sdk.restful.model.other.GetSmsCodeForDevOpResp;
import com.hikvision.hikconnect.axiom2.widget.WaitDialog;

public class GetDeviceOpSmsCodeTask extends HikAsyncTask {
    private String errorDes;
    private WaitDialog dialog;
    private Context context;
    /**
     * Created up front so response fields can be copied in; only the fuzzy contact and type are
     * copied.
     */
    private SmsRespInfo smsRespInfo = new SmsRespInfo();
    private GetDeviceOpSmsCodeListener listener;

    public GetDeviceOpSmsCodeTask(Context context, GetDeviceOpSmsCodeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        dialog = new WaitDialog(context);
        dialog.show();
    }

    @Override
    public final Object doInBackground(Object[] params) {
        // Task parameters are ignored; the request needs none.
        return requestSmsCode();
    }

    @Override
    public final void onPostExecute(Object result) {
        Integer errorCode = (Integer) result;
        super.onPostExecute(errorCode);
        dialog.dismiss();
        // The code is an int boxed by requestSmsCode, so it is not null here; with no listener the
        // dialog is still dismissed but nothing is reported.
        if (listener != null && errorCode != null) {
            if (errorCode == 0) {
                listener.onSuccess();
            } else {
                listener.onError(errorCode);
            }
        }
    }

    private Integer requestSmsCode() {
        int errorCode = 0;
        try {
            YSNetSDK sdk = YSNetSDK.getInstance();
            SmsRespInfo respInfo = (SmsRespInfo) sdk.getRestfulUtils().postForm(new GetSmsCodeForDevOpReq().buidParams(new BaseInfo()), "/api/other/smsCode/deviceOp",
                    new GetSmsCodeForDevOpResp());
            // A null response leaves smsRespInfo unchanged while still counting as success, since
            // errorCode stays 0.
            if (respInfo != null && smsRespInfo != null) {
                smsRespInfo.setFuzzyContact(respInfo.getFuzzyContact());
                smsRespInfo.setType(respInfo.getType());
            }
        } catch (YSNetSDKException e) {
            e.printStackTrace();
            // The SDK error code replaces 0, so for example an exception with code 101010 makes
            // onPostExecute call onError(101010).
            errorCode = e.getErrorCode();
            errorDes = e.getResultDes();
        }
        return errorCode;
    }

    public interface GetDeviceOpSmsCodeListener {
        void onSuccess();

        void onError(int errorCode);
    }
}
