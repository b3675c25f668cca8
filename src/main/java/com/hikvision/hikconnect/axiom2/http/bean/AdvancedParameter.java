package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * The hub's advanced (arming) parameters.
 */
public class AdvancedParameter implements Serializable {
    public Boolean armProcessEnabled;
    public List<String> armWithFault;
    public Boolean preAlarmEnabled;
    public Boolean armIndicatorLightAlwaysOnEnabled;
    public Boolean armFaultTipsEnabled;
    public Boolean disArmAndClearAlarmVoicePrompt;
    public Integer delayTime;
}
