/*
 * Capabilities of the advanced parameters: option lists for the list and voice-prompt settings, a
 * range for delayTime, and a plain flag for armProcessEnabled.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * What the advanced parameters can be.
 */
public class AdvancedParameterCap implements Serializable {
    public OptionListResp preventionOfArm;
    public OptionBooleanListResp disArmAndClearAlarmVoicePrompt;
    public RangeResp delayTime;
    public OptionListResp armWithFault;
    public Boolean armProcessEnabled;
}
