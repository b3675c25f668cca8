package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * Working modes a keyfob can be set to.
 */
public class RemoteCtrlModeCapResp extends BaseResponseStatusResp implements Serializable {
    public OptionListResp mode;
    public RemoteCtrlModeCap RemoteCtrlModeCap;

    /**
     * Addresses of the wireless receivers and keypads that can enter keyfob registration mode.
     */
    public static class RemoteCtrlModeCap implements Serializable {
        public OptionNumberListResp wirelessRecvAddress;
        public OptionNumberListResp keypadAddress;
    }
}
