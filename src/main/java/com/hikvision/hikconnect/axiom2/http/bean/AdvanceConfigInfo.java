package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * The hub's advanced (arming) parameters, under "AdvancedParameter".
 */
public class AdvanceConfigInfo implements Serializable {
    public AdvancedParameter AdvancedParameter;
}
