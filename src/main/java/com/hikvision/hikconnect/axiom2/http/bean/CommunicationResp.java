package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * How the hub reaches the network.
 */
public class CommunicationResp extends BaseResponseStatusResp implements Serializable {
    public String mode;

    /** The hub's link state on each of its network paths. */
    public CommuniStatusResp CommuniStatus;
}
