/*
 * Holds the hub's arming settings as boxed, nullable values, so a setting the hub left out stays
 * null rather than false or zero.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.ArrayList;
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
    public List<String> preventionOfArm;

    /**
     * An editable copy: the armWithFault and preventionOfArm lists are new lists, so changing them
     * leaves this instance as it is.
     */
    public AdvancedParameter copy() {
        // The Booleans, the Integer and the Strings in the lists cannot be changed, so sharing
        // them is enough; only the two list containers need new instances.
        AdvancedParameter other = new AdvancedParameter();
        other.armProcessEnabled = armProcessEnabled;
        // A null list stays null in the copy rather than becoming an empty one.
        if (armWithFault != null) {
            other.armWithFault = new ArrayList<>(armWithFault);
        }
        other.preAlarmEnabled = preAlarmEnabled;
        other.armIndicatorLightAlwaysOnEnabled = armIndicatorLightAlwaysOnEnabled;
        other.armFaultTipsEnabled = armFaultTipsEnabled;
        other.disArmAndClearAlarmVoicePrompt = disArmAndClearAlarmVoicePrompt;
        other.delayTime = delayTime;
        if (preventionOfArm != null) {
            other.preventionOfArm = new ArrayList<>(preventionOfArm);
        }
        return other;
    }
}
