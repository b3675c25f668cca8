/*
 * Builds the form parameters for the image verification code request: the shared public parameters
 * first, then the index code from a GetImageCode order and the device hardware code sent as
 * featureCode.
 */
package com.hikvision.hikconnect.sdk.restful.model.other;

import com.hikvision.hikconnect.sdk.restful.bean.BaseInfo;
import com.hikvision.hikconnect.sdk.restful.bean.req.GetImageCode;
import com.hikvision.hikconnect.sdk.restful.model.BaseRequest;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 获取图片验证码
 */
public class GetImageCodeReq extends BaseRequest{

	@Override
	public List<NameValuePair> buidParams(BaseInfo order) {
		addPublicParams(order);
		if(order instanceof GetImageCode) {
			GetImageCode info = (GetImageCode) order;
			nvps.add(new BasicNameValuePair("indexcode", info.getIndexCode()));
			nvps.add(new BasicNameValuePair("featureCode", LocalInfo.getInstance().getHardwareCode()));
			return nvps;
		}
		// Any order that is not a GetImageCode yields null instead of a parameter list.
		return null;
	}
}
