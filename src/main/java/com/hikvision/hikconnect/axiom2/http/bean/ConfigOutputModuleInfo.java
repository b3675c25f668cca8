package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * The settings of one output module, under the "OutputModule" key.
 */
public class ConfigOutputModuleInfo implements Serializable {
    public OutputModuleInfo OutputModule;
}
