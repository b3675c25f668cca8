/*
 * Keys a 10 MiB OkHttp disk cache (10485760 bytes) in the external cache dir by the MD5 hex of the
 * URL plus the sessionId and clientVersion headers, so entries differ per session and client
 * version.
 */
package com.hikvision.hikconnect.sdk.pre.http.core.client;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import okhttp3.MyCache;
import okhttp3.Request;

import okio.ByteString;

public class HCHttpCache extends MyCache {
	public HCHttpCache(Context context) {
		super(new File(context.getExternalCacheDir(), "okhttp"), 10485760L);
	}

	public String key(Request request) {
		String sessionId = request.header("sessionId");
		String clientVersion = request.header("clientVersion");
		return ByteString.encodeUtf8(request.url().toString() + (TextUtils.isEmpty(sessionId)?"":sessionId) + (TextUtils.isEmpty(clientVersion)?"":clientVersion)).md5().hex();
	}
}
