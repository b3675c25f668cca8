/*
 * Adds common client parameters to outgoing calls and can point them at the configured server
 * host. In mode 0, non-GET requests get their body rebuilt with the parameters appended as form
 * fields; in mode 1, every request gets them as headers; otherwise only the host rewrite applies.
 * Values are read from RestfulBaseInfo and the cached session id on each call, so changes there
 * affect the next request.
 */
package com.hikvision.hikconnect.sdk.pre.http.core.client;

import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.restful.RestfulBaseInfo;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;

import java.io.IOException;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HCHttpInterceptor implements Interceptor {
	private static LocalInfo sharedInfo;
	private int mode;
	private boolean rewriteHost;
	private boolean skipSession;

	/**
	 * skipSession leaves out sessionId in every mode, and rewriteHost is applied after the
	 * parameters are added.
	 */
	HCHttpInterceptor(int mode, boolean rewriteHost, boolean skipSession) {
		sharedInfo = LocalInfo.getInstance();
		this.mode = mode;
		this.rewriteHost = rewriteHost;
		this.skipSession = skipSession;
	}

	public Response intercept(Chain chain) throws IOException {
		FormBody.Builder formBuilder;
		FormBody formBody;
		Request.Builder reqBuilder;
		Request builtRequest;
		Request req = chain.request();
		RequestBody requestBody = req.body();
		reqBuilder = req.newBuilder();
		RestfulBaseInfo info = RestfulBaseInfo.getInstance();
		// 非GET方法
		if(this.mode == 0 && !"GET".equals(req.method())) {
			if(requestBody instanceof FormBody) {
				formBuilder = new FormBody.Builder();
				formBody = (FormBody) requestBody;

				// Existing fields are copied first and the common ones appended, so a field the
				// caller already set is not replaced and may appear twice.
				for(int s = 0; s < formBody.size(); ++s) {
					formBuilder.add(formBody.name(s), formBody.value(s));
				}
				//添加通用参数
				formBuilder.add("clientType", info.sessionToken)
					.add("osVersion", info.appKey)
					.add("clientVersion", info.deviceId)
					.add("netType", info.getUserAccount())
					.add("clientNo", info.getPhoneNumber())
					.add("appChannel", info.getChannelId());

				if(!this.skipSession) {
					formBuilder.add("sessionId", AccountManager.INSTANCE.getCachedSessionId());
				}

				// Only form bodies omit areaId when it is zero or negative, e.g. 0 sends nothing,
				// while the other branches always send it.
				if(info.updateAreaId() > 0) {
					formBuilder.add("areaId", Integer.toString(info.updateAreaId()));
				}

				formBuilder.add("lang", Integer.toString(Utils.getLanguageResId()));
				requestBody = formBuilder.build();
			} else if(requestBody instanceof MultipartBody) {
				MultipartBody.Builder formBody1 = new MultipartBody.Builder();
				MultipartBody multipartBody = (MultipartBody) requestBody;

				for(int i = 0; i < multipartBody.size(); ++i) {
					// Original parts are copied unchanged and the common parts are appended after
					// them.
					formBody1.addPart(multipartBody.part(i));
				}

				formBody1.addFormDataPart("clientType", info.sessionToken)
					.addFormDataPart("osVersion", info.appKey)
					.addFormDataPart("clientVersion", info.deviceId)
					.addFormDataPart("netType", info.getUserAccount())
					.addFormDataPart("clientNo", info.getPhoneNumber())
					.addFormDataPart("appChannel", info.getChannelId());

				if(!this.skipSession) {
					formBody1.addFormDataPart("sessionId", AccountManager.INSTANCE.getCachedSessionId());
				}

				formBody1.addFormDataPart("areaId", Integer.toString(info.updateAreaId()));
				formBody1.addFormDataPart("lang", Integer.toString(Utils.getLanguageResId()));
				requestBody = formBody1.build();
			} else {
				// Any other body, or none, is replaced by a form body holding only the common
				// parameters.
				formBuilder = new FormBody.Builder();
				formBuilder.add("clientType", info.sessionToken)
					.add("osVersion", info.appKey)
					.add("clientVersion", info.deviceId)
					.add("netType", info.getUserAccount())
					.add("clientNo", info.getPhoneNumber())
					.add("appChannel", info.getChannelId());

				if(!this.skipSession) {
					formBuilder.add("sessionId", AccountManager.INSTANCE.getCachedSessionId());
				}

				formBuilder.add("areaId", Integer.toString(info.updateAreaId()));
				formBuilder.add("lang", Integer.toString(Utils.getLanguageResId()));
				requestBody = formBuilder.build();
			}

			// The original method is kept with the new body, so a PUT stays a PUT.
			reqBuilder.method(req.method(), requestBody);
		} else if(this.mode == 1) {
			reqBuilder.addHeader("clientType", info.sessionToken)
				.addHeader("osVersion", info.appKey)
				.addHeader("clientVersion", info.deviceId)
				.addHeader("netType", info.getUserAccount())
				.addHeader("clientNo", info.getPhoneNumber())
				.addHeader("appChannel", info.getChannelId())
				.addHeader("customno", info.deviceToken)
				.addHeader("featureCode", info.region);

			if(!this.skipSession) {
				reqBuilder.addHeader("sessionId", AccountManager.INSTANCE.getCachedSessionId());
			}

			reqBuilder.addHeader("areaId", Integer.toString(info.updateAreaId()));
			// Unlike the body modes, lang here is the locale tag built from language and country,
			// e.g. en-US.
			reqBuilder.addHeader("lang", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
			reqBuilder.addHeader("appId", "YOUR_APP_ID");
		}

		if(this.rewriteHost) {
			HttpUrl rewrittenUrl = req.url().newBuilder().host(LocalInfo.getServerAddress(false, true).replace("https://", "")).build();
			reqBuilder.url(rewrittenUrl);
		}

		builtRequest = reqBuilder.build();
		Response response = null;

		try {
			LogUtil.debug("ServerApi", "okhttp " + builtRequest.url());
			response = chain.proceed(builtRequest);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			// Only IOException leaves intercept; anything else is wrapped in a new IOException
			// with its message and its own cause.
			throw new IOException(e.getMessage(), e.getCause());
		}

		return response;

	}
}
