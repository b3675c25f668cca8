package com.hikvision.hikconnect.sdk.restful.exception;

import com.hikvision.hikconnect.sdk.exception.BaseException;

/**
 * The error of a cloud or device request: the app's error code (server codes are mapped into the
 * app's ranges by the http core), the server's description of it, and the response that carried
 * it, if any.
 */
public class YSNetSDKException extends BaseException {

    private String resultDes;

    /**
     * Where the error came from; the http core passes 1 for an error the server reported.
     */
    private int errorType;

    private Object object;

    public YSNetSDKException() {
        super(null, 0);
    }

    public YSNetSDKException(String message, int errorCode) {
        super(message, errorCode);
    }

    public YSNetSDKException(String message, int errorCode, String resultDes) {
        this(message, errorCode);
        this.resultDes = resultDes;
    }

    public YSNetSDKException(String message, int errorCode, String resultDes, int errorType, Object object) {
        this(message, errorCode, resultDes);
        this.errorType = errorType;
        this.object = object;
    }

    public String getResultDes() {
        return resultDes;
    }

    /**
     * The response body that carried the error (a BaseResp or BaseRespV3), or null.
     */
    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    @Override
    public String toString() {
        return super.toString() + " errorCode=" + getErrorCode() + (resultDes == null ? "" : " resultDes=" + resultDes);
    }
}
