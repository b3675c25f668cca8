/*
 * Reports how far a running detection has got and what state it is in.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * Progress of a running detection (test).
 */
public class DetectionProgressResp extends BaseResponseStatusResp implements Serializable {
    /**
     * Boxed, so it stays null when the answer leaves it out.
     */
    public Integer progress;
    public String status;
}
