/*
 * Wraps another hostname verifier and puts a host allow-list check in front of each verify
 * overload. Only when the host passes is the delegate consulted, so both checks must pass.
 */
package com.hikvision.hikconnect.sdk.pre.http.core.client;

import com.hikvision.hikconnect.sdk.constant.Config;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import java.io.IOException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.X509HostnameVerifier;

public class HCHostnameVerifier implements X509HostnameVerifier {
	private X509HostnameVerifier delegate;

	public HCHostnameVerifier(X509HostnameVerifier delegate) {
		this.delegate = delegate;
	}

	private static boolean isHostAllowed(String host) {
		// Any non-empty custom server URL switches the allow-list off for every host, including a
		// null one.
		if(!LocalInfo.customServerUrl.isEmpty()) {
			return true;
		} else {
			if(host != null) {
				String[] hosts = Config.ALLOWED_HOSTS;
				
				for(String allowedHost : hosts) {
					// Matching is a substring test, so an entry of "b.com" also accepts "a.b.com".
					if(host.contains(allowedHost)) {
						return true;
					}
				}
			}
			
			return false;
		}
	}

	public void verify(String host, SSLSocket ssl) throws IOException {
		if(!isHostAllowed(host)) {
			throw new SSLException("host name is not match: " + host);
		} else {
			this.delegate.verify(host, ssl);
		}
	}

	public void verify(String host, X509Certificate cert) throws SSLException {
		if(!isHostAllowed(host)) {
			throw new SSLException("host name is not match: " + host);
		} else {
			this.delegate.verify(host, cert);
		}
	}

	public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
		if(!isHostAllowed(host)) {
			throw new SSLException("host name is not match: " + host);
		} else {
			this.delegate.verify(host, cns, subjectAlts);
		}
	}

	public boolean verify(String host, SSLSession session) {
		// This overload returns false instead of throwing, and short-circuits so the delegate is
		// not called for a rejected host.
		return isHostAllowed(host) && this.delegate.verify(host, session);
	}
}
