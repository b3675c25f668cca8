/*
 * Carries flow-control API failures with either a numeric code, kept by the base class, or a
 * string code kept here. getErrorCodeString prefers the string code and falls back to the numeric
 * one. processThrowable turns any Throwable into this type. It returns instances of this type
 * unchanged, copies the message and code of a YSNetSDKException, and gives anything else a
 * localized network-anomaly message with string code "7".
 */
package com.hikvision.hikconnect.flow.control.error;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hikvision.hikconnect.flow.control.R;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

public class FlowApiException extends BaseException {
    public static final String SAAS_NO_ERROR = "0";

    /**
     * Starts as "0", so objects built with the int constructor report their numeric code from
     * getErrorCodeString.
     */
    private String mErrorCodeString = "0";

    public FlowApiException(String message, int errorCode) {
        super(message, errorCode);
    }

    public FlowApiException(String message, String errorCode) {
        // The numeric code is fixed at 0 here, so getErrorCode carries nothing useful for
        // string-coded errors.
        super(message, 0);
        mErrorCodeString = errorCode;
    }

    public String getErrorCodeString() {
        // Example: new FlowApiException("x", 1001) keeps "0" here, so this returns "1001".
        if (TextUtils.isEmpty(mErrorCodeString) || mErrorCodeString.equals(SAAS_NO_ERROR)) {
            return String.valueOf(super.getErrorCode());
        }
        return mErrorCodeString;
    }

    @Deprecated
    @Override
    public int getErrorCode() {
        return super.getErrorCode();
    }

    @NonNull
    @Override
    public String getMessage() {
        String msg = super.getMessage();
        if (TextUtils.isEmpty(msg)) {
            // When the message is empty, the error code string becomes the message, so callers
            // such as Log.e never get an empty message.
            return "HCFC0-：" + getErrorCodeString();
        }
        return msg;
    }

    public static FlowApiException processThrowable(Throwable e) {
        if (e instanceof FlowApiException) {
            return (FlowApiException) e;
        } else {
            String msg = LocalInfo.getInstance().context.getString(R.string.network_anomaly);
            FlowApiException newExc = new FlowApiException(msg, "7");
            if (e instanceof YSNetSDKException) {
                YSNetSDKException ysNetException = (YSNetSDKException) e;
                newExc = new FlowApiException(ysNetException.getMessage(),
                        ysNetException.getErrorCode());
            }
            return newExc;
        }
    }
}
