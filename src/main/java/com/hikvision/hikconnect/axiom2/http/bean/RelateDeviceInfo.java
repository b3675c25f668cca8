package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;

/**
 * Base of request bodies that change a peripheral or card linked to the hub; they are sent as
 * JSON and may be kept in a Bundle, hence Serializable.
 */
public class RelateDeviceInfo implements Serializable {
}
