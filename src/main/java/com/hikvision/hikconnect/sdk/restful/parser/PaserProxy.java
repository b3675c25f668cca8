/*
 * Turns a raw response body into a parsed object through the given BaseResponse. It records result
 * codes on the HttpApiEvent and turns every failure into a YSNetSDKException that carries an
 * SDK-side error code.
 */
package com.hikvision.hikconnect.sdk.restful.parser;

import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.log.HttpApiEvent;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.restful.model.BaseResponse;
import com.hikvision.hikconnect.sdk.util.LogUtil;

import org.json.JSONException;

public class PaserProxy {
	
	
	public static Object parseResponse(String all, BaseResponse baseRes, HttpApiEvent event)
			throws YSNetSDKException{
		
		Object rt = null ;
		
		// A null or empty body counts as a server fault and is reported as code 99998 with an
		// empty error info.
		if (TextUtils.isEmpty(all)) {
			LogUtil.printError("RestfulUtils", "errorcode = 99998;response: " + all);
			event.businessResultCode = -2;
			throw new YSNetSDKException("Server Exception",
					99998,
					BaseResponse.buildErrorInfo(""));
		}else {
			
			try{
				
				// On success the business code reported by the response is copied to the event. A
				// YSNetSDKException thrown by parse gets the same copy and is then rethrown
				// unchanged.
				rt = baseRes.parse(all);
				event.businessResultCode = baseRes.getBusinessResultCode();
				
			}catch (JSONException e){
				// Malformed JSON maps to 99993 and marks the event's transport-level result code
				// instead of the business code.
				event.resultCode = -2;
				LogUtil.printError("RestfulUtils", "errorcode = 99993;response: " + all);
				e.printStackTrace();
				throw new YSNetSDKException(
						"Server Exception",
						99993,
						BaseResponse.buildErrorInfo(""));
				
			}catch (IllegalAccessError e) {
				event.resultCode = -1;
				LogUtil.printError("RestfulUtils", "errorcode = 99991;response: " + all);
				e.printStackTrace();
				throw new YSNetSDKException(
						"Server Exception",
						99991);
			}catch (YSNetSDKException e) {
				event.businessResultCode = baseRes.getBusinessResultCode();
				throw e;
			}
		}
		
		return rt ;
	}
	
}
