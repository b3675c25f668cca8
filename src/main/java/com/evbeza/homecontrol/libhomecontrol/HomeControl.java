/*
 * Runs a client-side session with a cloud service over a secure WebSocket, either to subscribe and
 * reach a panel or to add or delete a panel, and then exchanges encrypted data with the panel
 * through a PanelEncrypt object backed by a native library. The static panelStage and requestStage
 * fields are shared by every instance, and they decide what each incoming message triggers.
 * Callers fill the public identity fields and call startSession, startAddPanel or
 * startDeletePanel. After that, c() sends the first request, and onMessage advances the stages
 * from the letter that follows "<e>". Once the stage is STG_DATA_PANEL, sendData encrypts and
 * flushes outgoing data. Progress names go to listener.onStatus and decrypted text goes to
 * listener.onReceived, so listener must be set before any progress is reported.
 */
package com.evbeza.homecontrol.libhomecontrol;

import android.webkit.CookieManager;

import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.channels.NotYetConnectedException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.FrameBuilder;
import org.java_websocket.framing.Framedata;
import org.java_websocket.framing.FramedataImpl1;
import org.java_websocket.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeControl extends WebSocketClient {

	public String systemName;
	public String panelId;
	public int encryptFlag;
	public String panelKey;
	/**
	 * Set to the stripped body of a cloud reply whose code is "w", "m" or "j".
	 */
	public String payload;
	/**
	 * Sent once the panel handshake succeeds, with a trailing newline and a leading byte 44, as
	 * the first encrypted message.
	 */
	public String pendingMessage;
	public String appUser;
	public String pushId;
	public String deviceId;
	public String appVersion;
	public int appType;
	public String osVersion;
	public String osName;
	public String networkType;
	public String appLang;

	/**
	 * CLOSED and NOT_YET_CONNECTED both map to 3.
	 */
	private static final Map<WebSocket.READYSTATE, Integer> READYSTATE_CODES;
	static {
		Map<WebSocket.READYSTATE, Integer> aMap = new HashMap<>();
		aMap.put(WebSocket.READYSTATE.CONNECTING, 0);
		aMap.put(WebSocket.READYSTATE.OPEN, 1);
		aMap.put(WebSocket.READYSTATE.CLOSING, 2);
		aMap.put(WebSocket.READYSTATE.CLOSED, 3);
		aMap.put(WebSocket.READYSTATE.NOT_YET_CONNECTED, 3);
		READYSTATE_CODES = aMap;
		// Runs once, when the class is first initialised, so the native code that PanelEncrypt and
		// homecontrolpanelJNI call into is loaded before any instance exists.
		System.loadLibrary("libhomecontrolpanel");
	};

	/**
	 * Incremented by every constructor call, and used to build the session name
	 * "_cordova_websocket_" plus count. After two instances have been built, every instance uses
	 * "_cordova_websocket_2".
	 */
	private static int connectionCount;
	
	private String subscriptionData;
	private String systemNameToDelete;
	private String panelIdToDelete;
	private String systemNameToAdd;
	private String panelIdToAdd;

	/**
	 * These are static, so all instances read and move the same session stage.
	 */
	public static PanelMsgTypes panelStage;
	public static PanelMsgTypes requestStage;

	public HomeControlInterface listener;

	public interface HomeControlInterface
    {
        void onReceived(String data);
        void onStatus(String progress);
    }

	public enum CloudMsgTypes
	{
		MSG_UNKNOWN(0),
		MSG_SUBSCRIPTION(1),
		MSG_CONN_TO_PANEL(2),
		MSG_REQ_PWD(3),
		MSG_CONN_TO_CLOUD(4),
		MSG_DELETE_PANEL(5),
		MSG_ADD_PANEL(6);

		private final int value;
		/**
		 * Filled from values() in the static block below, keyed by each constant's code.
		 */
		private static final Map<Integer, CloudMsgTypes> intToTypeMap = new HashMap<>();

		static
		{
			for (CloudMsgTypes type : CloudMsgTypes.values())
			{
				intToTypeMap.put(type.value, type);
			}
		}

		CloudMsgTypes(int value)
		{
			this.value = value;
		}
	};

	public enum PanelMsgTypes {

		STG_BEGIN(0),
		STG_OPENING(1),
		STG_REQ_SUBS(2),
		STG_CONN_IDLE(3),
		STG_REQ_PWD(4),
		STG_REQ_PANEL(5),
		STG_REQ_CLOUD(6),
		STG_KEYS_PANEL(7),
		STG_DATA_PANEL(8),
		STG_CLOSING(9),
		STG_PANEL_FAIL(10),
		STG_PANEL_DELETE(11),
		STG_REQ_DELETE(12),
		STG_OPENING_DELETE(13),
		STG_PANEL_ADD(14),
		STG_REQ_ADD(15),
		STG_OPENING_ADD(16);

		private final int value;
		private static final Map<Integer, PanelMsgTypes> intToTypeMap = new HashMap<>();

		static
		{
			for (PanelMsgTypes type : PanelMsgTypes.values())
			{
				intToTypeMap.put(type.value, type);
			}
		}

		PanelMsgTypes(int value)
		{
			this.value = value;
		}
	};

	public enum Errors {
		none(0),
		sendFail(1),
		receiveFail(2),
		manyNacks(3),
		receiveClose(4),
		noData(5),
		notDataMode(6);

		private final int value;
		private static final Map<Integer, Errors> intToTypeMap = new HashMap<>();

		static
		{
			for (Errors type : Errors.values())
			{
				intToTypeMap.put(type.value, type);
			}
		}

		Errors(int value)
		{
			this.value = value;
		}
	};

	/**
	 * notifyProgress passes these names, via toString(), as the text given to onStatus.
	 */
	enum ProgressStatusTypes {
		disconnected,
		sentDetails,
		cloudConnected,
		sentPaneldetails,
		receivedCloudPwdData,
		receivedCloudSubscriptionData,
		panelHandshake,
		panelData,
		errorAccessDenied,
		errorPanelUnknown,
		errorPanelBusy,
		errorPanelNotPolling,
		errorPanelComms,
		errorPanelSubscriptionExpired,
		errorUnknownData,
		errorCheckSSLCert,
		errorSocket,
		sentOpenConnectionRequest,
		noreplyFromCloud,
		panelDeletedSuccess,
		panelAddedSuccess
	}

	/**
	 * Lets onMessage report a status only when it differs from the last one reported.
	 */
	private ProgressStatusTypes lastProgress;

	private com.ququplay.websocket.WebSocket webSocket = null;
	public PanelEncrypt encryptor = null;
	private FrameBuilder frameBuilder;

	public Errors lastError;

	private static final URI SERVER_URI = URI.create("wss://app.panelcloud.example:443");

	/**
	 * The debug flag is passed to the superclass and to the inner socket object. The constructor
	 * also creates the only encryptor and frame builder the instance gets.
	 */
	public HomeControl(Boolean IsDebug) {
		super(SERVER_URI,IsDebug);

		encryptor = new PanelEncrypt();
		frameBuilder = new FramedataImpl1();

		try {
			webSocket =  new com.ququplay.websocket.WebSocket(IsDebug);
		}

		catch (URISyntaxException e) {
			e.printStackTrace();
		}

		catch (NotYetConnectedException e) {
			e.printStackTrace();
		}

		SSLContext context;
		try {
			context = SSLContext.getInstance("TLS");
			// Passing null three times selects the default key managers, trust managers and random
			// source.
			context.init(null, null, null);

			Socket socket = context.getSocketFactory().createSocket();

			// The new TLS socket is stored in w only while w is still null. Any failure in this
			// block becomes a RuntimeException, so construction fails.
			if (w != null) {
				throw new IllegalStateException("socket has already been set");
			}

			w = socket;


		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		connectionCount++;
		}

	/**
	 * When isWrapperMsg is true, the UTF-8 bytes are Base64-encoded and put in parentheses, so
	 * "ab" becomes "(YWI=)". Whenever this method returns, it returns true.
	 */
	public static boolean sendCloudMessage(String message, boolean isWrapperMsg) throws UnsupportedEncodingException {

		String sessName = "_cordova_websocket_" + Integer.toString(connectionCount);
		if (isWrapperMsg)
			message = "(" + Base64.encodeBytes(message.getBytes("UTF-8")) + ")";

		com.ququplay.websocket.WebSocket.a(sessName, message);

		return true;
	}

	/**
	 * Keeps only the low 8 bits, so 129 is stored as the byte -127.
	 */
	public static byte[] byteOf(int in) {
		byte[] out = new byte[1];
		out[0] = (byte) in;

		return out;
	}

	/**
	 * Writes two lowercase hex digits per byte, with negative bytes shown unsigned, so {0x0A,
	 * (byte) 0xFF} gives "0aff".
	 */
	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes)
			sb.append(String.format("%02x", b));
		return sb.toString();
	}

	private static String stripWrapper(String text) {
		int index1 = 5;
		// The net effect is an end index of length minus 4. A 20-character reply therefore yields
		// the characters at indexes 5 to 15. Replies shorter than 9 characters throw
		// StringIndexOutOfBoundsException.
		int index2 = text.length() - 5;
		index2 -= 4;
		index2 += 5;
		String authChallenge = text.substring(index1, index2);
		return(authChallenge);
	}

	/**
	 * Keys of 32 or more characters are returned unchanged. Shorter ones are replaced by the first
	 * 32 hex characters (16 digest bytes) of SHA-256 over msg, a zero byte, and key, all in UTF-8.
	 */
	private static String deriveKey(String msg, String key) throws UnsupportedEncodingException {
		String subscriberKey;
		
		subscriberKey = msg;
		if (msg.length() < 32) {
			byte[] first = msg.getBytes("UTF-8");
			byte[] second = byteOf(0);
			byte[] third = key.getBytes("UTF-8");
			byte[] digest = new byte[first.length + 1 + third.length];

			System.arraycopy(first, 0, digest, 0, first.length);
			System.arraycopy(second, 0, digest, first.length, 1);
			System.arraycopy(third, 0, digest, first.length+1, third.length);

			subscriberKey = toHex(sha256(digest));
			subscriberKey = subscriberKey.substring(0, 32);
		}
		return (subscriberKey);
	}

	private static byte[] sha256(byte[] message)
	{
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		byte[] ret = null;
		md.reset();
		ret = md.digest(message);

		return ret;
	}

	/**
	 * Records the status before notifying, so that onMessage's change check always compares
	 * against the latest status.
	 */
	private void notifyProgress(ProgressStatusTypes status) {
		lastProgress = status;
		String trimmedString;
		trimmedString = status.toString();

		listener.onStatus(trimmedString);
	}

	/**
	 * Sends the first prefixLength characters of pending to the cloud unwrapped. If pending is
	 * shorter than prefixLength, nothing is sent and the result is sendFail.
	 */
	private Errors sendPrefix(String pending, int prefixLength) {
		Errors retVal = Errors.none;

		String prefix;
		try {
			if (pending.length() >= prefixLength) {
				prefix = pending.substring(0, prefixLength);
				if (!sendCloudMessage(prefix, false)) {
					retVal = Errors.sendFail;
				}
			}
			else retVal = Errors.sendFail;
		}
		catch (UnsupportedEncodingException e) {
			retVal = Errors.sendFail;
		}

		lastError = retVal;
		return retVal;
	}

	/**
	 * Pending encrypted output is flushed only when the stage is idle, key exchange or data and
	 * the encryptor reports a prefix length of 0. It is then discarded, whatever happens.
	 */
	public final boolean disconnectPanel() {
		Errors retVal = Errors.none;
		String sessName = "_cordova_websocket_" + Integer.toString(connectionCount);

		if (encryptor != null) {
			if ((panelStage == PanelMsgTypes.STG_CONN_IDLE) || (panelStage == PanelMsgTypes.STG_KEYS_PANEL) || (panelStage == PanelMsgTypes.STG_DATA_PANEL)) {
				int prefixLength = encryptor.getPrefixLength();
				if (prefixLength == 0) {
					retVal = flushOutgoing();
				}
			}
			encryptor.clearPending();
			encryptor.reset();
		}

		requestStage = PanelMsgTypes.STG_CLOSING;
		panelStage = PanelMsgTypes.STG_CLOSING;
		// The stage ends at STG_BEGIN, so startSession's first branch would accept a new session.
		panelStage = PanelMsgTypes.STG_BEGIN;
		requestStage = PanelMsgTypes.STG_BEGIN;
		systemNameToDelete = null;
		panelIdToDelete = null;
		systemNameToAdd = null;
		panelIdToAdd = null;

		if (webSocket != null) {
			com.ququplay.websocket.WebSocket.a(sessName);
		}
		// Only the constructor creates webSocket and the encryptor, and openSocket reads
		// webSocket. A further session therefore needs a new HomeControl unless a caller assigns a
		// new encryptor.
		webSocket = null;
		encryptor = null;

		lastError = retVal;
		if(retVal == Errors.none)
			return (true);
		return(false);
	}

	/**
	 * Sends whatever the encryptor has queued, measured by getPendingLength. The queue is cleared
	 * only on success, so output that failed to send stays queued for the next flush.
	 */
	private Errors flushOutgoing() {
		Errors retVal;
		retVal = Errors.none;

		String pending;
		int prefixLength = encryptor.getPendingLength();
		if (prefixLength > 0) {
			pending = encryptor.getPendingData();
			retVal = sendPrefix(pending, prefixLength);
		}
		if (retVal == Errors.none) {
			encryptor.clearPending();
		}

		lastError = retVal;
		return(retVal);
	}

	/**
	 * Accepted only in STG_DATA_PANEL; in any other stage the result is notDataMode. Sending mode
	 * is set before encrypting. The queued output is flushed only when encryptMessage returns 0;
	 * any other status skips the flush and leaves the result unchanged.
	 */
	public final boolean sendData(byte[] data) {
		Errors retVal;
		retVal = Errors.none;
		boolean ok;
		ok = false;

		if (!(panelStage == PanelMsgTypes.STG_DATA_PANEL)) {
			retVal = Errors.notDataMode;
			ok = false;
		}
		else {
			encryptor.setSending(true);

			int status = encryptor.encryptMessage(data, data.length);
			if (status == 0) {
				retVal = flushOutgoing();
			}

			if (retVal == Errors.none)
				ok = true;
			else
				ok = false;
		}

		lastError = retVal;
		return ok;
	}

	/**
	 * Sends one wrapped request that matches the opening stage. Each branch moves the stage to a
	 * REQ_ value that no later branch tests, so a single call sends at most one request. Encoding
	 * exceptions are ignored.
	 */
	@Override
	public final void c() throws UnsupportedEncodingException {

		if(panelStage == PanelMsgTypes.STG_OPENING) {
			String details = buildMessage(CloudMsgTypes.MSG_SUBSCRIPTION);
			try {
				sendCloudMessage(details, true);
			} catch (UnsupportedEncodingException e) {
			}

			panelStage = PanelMsgTypes.STG_REQ_SUBS;
			notifyProgress(ProgressStatusTypes.sentDetails);
		}

		if(panelStage == PanelMsgTypes.STG_OPENING_DELETE) {
			panelStage = PanelMsgTypes.STG_REQ_DELETE;

			String details = buildMessage(CloudMsgTypes.MSG_DELETE_PANEL);

			try {
				sendCloudMessage(details, true);
			} catch (UnsupportedEncodingException e) {
			}
			notifyProgress(ProgressStatusTypes.sentDetails);
		}

		if(panelStage == PanelMsgTypes.STG_OPENING_ADD) {
			panelStage = PanelMsgTypes.STG_REQ_ADD;

			String details = buildMessage(CloudMsgTypes.MSG_ADD_PANEL);

			try {
				sendCloudMessage(details, true);
			} catch (UnsupportedEncodingException e) {
			}
			notifyProgress(ProgressStatusTypes.sentDetails);
		}
	}

	/**
	 * Returns null unless appUser, pushId and deviceId are all non-empty. Each recognised stage
	 * closes the <u> tag and adds its own tags. For example, MSG_SUBSCRIPTION with appUser "x",
	 * pushId "y" and panelId "7" starts "<p><n>x</n><u>y</u><w>7</w>". Device and app details
	 * follow, and the message ends with "</p>".
	 */
	public final String buildMessage(CloudMsgTypes stage) throws UnsupportedEncodingException {

		String msg;
		msg = null;

		if ((appUser.length() > 0) && (pushId.length() > 0) && (deviceId.length() > 0)) {
			msg = "<p>";

			msg += "<n>" + appUser + "</n>";
			msg += "<u>" + pushId;

			if (stage == CloudMsgTypes.MSG_DELETE_PANEL) {
				msg += "</u>";
				msg += "<d>" + panelIdToDelete + "</d>";
				msg += "<b>" + systemNameToDelete + "</b>";
			}

			if (stage == CloudMsgTypes.MSG_ADD_PANEL) {
				msg += "</u>";
				msg += "<s>" + panelIdToAdd + "</s>";
				msg += "<b>" + systemNameToAdd + "</b>";
			}

			if (stage == CloudMsgTypes.MSG_SUBSCRIPTION) {
				msg += "</u>";
				msg += "<w>" + panelId + "</w>";
			}

			if (stage == CloudMsgTypes.MSG_REQ_PWD) {
				msg += "</u>";
				msg += "<j>" + panelId + "</j>";
			}

			if (stage == CloudMsgTypes.MSG_CONN_TO_PANEL) {
				msg += "</u>";
				msg += "<a>" + panelId + "</a>";
				msg += "<b>" + systemName + "</b>";

				// The <z> tag carries the key derived from panelKey and panelId only when
				// encryptFlag is 1; otherwise it is empty.
				if (encryptFlag == 1) {
					msg += "<z>" + deriveKey(panelKey, panelId) + "</z>";
				} else {
					msg += "<z></z>";
				}
			}

			if (stage == CloudMsgTypes.MSG_CONN_TO_CLOUD) {
				msg += "</u>";
				msg += "<a>" + panelId + "</a>";
			}

			msg += "<i>" + deviceId + "</i>";
			msg += "<l>" + appVersion + "</l>";

			msg += "<t>" + appType + "</t>";
			msg += "<m>" + osName + "</m>";
			msg += "<v>" + osVersion + "</v>";
			msg += "<c>" + networkType + "</c>";
			msg += "<lang>" + appLang + "</lang>";

			msg += "</p>";

		}

		return(msg);
	}

	/**
	 * Builds a three-byte frame: 45, then the command byte, then data[0]. The command byte is 1,
	 * or 129 when forwarding. Only the first byte of data is used, and data must hold at least one
	 * byte. The frame goes through sendData, so it is refused outside data mode.
	 */
	public final boolean sendMessage(byte[] data, boolean isForward) {
		int command;
		if (isForward)
			command = 1 | (128);
		else
			command = 1;

		byte[] header = byteOf(45);
		byte[] trailer = byteOf(command);

		byte[] data2 = new byte[3];

		System.arraycopy(header, 0, data2, 0, 1);
		System.arraycopy(trailer, 0, data2, 1, 1);
		System.arraycopy(data, 0, data2, 2, 1);

		return(sendData(data2));
	}

	/**
	 * Resets both stages to STG_BEGIN. Any code other than 1000, the WebSocket normal-closure
	 * code, first reports errorSocket and records sendFail. disconnected is then reported in every
	 * case.
	 */
	@Override
	public final void b(int statusCode) {

		panelStage = PanelMsgTypes.STG_BEGIN;
		requestStage = PanelMsgTypes.STG_BEGIN;

		if (statusCode != 1000) {
			notifyProgress(ProgressStatusTypes.errorSocket);
			lastError = Errors.sendFail;
		}

		notifyProgress(ProgressStatusTypes.disconnected);
	}

	/**
	 * A typical session runs like this. Subscription data ("w" or "m") leads to a password
	 * request. "j" leads to a connect-to-cloud request. "u" sends the panel details and starts the
	 * handshake. Handshake replies continue until processHandshake returns 0, and the stage then
	 * becomes STG_DATA_PANEL.
	 */
	@Override
	public final void onMessage(String message) throws UnsupportedEncodingException {

		String sessName = "_cordova_websocket_" + Integer.toString(connectionCount);
		String usrMsg;

		ProgressStatusTypes status = lastProgress;

		if (message.length() == 1) {
			// This goes through sendData, so it is sent only in data mode; in any other stage it
			// just records notDataMode.
			sendData(byteOf(32));
			/* Filter for ack */
		} else if (panelStage == PanelMsgTypes.STG_DATA_PANEL) {

			// Decoded with the platform default charset. Any reply the encryptor produces is
			// flushed before decryption.
			byte[] data = message.getBytes();

			int result;

			encryptor.addReceivedData(data, data.length);
			flushOutgoing();

			int[] availLen = new int[1];
			byte[] userData = new byte[1000];

			// Each result of 0 delivers availLen[0] bytes from userData as one UTF-8 string. The
			// loop stops at the first non-zero result, so several messages in one frame are all
			// delivered.
			do {
				encryptor.setSending(false);
				result = homecontrolpanelJNI.PanelEncrypt_DecryptReceivedMessage__SWIG_1(encryptor.swigCPtr, encryptor, userData, availLen);
				flushOutgoing();

				if (result == 0) {
					try {
						usrMsg = new String(userData, 0, availLen[0], "UTF-8");
						listener.onReceived(usrMsg);
					} catch (UnsupportedEncodingException e) {
					}
				}
			} while (result == 0);
		} else if (panelStage == PanelMsgTypes.STG_KEYS_PANEL) {
			byte[] data = message.getBytes();
			int result;

			encryptor.addReceivedData(data, data.length);

			flushOutgoing();

			// A result of 0 completes the handshake and 5 means the handshake needs more data. Any
			// other result marks the panel failed and disconnects.
			result = encryptor.processHandshake();
			flushOutgoing();

			if (result == 0) { /* Data successful */
				panelStage = PanelMsgTypes.STG_DATA_PANEL; /* Enter data mode */

				byte[] header = byteOf(44);
				pendingMessage = pendingMessage + "\n";
				byte[] message2 = pendingMessage.getBytes(Charset.forName("UTF-8"));

				byte[] data2 = new byte[message2.length + 1];
				System.arraycopy(header, 0, data2, 0, 1);
				System.arraycopy(message2, 0, data2, 1, message2.length);

				encryptor.encryptMessage(data2, data2.length);
				flushOutgoing();

				status = ProgressStatusTypes.panelData;
			} else if (result == 5) { /* More data needed */

			} else { /* Real error */
				panelStage = PanelMsgTypes.STG_PANEL_FAIL;
				disconnectPanel();
			}
		} else {
			// The code letter is read at index 3, which is right after "<e>" only when the reply
			// starts with it. For example, "<e>w..." gives "w".
			if (message.indexOf("<e>") != -1) {
				String error = message.substring(3, 4);
				if (error.equals("o")) {
					status = ProgressStatusTypes.panelDeletedSuccess;
				} else {
					if (error.equals("w") || error.equals("m")) {
						subscriptionData = stripWrapper(message);
						payload = subscriptionData;
						status = ProgressStatusTypes.receivedCloudSubscriptionData;
						panelStage = PanelMsgTypes.STG_REQ_PWD; /* Received subscription data */
						requestStage = PanelMsgTypes.STG_REQ_PWD;
					} else if (error.equals("a")) {
						status = ProgressStatusTypes.errorAccessDenied;

						panelStage = PanelMsgTypes.STG_PANEL_FAIL;
					} else if (error.equals("n")) { /* Not Polling */
						status = ProgressStatusTypes.errorPanelNotPolling;

						panelStage = PanelMsgTypes.STG_PANEL_FAIL;
					} else if (error.equals("b")) { /* Busy */
						status = ProgressStatusTypes.errorPanelBusy;

						panelStage = PanelMsgTypes.STG_PANEL_FAIL;
					} else if (error.equals("j")) { /* Send connect to cloud */
						payload = stripWrapper(message);
						status = ProgressStatusTypes.receivedCloudPwdData;
						panelStage = PanelMsgTypes.STG_REQ_CLOUD;
						requestStage = PanelMsgTypes.STG_REQ_CLOUD;
					} else if (error.equals("u")) { /* Ready for handshake */
						// Unlike the other cloud requests, this one is sent unwrapped.
						String details = buildMessage(CloudMsgTypes.MSG_CONN_TO_PANEL);
						try {
							sendCloudMessage(details, false);
						} catch (UnsupportedEncodingException e) {

						}

						encryptor.reset();
						status = ProgressStatusTypes.panelHandshake;
						panelStage = PanelMsgTypes.STG_KEYS_PANEL;

					} else if (error.equals("i")) {
						status = ProgressStatusTypes.errorPanelSubscriptionExpired;
						panelStage = PanelMsgTypes.STG_PANEL_FAIL;
					} else {
						status = ProgressStatusTypes.errorUnknownData;

						panelStage = PanelMsgTypes.STG_PANEL_FAIL;

					}
				}
			}
			// The switch uses the stage as just updated. Failures disconnect before the error
			// status is reported below. While requestStage is still STG_REQ_SUBS, nothing is sent.
			switch (panelStage) {
				case STG_PANEL_FAIL:
				case STG_REQ_PANEL: {
					disconnectPanel();
				}
				break;

				case STG_REQ_PWD:
				case STG_REQ_SUBS:
				case STG_REQ_CLOUD:
					if (requestStage == PanelMsgTypes.STG_REQ_PWD) {
						String details = buildMessage(CloudMsgTypes.MSG_REQ_PWD);
						try {
							sendCloudMessage(details, true);
						} catch (UnsupportedEncodingException e) {

						}
						panelStage = PanelMsgTypes.STG_REQ_PWD; /* Request panel password */
					} else if (requestStage == PanelMsgTypes.STG_REQ_CLOUD) {

						String details = buildMessage(CloudMsgTypes.MSG_CONN_TO_CLOUD);
						try {
							sendCloudMessage(details, true);
						} catch (UnsupportedEncodingException e) {

						}
						panelStage = PanelMsgTypes.STG_REQ_CLOUD; /* Ask cloud to connect to panel */
					}

					break;

				case STG_KEYS_PANEL: {
					// Reached after a "u" reply. The encryptor is loaded with panelId and
					// panelKey, and the first handshake output is flushed to the cloud.
					encryptor.reset();

					homecontrolpanelJNI.PanelEncrypt_SetPanelInfo(encryptor.swigCPtr, encryptor, panelId, panelKey, 1);

					encryptor.processHandshake();
					flushOutgoing();
				}
				break;
				// Any message that arrives while a delete or add request is outstanding counts as
				// success and ends the session.
				case STG_REQ_DELETE: {
					status = ProgressStatusTypes.panelDeletedSuccess;

					disconnectPanel();
				}
				break;

				case STG_REQ_ADD: {
					status = ProgressStatusTypes.panelAddedSuccess;

					disconnectPanel();
				}
				break;

			}
		}

		// A status equal to the last reported one is not repeated.
		if (status != lastProgress) {
			notifyProgress(status);
		}
	}

	@Override
	public final void onMessage(ByteBuffer bytes)
	{
		// Hands the buffer's whole backing array, not just its remaining bytes, to Utils.a.
		com.ququplay.websocket.Utils.a(bytes.array());
	}

	@Override
	public final void onFragment(Framedata f) {
		try {
			// Frames build up in one shared builder. Once f.d() is true, the payload is dispatched
			// by opcode and clear() is called on the payload buffer. Any exception is swallowed,
			// so that message is dropped without notice.
			frameBuilder.append(f);
			if(f.d()) {
				ByteBuffer buffer = frameBuilder.getPayloadData();
				if(frameBuilder.getOpcode() == Framedata.Opcode.BINARY)
					onMessage(buffer);
				else
					onMessage(new String(buffer.array(), "UTF-8"));

				frameBuilder.getPayloadData().clear();
			}
		} catch (Exception e) {

		}

	}

	private void openSocket() {
		String sessName = "_cordova_websocket_" + Integer.toString(connectionCount);

		try {
			JSONObject  headerObject = new JSONObject();
			headerObject.put("headers", "");
			// The session name uses the current static count, so it names the most recently
			// constructed instance.
			webSocket.b = com.ququplay.websocket.WebSocket.a(headerObject);
			webSocket.c = com.ququplay.websocket.WebSocket.b(headerObject);
			com.ququplay.websocket.WebSocket.c(headerObject);

			CookieManager cookieManager = android.webkit.CookieManager.getInstance();
			String cookie = cookieManager.getCookie(webSocket.a.getHost());
			if (cookie != null) {
				webSocket.c.put("cookie", cookie);
			}

			// x is set only here, so each instance can open its socket once; a second call throws,
			// and sneakyThrow passes that exception on.
			if (x != null) {
				throw new IllegalStateException("WebSocketClient objects are not reuseable");
			}
			x = new Thread(this);
			x.start();

			// Registers this instance under the session name. An instance already registered under
			// that name gets i() called on it.
			HomeControl connection = com.ququplay.websocket.WebSocket.d.put(sessName, this);

			if (connection != null) {
				// a connection with the same name was already registered
				connection.i();
			}

		}
		catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * The cast is unchecked and erased, so the original throwable is thrown unchanged. T is
	 * inferred as an unchecked type at the call site, so checked exceptions need no throws clause.
	 * The RuntimeException return type lets callers write "throw".
	 */
	private static <T extends java.lang.Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw(T) t;
	}

	/**
	 * A session starts only from STG_BEGIN, STG_PANEL_DELETE or STG_PANEL_ADD; any other stage
	 * returns false. The stage moves to its OPENING value before the socket is opened.
	 */
	public final boolean startSession() {
		boolean openSession;

		if (panelStage == PanelMsgTypes.STG_BEGIN) {
			// With this request stage, replies are not answered until subscription data arrives
			// and switches it to STG_REQ_PWD.
			requestStage = PanelMsgTypes.STG_REQ_SUBS; /* Send to Cloud Manager */

			panelStage = PanelMsgTypes.STG_OPENING;

			openSocket();

			lastError = Errors.none;

			openSession = true;
		} else if (panelStage == PanelMsgTypes.STG_PANEL_DELETE) {
			requestStage = PanelMsgTypes.STG_REQ_DELETE; /* Send to Cloud Manager */

			panelStage = PanelMsgTypes.STG_OPENING_DELETE;

			openSocket();

			lastError = Errors.none;

			notifyProgress(ProgressStatusTypes.sentOpenConnectionRequest);

			openSession = true;
		} else if (panelStage == PanelMsgTypes.STG_PANEL_ADD) {
			requestStage = PanelMsgTypes.STG_REQ_ADD; /* Send to Cloud Manager */

			panelStage = PanelMsgTypes.STG_OPENING_ADD;

			openSocket();

			lastError = Errors.none;

			notifyProgress(ProgressStatusTypes.sentOpenConnectionRequest);

			openSession = true;
		} else {
			// The call is refused without error when another stage is active.
			lastError = Errors.none;

			openSession = false;
		}

		return openSession;
	}

    /**
     * add panel
     */
    public final boolean startAddPanel(JSONObject iData) {
        // Any missing key raises JSONException, which clears all these fields, sets appType to -1
        // and returns false. A value of another type raises ClassCastException, which is not
        // caught here.
        try {
            appUser=(String)iData.get("AppUser");
            pushId=(String)iData.get("PushId");
            deviceId=(String)iData.get("DeviceId");
            appVersion=(String)iData.get("AppVersion");
            appLang=(String)iData.get("AppLang");
            appType=(int)iData.get("AppType");
            osVersion=(String)iData.get("OSVersion");
            osName=(String)iData.get("OSName");
            networkType=(String)iData.get("NetworkType");
            panelIdToAdd = (String)iData.get("PanelIdToAdd");
            systemNameToAdd = (String)iData.get("SystemNameToAdd");

        } catch (JSONException e) {
            appUser = null;
            pushId = null;
            deviceId = null;
            panelIdToAdd = null;
            systemNameToAdd = null;
            appVersion = null;
            appType = -1;
            osVersion = null;
            osName = null;
            networkType = null;
            appLang = null;
            return false;
        }

        // Forcing the stage means startSession always takes its add branch, whatever stage was
        // active before.
        panelStage = PanelMsgTypes.STG_PANEL_ADD;
        return startSession();
    }

    /**
     * delete panel
     */
    public final boolean startDeletePanel(JSONObject iData) {
        // Follows the same rules as startAddPanel, but fills the delete target and forces
        // STG_PANEL_DELETE.
        try {
        	appUser=(String)iData.get("AppUser");
            pushId=(String)iData.get("PushId");
        	deviceId=(String)iData.get("DeviceId");
            appVersion=(String)iData.get("AppVersion");
            appLang=(String)iData.get("AppLang");
            appType=(int)iData.get("AppType");
            osVersion=(String)iData.get("OSVersion");
            osName=(String)iData.get("OSName");
			networkType=(String)iData.get("NetworkType");
            panelIdToDelete = (String)iData.get("PanelIdToDelete");
            systemNameToDelete = (String)iData.get("SystemNameToDelete");
        } catch (JSONException e) {
        	appUser = null;
            pushId = null;
            deviceId = null;
            panelIdToDelete = null;
            systemNameToDelete = null;
            appVersion = null;
            appType = -1;
            osVersion = null;
            osName = null;
            networkType = null;
            appLang = null;
            return false;
        }
        panelStage = PanelMsgTypes.STG_PANEL_DELETE;
        return startSession();
    }
}
