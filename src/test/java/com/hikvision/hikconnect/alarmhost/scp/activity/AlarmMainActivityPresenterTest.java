/*
 * Parses a WirelessInfo with Gson that holds one remote control, one output module with two
 * relays, one repeater and one siren. It passes this to the presenter's static buildDeviceList and
 * checks the flattened order. Remote controls come first, then each output module followed by its
 * relays as Trigger rows that carry the module's id as parent, then repeaters, then sirens as
 * RadioAlarm. No Android runner is needed.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.ExtDeviceType;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.WirelessInfo;

import java.util.List;

import org.junit.Test;

/** The hub's wireless peripherals are listed in the main screen's order, relays under their output module. */
public class AlarmMainActivityPresenterTest {

    @Test
    public void wirelessDevicesAreListedByKindWithRelaysAfterTheirOutputModule() {
        WirelessInfo info = new Gson().fromJson("{"
                + "\"remoteControlInfoList\":[{\"devId\":1,\"serialNo\":\"R1\"}],"
                + "\"wirelessOutputInfoList\":[{\"devId\":7,\"serialNo\":\"O7\",\"relayInfoList\":"
                + "[{\"id\":1,\"name\":\"a\"},{\"id\":2,\"name\":\"b\"}]}],"
                + "\"wirelessRepeaterInfoList\":[{\"devId\":3,\"serialNo\":\"P3\"}],"
                + "\"wirelessSirenInfoList\":[{\"devId\":4,\"serialNo\":\"S4\",\"name\":\"siren\"}]}",
                WirelessInfo.class);

        List<WirelessDeviceWrapper> list = AlarmMainActivityPresenter.buildDeviceList(info);

        // Six rows: the four devices plus the two relays, each of which becomes a row of its own.
        assertEquals(6, list.size());
        assertEquals(ExtDeviceType.RemoteControl, list.get(0).getDeviceType());
        assertEquals(ExtDeviceType.OutputModule, list.get(1).getDeviceType());
        assertEquals(7, list.get(1).getDeviceId());
        assertEquals(ExtDeviceType.Trigger, list.get(2).getDeviceType());
        // Relay rows take the relay's own id (1, then 2) as device id, and the module's 7 as
        // parent.
        assertEquals(1, list.get(2).getDeviceId());
        assertEquals(7, list.get(2).getParentId());
        assertEquals(2, list.get(3).getDeviceId());
        assertEquals(7, list.get(3).getParentId());
        assertEquals(ExtDeviceType.Repeaters, list.get(4).getDeviceType());
        // The siren comes last and keeps its devId 4.
        assertEquals(ExtDeviceType.RadioAlarm, list.get(5).getDeviceType());
        assertEquals(4, list.get(5).getDeviceId());
    }
}
