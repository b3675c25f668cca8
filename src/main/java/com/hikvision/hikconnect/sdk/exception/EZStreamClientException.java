package com.hikvision.hikconnect.sdk.exception;

import com.hikvision.hikconnect.sdk.util.LogUtil;

public class EZStreamClientException extends BaseException {
    private static final long serialVersionUID = 1L;
    private static final String TAG = "EZStreamClientException";

    public static final int EZSTREAMCLIENT_NO_ERROR = 260000;
    public static final int EZSTREAMCLIENT_MAX_ERROR_CODE = 100000;
    
    public EZStreamClientException() {
        super(EZSTREAMCLIENT_NO_ERROR);
    }

    /**
     * Maps a stream client error code into the app's error code ranges.
     * @param errorCode raw stream client error code
     * @return the mapped error code, or the input if it lies in no known range
     */
    public static int convertErrorCode(int errorCode) {
    	LogUtil.debug(TAG, "convertErrorCode from:"+errorCode);
    	
    	if(errorCode > 0 && errorCode < 10000) {
    		// Codes 1..9999 move into 260001..269999, so 260000 itself is reserved for "no error".
    		// For example, 5 becomes 260005.
    		errorCode += 260000;
    	}else if(errorCode >= 10000 && errorCode < 19000) {
    		// Codes 10000..18999 map onto 380000..388999. For example, 10005 becomes 380005.
    		errorCode = errorCode + 380000 - 10000;
    	}else if(errorCode>= 19000 && errorCode < 20000) {
    		// Codes 19000..19999 map onto 383000..383999. This overlaps the range before it, so
    		// 14000 and 19000 both give 384000 and 383000 respectively, and 13000 also gives
    		// 383000.
    		errorCode = errorCode + 383000 - 19000;
    	}else if(errorCode >= 20000 && errorCode < 30000) {
    		// For example, 20010 becomes 240010.
    		errorCode = errorCode + 240000 - 20000;
    	}else if(errorCode >= 50000 && errorCode < EZSTREAMCLIENT_MAX_ERROR_CODE) {
    		// Codes 50000..99999 map onto 330000..379999. Zero, negatives, 30000..49999 and values
    		// from 100000 up are returned unchanged.
    		errorCode = errorCode + 330000 - 50000;
    	}
    	
    	LogUtil.debug(TAG, "convertErrorCode to:"+errorCode);
    	return errorCode;
    }
}
