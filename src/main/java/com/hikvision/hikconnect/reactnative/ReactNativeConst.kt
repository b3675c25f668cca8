/*
 * Gathers string keys used by the React Native integration in one place, such as launch parameter
 * names like host, sessionId and biz and the text colour property. Callers can then reference a
 * constant instead of repeating the literal.
 */
package com.hikvision.hikconnect.reactnative

object ReactNativeConst {

    const val COLOR_MAP = "RNPageTextColor"

    const val HOST = "host"
    const val SESSION_ID = "sessionId"
    const val NET_TYPE = "netType"
    const val CLIENT_VERSION = "clientVersion"
    const val CLIENT_TYPE = "clientType"
    const val LOCAL_LANGUAGE = "localeLanguage"
    const val ENTRY = "entry"
    const val SHOW_SKIP = "showSkip"
    const val OS_VERSION = "osVersion"
    const val SUBSERIAL = "subSerial"
    const val CHANNELNO = "channelNo"
    const val BIZ = "biz"


}
