package com.hikvision.hikconnect.sdk.pre.http.bean.device.alarm;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

import java.util.List;

/** The alarm outputs of a device (ISAPI IOOutputPortList). */
@Root(name = "IOOutputPortList", strict = false)
public class AlarmIOOutputPortList {

    @ElementList(inline = true, entry = "IOOutputPort", required = false)
    public List<AlarmIOOutputPort> outputPortList;

    /** Whether every output is on, as shown by the "all" switch; not part of the XML. */
    @Transient
    public boolean isAllSelected;

    /** True when the device has outputs and every one is on. */
    public boolean isAllEnable() {
        if (outputPortList == null || outputPortList.isEmpty()) {
            return false;
        }
        for (AlarmIOOutputPort port : outputPortList) {
            if (!port.enabled) {
                return false;
            }
        }
        return true;
    }
}
