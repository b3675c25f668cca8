package com.hikvision.hikconnect.sdk.evbeza.bean;

import java.util.LinkedHashMap;

/**
 * One entry of a Pyronix panel's event log, kept key by key as the panel sent it, so the hybrid
 * history page gets it whole.
 */
public class PyroHistoryInfo extends LinkedHashMap<String, Object> {
}
