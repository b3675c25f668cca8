package com.elvoro.iVMS.ui.control.liveview.alarmOutput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.business.localdevice.OutputAlarmBusiness;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.netsdk.HCNetSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Switching a LAN device's alarm outputs from the live view's output list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class)
public class AlarmOutputActivityTest {

    @Test
    public void aSwitchTurnsTheOutputOnAndOffAtTheDevice() throws Exception {
        LocalDeviceManagerTest.onWifi();
        HCNetSDK.Device nvr = HCNetSDK.getInstance().addDevice("10.0.0.9", 8000, "DS-7608NI0120260101AAWR000000009", "admin", "secret12");
        nvr.analogChannels = 1;
        nvr.alarmOutPorts = 2;
        // This device has the same address, port 8000 and credentials as the SDK device created
        // above.
        assertTrue(LocalDeviceManager.getInstance().addDevice(LocalDeviceManagerTest.device("Gate", "10.0.0.9", 1)));
        // Index 0 is the only device in the store.
        LocalDevice device = LocalDeviceManager.getInstance().getDevices().get(0);
        // the live view's alarm button reads the outputs (AlarmLocalController), then opens the list
        assertTrue(OutputAlarmBusiness.getInstance().hasOutputAlarm(device));
        Intent intent = new Intent(CustomApplication.getInstance(), AlarmOutputActivity.class).putExtra("device_db_id", device.getId());
        AlarmOutputActivity activity = Robolectric.buildActivity(AlarmOutputActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.alarm_output_listview);
        ListAdapter adapter = list.getAdapter();
        // There is one row per alarm output, from the two ports set on the SDK device.
        assertEquals(2, adapter.getCount());

        // A fresh row view from the adapter; row 1 maps to index 1 of alarmOutputState.
        adapter.getView(1, null, list).findViewById(R.id.alarm_output_switch).performClick();
        assertEquals(1, nvr.alarmOutputState[1]);
        assertEquals(0, nvr.alarmOutputState[0]);

        // A new row view is built again, so the second click does not reuse the first view object.
        adapter.getView(1, null, list).findViewById(R.id.alarm_output_switch).performClick();
        assertEquals(0, nvr.alarmOutputState[1]);
    }
}
