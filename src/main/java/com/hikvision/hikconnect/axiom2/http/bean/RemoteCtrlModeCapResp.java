package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * Working modes a keyfob can be set to.
 */
public class RemoteCtrlModeCapResp extends BaseResponseStatusResp implements Serializable {
    public OptionListResp mode;
}
