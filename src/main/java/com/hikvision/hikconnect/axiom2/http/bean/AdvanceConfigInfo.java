package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * The hub's advanced (arming) parameters, under "AdvancedParameter".
 */
public class AdvanceConfigInfo implements Serializable {
    public AdvancedParameter AdvancedParameter;

    /** An editable copy: its AdvancedParameter is a copy too, so changing it leaves this one as it is. */
    public AdvanceConfigInfo copy() {
        AdvanceConfigInfo info = new AdvanceConfigInfo();
        info.AdvancedParameter = AdvancedParameter != null ? AdvancedParameter.copy() : null;
        return info;
    }
}
