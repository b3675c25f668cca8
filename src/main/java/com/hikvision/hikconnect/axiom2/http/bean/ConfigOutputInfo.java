package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * The settings of one output (relay), under the "Output" key.
 */
public class ConfigOutputInfo implements Serializable {
    public OutputInfo Output;
}
