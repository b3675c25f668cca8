package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * Certification standards the hub can follow.
 */
public class CertificationStandardCapResp extends BaseResponseStatusResp implements Serializable {
    public OptionListResp standard;

    /** The capability as the hub nests it: the standards it can follow. */
    public CertificationStandardCap CertificationStandardCap;

    public static class CertificationStandardCap implements Serializable {
        public OptionListResp standard;
    }
}
