package com.hikvision.hikconnect.sdk.evbeza.bean;

import java.util.LinkedHashMap;

/**
 * The panel's own description from its "panel" message, kept key by key as the panel sent it, so
 * the hybrid page gets it whole.
 */
public class PyroDeviceInfo extends LinkedHashMap<String, Object> {
}
