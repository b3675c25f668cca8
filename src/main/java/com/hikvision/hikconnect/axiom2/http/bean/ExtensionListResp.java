package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * One extension module of the hub status answer.
 */
public class ExtensionListResp implements Serializable {
    public AlarmHostStatusResp.ExtDevStatusInfo ExtensionModule;
}
