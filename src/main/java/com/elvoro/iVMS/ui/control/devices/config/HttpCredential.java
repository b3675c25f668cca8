/*
 * Sends one HTTP request described by a RequestInfo, answering Digest challenges with its username
 * and password, and returns the raw response, or null after an I/O failure. Each call builds a new
 * client with a connect timeout and a credentials provider scoped to the URL's host and port. The
 * method string picks the request type, and POST and PUT carry the data as a UTF-8 XML body. On
 * success the client stays open, so reading the response and releasing its connection is the
 * caller's job.
 */
package com.elvoro.iVMS.ui.control.devices.config;

import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.elvoro.iVMS.ui.control.devices.config.entity.RequestInfo;

import java.io.IOException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public final class HttpCredential {
    
	public static HttpResponse sendRequest(RequestInfo requestInfo) {
		CloseableHttpClient httpClient = null;
		HttpRequestBase request = null;

		try {
			URL linkUrl = new URL(requestInfo.getUrl());
			// 25 * 150 gives a connect timeout of 3750 ms; only connecting is limited here.
			RequestConfig requestConfig = RequestConfig.custom()
					.setConnectTimeout(25 * 150).build();

			CredentialsProvider credsProvider = new BasicCredentialsProvider();
			// The scope matches only this host and port, any realm (null) and only the Digest
			// scheme. A URL with no explicit port gives -1, which AuthScope treats as any port.
			credsProvider
					.setCredentials(new AuthScope(linkUrl.getHost(), linkUrl
							.getPort(), null, "Digest"),
							new UsernamePasswordCredentials(requestInfo
									.getUsername(), requestInfo.getPassword()));

			httpClient = HttpClients.custom()
					.setDefaultRequestConfig(requestConfig)
					.setDefaultCredentialsProvider(credsProvider).build();

			// A null method throws NullPointerException, which the IOException handler below does
			// not catch; an unrecognised method string is sent as GET.
			switch (requestInfo.getMethod()) {
			case "GET":
				request = new HttpGet(requestInfo.getUrl());
				break;
			case "POST":
				request = new HttpPost(requestInfo.getUrl());
				StringEntity postContent = new StringEntity(requestInfo
						.getData(), "utf-8");
				postContent.setContentType("text/xml; charset=utf-8");
				((HttpPost) request).setEntity(postContent);
				break;
			case "PUT":
				request = new HttpPut(requestInfo.getUrl());
				StringEntity putContent = new StringEntity(
						requestInfo.getData(), "utf-8");
				putContent.setContentType("text/xml; charset=utf-8");

				((HttpPut) request).setEntity(putContent);
				break;
			case "DELETE":
				request = new HttpDelete(requestInfo.getUrl());
				break;
			default:
				request = new HttpGet(requestInfo.getUrl());
				break;
			}
			HttpResponse response = httpClient.execute(request);
			return response;

		} catch (IOException e) {
			LogUtil.printInfo("HttpCredential", "HttpCredential  " + e.getMessage());
		}

		// Reached only after a failure, so the half-built request is aborted and the client is
		// closed before null is returned.
		if (request != null) {
			request.abort();
		}
		if (httpClient != null) {
			try {
				httpClient.close();
			} catch (IOException e) {
				LogUtil.printInfo("HttpCredential", "HttpCredential  " + e.getMessage());
			}
		}
		return null;
	}
}
