/*
 * Fetches a JSON array of certificate URLs and queues one download task per entry on the helper's
 * executor. Any failure while fetching or parsing is logged and ends the run, so no task is queued
 * for that run.
 */
package com.hikvision.hikconnect.sdk.pre.http.core.client;

import com.hikvision.hikconnect.sdk.util.LogUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.internal.Internal;

import org.json.JSONArray;

class CertUpdateHelper$1 implements Runnable {
	CertUpdateHelper helper;

	public void run() {
		Call call;
		if(this.helper.client == null) {
			// The shared client is built only when absent, with the bundled-certificate socket
			// factory, 15-second timeouts and the disk cache, and the download tasks reuse it
			// afterwards.
			OkHttpClient.Builder response = (new OkHttpClient.Builder()).sslSocketFactory(CertUpdateHelper.createSslSocketFactory(this.helper.context)).connectTimeout(15000L, TimeUnit.MILLISECONDS).writeTimeout(15000L, TimeUnit.MILLISECONDS).readTimeout(15000L, TimeUnit.MILLISECONDS);
			Internal.instance.setCache(response, (new HCHttpCache(this.helper.context)).internalCache);
			this.helper.client = response.build();
		}

		try {
			Request response1 = new Request.Builder().url("https://download.certs.example/cert/cer.json").build();
			call = this.helper.client.newCall(response1);
			String body = call.execute().body().string();
			LogUtil.debug(CertUpdateHelper.logTag, body);
			JSONArray json = new JSONArray(body);

			for(int i = 0; i < json.length(); ++i) {
				this.helper.executor.execute(new CertUpdateHelper$2(this.helper, json.getString(i)));
			}
		} catch (Exception e) {
			LogUtil.debugThrowable(CertUpdateHelper.logTag, e);
		}

	}
}
