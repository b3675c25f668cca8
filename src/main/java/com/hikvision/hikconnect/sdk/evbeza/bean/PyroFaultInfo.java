package com.hikvision.hikconnect.sdk.evbeza.bean;

import java.util.LinkedHashMap;

/**
 * A fault a Pyronix panel reports, kept key by key as the panel sent it; the app only needs to know
 * whether faults are present and hands the panel's text on as it came.
 */
public class PyroFaultInfo extends LinkedHashMap<String, Object> {
}
