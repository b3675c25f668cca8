package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * What a camera channel's source device can do.
 */
public class SourceCapabilityResp extends BaseResponseStatusResp implements Serializable {
    public Boolean isSupportLiveView;
    public int videoInputNums;
}
