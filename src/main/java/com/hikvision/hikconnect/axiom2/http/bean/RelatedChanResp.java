package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;

/**
 * The camera channel linked to a zone: who linked it (relator, a RelatorType name: the hub itself
 * or the app), the camera's serial number and its channel number.
 */
public class RelatedChanResp implements Serializable {
    public String relator;
    public String cameraSeq;
    public Integer relatedChan;
}
