/*
 * Request body naming the certification standard the hub should follow, sent as
 * CertificationStandard.standard.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * The certification standard to follow.
 */
public class CertificationStandardReq implements Serializable {
    /**
     * Written under its field name, which becomes the outer JSON key.
     */
    public CertificationStandard CertificationStandard;
    public static class CertificationStandard implements Serializable {
        public String standard;
    }
}
