package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * The settings of one repeater, under the "Repeater" key.
 */
public class ConfigRepeaterInfo implements Serializable {
    public RepeaterInfo Repeater;
}
