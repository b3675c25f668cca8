/*
 * String keys and fixed values shared by the push client, such as the element name and namespace,
 * error codes, and the names of the preference file and the entries it stores.
 */
package com.ys.push.client.xmpp;

/** 
 * Defines the constants used in the XMPP protocol.
 * 
 */
public class Constants {

	public static final String XMPP_HOST = "XMPP_HOST";
	public static final String XMPP_PORT = "XMPP_PORT";
	public static final String LEADER_HOST = "LEADER_HOST";
	public static final String VERSION = "VERSION";
	public static final String DEVICE_TOKEN = "DEVICE_TOKEN";
	
	public static final String ELEMENT_NAME = "notification";
	public static final String DEFAULT_NAMESPACE = "androidpn:iq:notification";
	public static final String ANDROID_PARAMETER_ERROR = "100";
	public static final String ANDROID_INTERNAL_ERROR = "101";
	
	public static final String INTENT_EXTRA_IQ = "INTENT_IQ";
	
	public static final String ANDROIDPN_PREFERENCE_NAME = "androidpn";
	
	public static final String TABLET_DEVICE_SERIAL = "tablet_device_serial";

	/**
	 * Entry names inside the ANDROIDPN_PREFERENCE_NAME file: whether the connection was started,
	 * and the stored retry count.
	 */
	public static final String PREF_STARTED = "PREF_STARTED";
	public static final String PREF_RETRY = "PREF_RETRY";
	
}
