package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * One area of a list, under the "SubSys" key.
 */
public class SubSysListItem implements Serializable {
    public SubSysInfo SubSys;
}
