package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * Switch one output (relay) on or off.
 */
public class OutputCtrlReq implements Serializable {
    public String status;
}
