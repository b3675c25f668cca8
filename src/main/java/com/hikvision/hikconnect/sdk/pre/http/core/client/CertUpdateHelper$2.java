/*
 * Downloads one certificate into the helper's cert directory, returning early for an empty URL or
 * a file that already exists. The body is written to a sibling .tmp file and then renamed, so the
 * final name appears only after a full copy, and the Retrofit cache is then cleared. Errors are
 * logged, and the finally block closes both streams on every path.
 */
package com.hikvision.hikconnect.sdk.pre.http.core.client;

import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.IOUtil;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Internal;

class CertUpdateHelper$2 implements Runnable {
	final CertUpdateHelper helper;
	final String url;
	
	CertUpdateHelper$2(CertUpdateHelper helper, String url) {
		this.helper = helper;
		this.url = url;
	}

	public void run() {
		InputStream input = null;
		FileOutputStream output = null;

		try {
			if(TextUtils.isEmpty(this.url)) {
				return;
			}

			LogUtil.debug(CertUpdateHelper.logTag, "download " + this.url);
			this.helper.ensureCacheDir();
			// The local name is derived from the URL, so two URLs that yield the same name share
			// one file and the later one is skipped as existing.
			String response = Utils.getFileNameFromUrl(this.url);
			File file = new File(this.helper.cacheDir, response);
			if(file.exists()) {
				LogUtil.debug(CertUpdateHelper.logTag, "download " + this.url + " exists");
				return;
			}

			File tmpFile = new File(this.helper.cacheDir, response + ".tmp");
			if(this.helper.client == null) {
				OkHttpClient.Builder req = (new OkHttpClient.Builder()).sslSocketFactory(CertUpdateHelper.createSslSocketFactory(this.helper.context)).connectTimeout(15000L, TimeUnit.MILLISECONDS).writeTimeout(15000L, TimeUnit.MILLISECONDS).readTimeout(15000L, TimeUnit.MILLISECONDS);
				Internal.instance.setCache(req, (new HCHttpCache(this.helper.context)).internalCache);
				this.helper.client = req.build();
			}

			Request req1 = new Request.Builder().url(this.url).build();
			Call call = this.helper.client.newCall(req1);
			Response resp = call.execute();
			LogUtil.debug(CertUpdateHelper.logTag, "download " + this.url + " code:" + resp.code());
			// A status outside 2xx closes the body to release the connection and writes nothing.
			if(!resp.isSuccessful()) {
				resp.body().close();
				return;
			}

			if(!tmpFile.exists()) {
				tmpFile.createNewFile();
			}

			input = resp.body().byteStream();
			output = new FileOutputStream(tmpFile);
			IOUtil.copy(input, output);
			// Both streams are closed before the rename so every byte reaches the temp file first.
			IOUtil.closeQuietly(input);
			IOUtil.closeQuietly(output);
			// If the rename fails, the final file is still absent, so a later run downloads again
			// and overwrites the leftover .tmp file.
			tmpFile.renameTo(file);
			RetrofitFactory.clearCache();
			LogUtil.debug(CertUpdateHelper.logTag, "download " + this.url + " done");
		} catch (Exception e) {
			LogUtil.debugThrowable(CertUpdateHelper.logTag, e);
		} finally {
			IOUtil.closeQuietly(input);
			IOUtil.closeQuietly(output);
		}

	}
}
