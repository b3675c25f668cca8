package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * Status of one area in the hub status answer.
 */
public class SubSysResp implements Serializable {
    public SubSysInfo SubSys;
}
