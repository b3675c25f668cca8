package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;

/**
 * The offline check time range (in hours) a detector type accepts.
 */
public class CheckTimeListItem implements Serializable {
    public String detectorType;
    public int min;
    public int max;
}
