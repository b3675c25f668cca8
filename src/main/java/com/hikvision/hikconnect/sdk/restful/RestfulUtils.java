/*
 * Sends form-encoded POST requests to the account server over HttpURLConnection and turns the
 * replies into response objects. postForm and postBean each wrap a private worker that first makes
 * sure a session id is present, logging in again through LoginRepository when a refresh session id
 * is stored. The worker then builds the URL, writes the body, reads the reply (unzipping gzip) and
 * hands it to PaserProxy. When the worker throws 99997 the wrapper refreshes the session, swaps
 * the new id into the request and retries once. Each call fills an HttpApiEvent that goes to YsLog
 * on transport failure, a nonzero business code or a listed path.
 */
package com.hikvision.hikconnect.sdk.restful;

import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.constant.Config;
import com.hikvision.hikconnect.sdk.data.user.LoginRepository;
import com.hikvision.hikconnect.sdk.log.HttpApiEvent;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.RefreshRespV3;
import com.hikvision.hikconnect.sdk.restful.bean.BaseInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.restful.model.BaseResponse;
import com.hikvision.hikconnect.sdk.restful.model.accountmgr.ResetPwdResp;
import com.hikvision.hikconnect.sdk.restful.model.accountmgr.VerifySmsCodeResp;
import com.hikvision.hikconnect.sdk.restful.model.other.GetImageCodeResp;
import com.hikvision.hikconnect.sdk.restful.model.other.GetSmsCodeForResetPwdResp;
import com.hikvision.hikconnect.sdk.restful.parser.PaserProxy;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.ys.yslog.YsLog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.utils.URLEncodedUtils;

import org.apache.http.message.BasicNameValuePair;

@SuppressWarnings("deprecation")
public class RestfulUtils {
	private static final String TAG = "RestfulUtils";
	/**
	 * Shared instance, set only inside the synchronized init().
	 */
	private static RestfulUtils instance = null;
	/**
	 * api paths whose calls are always logged
	 */
	private static final String[] apiPaths = { "/api/user/login", "/api/weakuser/validate",
			                                   "/api/other/email/regist",   "/api/other/smscode/regist",
			                                   "/api/user/regist", "/api/device/pagelist",
			                                   "/api/camera/infos", "/api/message/alarms/get",
			                                   "/api/device/add" };
	
	/**
	 * have no session class array
	 */
	private static Class<?>[] sessionExemptClasses = { VerifySmsCodeResp.class,
			GetSmsCodeForResetPwdResp.class, ResetPwdResp.class, GetImageCodeResp.class };

	/**
	 * run under not login classes
	 */
	private static Class<?>[] urlPrefixExemptClasses = { VerifySmsCodeResp.class,
			ResetPwdResp.class, GetSmsCodeForResetPwdResp.class, GetImageCodeResp.class, };

	private RestfulUtils() {
	}

	public static RestfulUtils getInstance() {
		// nothing else calls init(), so the instance is made on first use
		init();
		return instance;
	}

	/**
	 * synchronized makes the null check and the construction one step, so concurrent first calls
	 * from getInstance still end up with one shared instance.
	 */
	public static synchronized void init() {
		if (instance == null) {
			instance = new RestfulUtils();
		}
	}

	/**
	 * Set only on https connections (see configureHostnameVerifier). The platform's default
	 * verifier is consulted only if a custom server URL is set or the host name contains one of
	 * Config.ALLOWED_HOSTS as a substring. Any other host is refused without consulting it; for
	 * example, with no custom URL, a host matching no entry returns false.
	 */
	HostnameVerifier hostnameVerifier = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
			boolean isTrusted = false;

			if (!LocalInfo.customServerUrl.isEmpty()) {
				isTrusted = true;
			} else if (hostname != null) {
				// The loop stops at the first match; without the break a later non-matching entry
				// would reset isTrusted to false.
				for (String trustHost : Config.ALLOWED_HOSTS) {
					isTrusted = hostname.contains(trustHost);
					if (isTrusted) {
						break;
					}
				}
			}
			if (isTrusted) {
				return hv.verify(hostname, session);
			} else {
				return false;
			}
		}

	};

	private void configureHostnameVerifier(HttpURLConnection urlConnection) {
		// an http address has no certificate to verify
		if (urlConnection instanceof HttpsURLConnection) {
			((HttpsURLConnection) urlConnection).setHostnameVerifier(hostnameVerifier);
		}
	}

	/**
	 * Posts form parameters to the given api path, refreshing the session once if it has expired.
	 * @param params Request params
	 * @param endPoint Api path appended to the server address
	 * @param response Response
	 * @return the parsed response, the raw stream for image code requests, or null on failure
	 * @throws YSNetSDKException
	 */
	public final Object postForm(List<NameValuePair> params, String endPoint,
			BaseResponse response) throws YSNetSDKException {
		try {
			return doPostForm(params, endPoint, response);
		} catch (YSNetSDKException e) {
			// 99997 is what the worker throws when it cannot supply a session id. The retry runs
			// only for a non-empty endpoint outside /baidu/, and only when the refresh returns a
			// result and the first param is named sessionId; every other case rethrows the
			// original exception.
			if (e.getErrorCode() == 99997) {
				if (!TextUtils.isEmpty(endPoint) && !endPoint.contains("/baidu/")) {
					RefreshRespV3 resp = LoginRepository.refreshSession().remote();
					// Expects a non-empty params list with any session id at index 0; get(0) on an
					// empty list throws IndexOutOfBoundsException.
					NameValuePair nv = params.get(0);
					if (resp != null && nv != null
							&& "sessionId".equalsIgnoreCase(nv.getName())) {
						// Replacing at index 0 keeps the session id first, which is where
						// doPostForm looks for it on the retry.
						params.remove(0);
						String sessionId = AccountManager.getCachedSessionId();
						params.add(0, new BasicNameValuePair("sessionId", sessionId));
						// A second 99997 from this call is not caught, so it reaches the caller.
						return doPostForm(params, endPoint, response);
					}
				}
			}
			throw e;
		}
	}

	/**
	 * Worker for postForm. It returns the parsed object, or the raw stream for GetImageCodeResp,
	 * or null after one of the swallowed failures below; an IOException becomes YSNetSDKException
	 * 99991.
	 */
	private Object doPostForm(List<NameValuePair> params, String endPoint,
			BaseResponse response) throws YSNetSDKException {
		LocalInfo info = LocalInfo.getInstance();
		// Session handling applies only to responses not listed in sessionExemptClasses, and only
		// when params[0] is a sessionId entry with an empty value.
		if (!isSessionExempt(response)) {
			NameValuePair nv = params.get(0);
			// First case: the session id is empty but a refresh session id is stored, so a fresh
			// login is attempted.
			if (nv != null && "sessionId".equalsIgnoreCase(nv.getName())
					&& TextUtils.isEmpty(nv.getValue())
					&& !TextUtils.isEmpty(AccountManager.INSTANCE.getRfSessionId())) {
				LogUtil.printDebug(TAG, "session is null, exceptionLogin:" + endPoint);
				// Locking on the shared LocalInfo instance lets one thread log in at a time;
				// threads waiting here re-check isLoggedIn and reuse that login instead of
				// starting another.
				synchronized (info) {
					if (!LocalInfo.isLoggedIn()) {
						LogUtil.printError(TAG, "login again");
						// A failed login is only logged here; the isLoggedIn check below decides
						// whether the call goes on.
						try {
							LoginRepository.loginFromAccount().remote();
						} catch (YSNetSDKException e) {
							LogUtil.printError(TAG,
									"login failed:" + e.getErrorCode());
							e.printStackTrace();
						}
					}
					if (!LocalInfo.isLoggedIn()) {
						LogUtil.printError(TAG, response.getClass().getName()
								+ " 接口调用 session 为空....");
						throw new YSNetSDKException("input param error",
								99997);
					} else {
						params.remove(0);
						String sessionId = AccountManager.getCachedSessionId();
						params.add(0, new BasicNameValuePair("sessionId", sessionId));
					}
				}
			} else if (nv != null && "sessionId".equalsIgnoreCase(nv.getName())
					&& TextUtils.isEmpty(nv.getValue())
					&& TextUtils.isEmpty(AccountManager.INSTANCE.getRfSessionId())) {
				// Second case: no session id and no refresh session id, so there is nothing to log
				// in with and the call fails at once with 99997.
				LogUtil.printDebug(TAG,
						"session is null, and refresh session is empty:" + endPoint);
				throw new YSNetSDKException("input param error",
						99997);
			}
		}
		// Exempt classes switch to the public address only while logged out; once logged in they
		// use the domain address like other calls.
		boolean isUrlPrefixException = false;
		if (!LocalInfo.isLoggedIn()) {
			isUrlPrefixException = isUrlPrefixExempt(response);
		}
		// A domain address that is empty or the literal text null counts as absent. For example,
		// getDomainAddress() returning "null" sends the request to getServerAddress(true, true).
		boolean isPublicAddr = TextUtils.isEmpty(info.getDomainAddress())
				|| info.getDomainAddress().equals("null") || isUrlPrefixException;
		// This holds nanoTime, which is why the cost time below divides by 1,000,000 to get
		// milliseconds, e.g. 250,000,000 ns gives 250.
		long startTimeNanos = System.nanoTime();
		String strURL;
		if (isPublicAddr) {
			strURL = LocalInfo.getServerAddress(true, true) + endPoint;
		} else {
			strURL = LocalInfo.getServerAddress(false, true) + endPoint;
		}
		// The event collects the HTTP status, the business code set by the parser and the cost
		// time; the finally block decides whether it is logged.
		HttpApiEvent apiEvent = new HttpApiEvent(strURL, "post");
		LogUtil.debug("ServerApi", "postData " + strURL);
		try {
			LogUtil.printDebug(TAG, strURL);
			URL url = new URL(strURL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// A connect or read timeout after 30 seconds surfaces as an IOException and ends as
			// 99991.
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty(
					"User-Agent",
					"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			configureHostnameVerifier(conn);

			OutputStream ousStream = conn.getOutputStream();
			// Params are URL-encoded as UTF-8 in list order, e.g. a pair sessionId with value a b
			// is sent as sessionId=a+b.
			ousStream.write(URLEncodedUtils.format(params, "UTF-8").getBytes());
			ousStream.close();

			int code = conn.getResponseCode();
			LogUtil.printDebug(TAG, "code=" + code);
			InputStream inputStream;
			// Any status other than 200 reads the error stream, so the server's error body still
			// reaches the parser.
			if (code == 200) {
				inputStream = conn.getInputStream();
			} else {
				inputStream = conn.getErrorStream();
			}
			apiEvent.resultCode = code;

			// Image code responses come back as the open, unread stream for the caller to read and
			// close; every other response is read fully into a string.
			if (!(response instanceof GetImageCodeResp)) {
				String str = null;
				String encoding = conn.getHeaderField("Content-Encoding");
				// Only the exact header value gzip triggers decompression; any other value is read
				// as plain text.
				if (encoding != null && "gzip".equals(encoding)) {
					GZIPInputStream gzipInputStream = new GZIPInputStream(inputStream);
					str = Utils.readStreamToString(gzipInputStream);
				} else {
					str = Utils.readStreamToString(new BufferedInputStream(inputStream));
				}
				LogUtil.printDebug(TAG, "content:" + str);
				return PaserProxy.parseResponse(str, response, apiEvent);
			} else {
				return inputStream;
			}

		} catch (UnsupportedEncodingException e) {
			// This failure and the ones below, up to RuntimeException, are recorded as result code
			// -1 and not rethrown, so the method falls through to return null after the finally
			// block.
			apiEvent.resultCode = -1;
			e.printStackTrace();
			LogUtil.printDebug(TAG, "UnsupportedEncodingException");
		} catch (ClientProtocolException e) {
			apiEvent.resultCode = -1;
			e.printStackTrace();
			LogUtil.printDebug(TAG, "ClientProtocolException");
		} catch (IllegalStateException e) {
			apiEvent.resultCode = -1;
			e.printStackTrace();
			LogUtil.printDebug(TAG, "IllegalStateException");
		} catch (IllegalArgumentException e) {
			apiEvent.resultCode = -1;
			e.printStackTrace();
			LogUtil.printDebug(TAG, "IllegalArgumentException");
		} catch (SecurityException e) {
			apiEvent.resultCode = -1;
			e.printStackTrace();
			LogUtil.printDebug(TAG, "SecurityException");
		} catch (OutOfMemoryError e) {
			apiEvent.resultCode = -1;
			e.printStackTrace();
			LogUtil.printDebug(TAG, "OutOfMemoryError");
		} catch (RuntimeException e) {
			// Any other unchecked exception is handled the same way, but without its own log line.
			apiEvent.resultCode = -1;
			e.printStackTrace();
		} catch (IOException e) {
			// IOException, which covers connect, timeout and read errors, is the only failure
			// turned into an exception: 99991, which postForm does not retry.
			apiEvent.resultCode = -1;
			e.printStackTrace();
			LogUtil.printError(TAG, "errorcode = 99991;e = " + e.getMessage());
			throw new YSNetSDKException("Server Exception",
					99991);
		} finally {
			// Runs on every exit, including the returns and the 99991 throw. The int cast holds
			// durations up to about 24 days of milliseconds.
			apiEvent.costTime = (int) ((System.nanoTime() - startTimeNanos) / 1000000L);
			LogUtil.printDebug(TAG, "log > url=" + apiEvent.url + " m="
					+ apiEvent.method + " ct=" + apiEvent.costTime + " rc="
					+ apiEvent.resultCode + " brc=" + apiEvent.businessResultCode);
			// Sent to YsLog when the transport failed (-1), the parser set a nonzero business
			// code, or the endpoint ends with one of apiPaths; other successful calls are only
			// printed.
			if (apiEvent.resultCode == -1 || apiEvent.businessResultCode != 0
					|| isPathMatched(endPoint)) {
				YsLog.log(apiEvent);
			}
		}
		LogUtil.printDebug(TAG, "return null");
		return null;
	}

	/**
	 * Suffix match, so a path with a prefix still matches, e.g. /v3/api/device/add ends with
	 * /api/device/add.
	 */
	private static boolean isPathMatched(String endPoint) {
		for (String path : apiPaths) {
			if (endPoint.endsWith(path)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same retry rule as postForm, written as early rethrows: anything but 99997, an empty
	 * endpoint or a /baidu/ path rethrows. Otherwise the session is refreshed and, if that returns
	 * a result, the new id is set on baseInfo and the call runs once more. The id lives in the
	 * bean, so no parameter order matters here.
	 */
	public final Object postBean(BaseInfo baseInfo, String endPoint,
			BaseResponse response) throws YSNetSDKException {
		try {
			return doPostBean(baseInfo, endPoint, response);
		} catch (YSNetSDKException e) {
			if (e.getErrorCode() != 99997
					|| TextUtils.isEmpty(endPoint) || endPoint.contains("/baidu/")) {
				throw e;
			}
			RefreshRespV3 resp = LoginRepository.refreshSession().remote();
			if(resp != null){
				String sessionId = AccountManager.getCachedSessionId();
				baseInfo.setSessionId(sessionId);
				return doPostBean(baseInfo, endPoint, response);
			}else{
				throw e;
			}
		}
	}

	/**
	 * Worker for postBean. The session checks mirror doPostForm but read and write the id on
	 * baseInfo. Unlike doPostForm it always uses getServerAddress(false, true), sends no
	 * User-Agent and attaches BaseResponse.create("") to its 99991 exception.
	 */
	private Object doPostBean(BaseInfo baseInfo, String endPoint,
			BaseResponse response) throws YSNetSDKException {
		LocalInfo info = LocalInfo.getInstance();
		if (!isSessionExempt(response)) {
			if (TextUtils.isEmpty(baseInfo.getSessionId())
					&& !TextUtils.isEmpty(AccountManager.INSTANCE.getRfSessionId())) {
				LogUtil.printDebug(TAG, "session is null, exceptionLogin:" + endPoint);
				synchronized (info) {
					if (!LocalInfo.isLoggedIn()) {
						LogUtil.printError(TAG, "login again");
						try {
							LoginRepository.loginFromAccount().remote();
						} catch (YSNetSDKException e) {
							LogUtil.printError(TAG,
									"login failed:" + e.getErrorCode());
							e.printStackTrace();
						}
					}
					if (!LocalInfo.isLoggedIn()) {
						LogUtil.printError(TAG, response.getClass().getName()
								+ " 接口调用 session 为空....");
						throw new YSNetSDKException("input param error",
								99997);
					} else {
						String sessionId = AccountManager.getCachedSessionId();
						baseInfo.setSessionId(sessionId);
					}
				}
			} else if (TextUtils.isEmpty(baseInfo.getSessionId())
					&& TextUtils.isEmpty(AccountManager.INSTANCE.getRfSessionId())) {
				LogUtil.printDebug(TAG,
						"session is null, and refresh session is empty:" + endPoint);
				throw new YSNetSDKException("input param error",
						99997);
			}
		}
		long startTimeNanos = System.nanoTime();
		LocalInfo.getInstance();
		String strURL = LocalInfo.getServerAddress(false, true) + endPoint;
		HttpApiEvent apiEvent = new HttpApiEvent(strURL, "post");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		LogUtil.debug("ServerApi", "post " + strURL);
		try {
			LogUtil.printDebug(TAG, strURL);

			// The bean is flattened into name and value pairs by ReflectionUtils; String.valueOf
			// turns a null value into the text null, which is then sent.
			List<ReflectionUtils.NameObjectParam> nameObjectParams = ReflectionUtils.toHttpParams(baseInfo);
			for (ReflectionUtils.NameObjectParam p : nameObjectParams) {
				params.add(new BasicNameValuePair(p.name, String.valueOf(p.value)));
			}
			// only the parameter names are logged, the values may hold the session id
			List<String> paramNames = new ArrayList<String>();
			for (NameValuePair pair : params) {
				paramNames.add(pair.getName());
			}
			LogUtil.printDebug(TAG, paramNames.toString());

			URL url = new URL(strURL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			configureHostnameVerifier(conn);

			OutputStream ousStream = conn.getOutputStream();
			ousStream.write(URLEncodedUtils.format(params, "UTF-8").getBytes());
			ousStream.close();

			int code = conn.getResponseCode();
			LogUtil.printDebug(TAG, "code=" + code);

			InputStream inputStream;
			if (code == 200) {
				inputStream = conn.getInputStream();
			} else {
				inputStream = conn.getErrorStream();
			}
			apiEvent.resultCode = code;
			if (!(response instanceof GetImageCodeResp)) {
				String str = null;
				String encoding = conn.getHeaderField("Content-Encoding");
				if (encoding != null && "gzip".equals(encoding)) {
					GZIPInputStream gzipInputStream = new GZIPInputStream(inputStream);
					str = Utils.readStreamToString(gzipInputStream);
				} else {
					str = Utils.readStreamToString(new BufferedInputStream(inputStream));
				}
				// Unlike doPostForm, the body text is parsed without being printed first.
				return PaserProxy.parseResponse(str, response, apiEvent);
			} else {
				return inputStream;
			}

		} catch (UnsupportedEncodingException e) {
			apiEvent.resultCode = -1;
			e.printStackTrace();
			LogUtil.printDebug(TAG, "UnsupportedEncodingException");
		} catch (ClientProtocolException e) {
			apiEvent.resultCode = -1;
			e.printStackTrace();
			LogUtil.printDebug(TAG, "ClientProtocolException");
		} catch (IllegalStateException e) {
			apiEvent.resultCode = -1;
			e.printStackTrace();
			LogUtil.printDebug(TAG, "IllegalStateException");
		} catch (IllegalArgumentException e) {
			apiEvent.resultCode = -1;
			e.printStackTrace();
			LogUtil.printDebug(TAG, "IllegalArgumentException");
		} catch (SecurityException e) {
			apiEvent.resultCode = -1;
			e.printStackTrace();
			LogUtil.printDebug(TAG, "SecurityException");
		} catch (OutOfMemoryError e) {
			apiEvent.resultCode = -1;
			e.printStackTrace();
			LogUtil.printDebug(TAG, "OutOfMemoryError");
		} catch (RuntimeException e) {
			apiEvent.resultCode = -1;
			e.printStackTrace();
		} catch (IOException e) {
			apiEvent.resultCode = -1;
			e.printStackTrace();
			LogUtil.printDebug(TAG, "IOException");
			throw new YSNetSDKException("Server Exception",
					99991,
					BaseResponse.create(""));
		} finally {
			apiEvent.costTime = (int) ((System.nanoTime() - startTimeNanos) / 1000000L);
			LogUtil.printDebug(TAG, "log > url=" + apiEvent.url + " m="
					+ apiEvent.method + " ct=" + apiEvent.costTime + " rc="
					+ apiEvent.resultCode + " brc=" + apiEvent.businessResultCode);
			if (apiEvent.resultCode == -1 || apiEvent.businessResultCode != 0
					|| isPathMatched(endPoint)) {
				YsLog.log(apiEvent);
			}
		}
		LogUtil.printDebug(TAG, "return null");
		return null;
	}

	/**
	 * Compares fully qualified class names, so only the exact listed classes match; a subclass of
	 * a listed response is not exempt.
	 */
	private static boolean isSessionExempt(BaseResponse response) {
		String simpleName = null;
		for (int i = 0; i < sessionExemptClasses.length; i++) {
			simpleName = ((Class<?>) sessionExemptClasses[i]).getName();
			if (simpleName.equals(response.getClass().getName())) {
				return true;
			}
		}
		return false;
	}
	
	

	/**
	 * Same exact-name match against urlPrefixExemptClasses; only doPostForm consults it, and only
	 * while logged out.
	 */
	private static boolean isUrlPrefixExempt(BaseResponse response) {
		String simpleName = null;
		for (int i = 0; i < urlPrefixExemptClasses.length; i++) {
			simpleName = ((Class<?>) urlPrefixExemptClasses[i]).getName();
			if (simpleName.equals(response.getClass().getName())) {
				return true;
			}
		}
		return false;
	}
}
