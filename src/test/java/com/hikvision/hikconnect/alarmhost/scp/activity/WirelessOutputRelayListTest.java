package com.hikvision.hikconnect.alarmhost.scp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.RelayInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.WirelessInfo;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The older panel's output module: its screen lists the relays (the row layout was empty), and a relay renamed there shows its new name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class WirelessOutputRelayListTest {
    private static final String OUTPUTS = "{\"remoteControlInfoList\":[],\"wirelessRepeaterInfoList\":[],\"wirelessSirenInfoList\":[],"
            + "\"wirelessOutputInfoList\":[{\"devId\":2,\"serialNo\":\"O2\",\"online\":1,"
            + "\"relayInfoList\":[{\"id\":1,\"name\":\"Gate\",\"enable\":0},{\"id\":2,\"name\":\"Light\",\"enable\":1}]}]}";

    @Test
    public void theRelaysAreListedAndOneRenamed() throws Exception {
        Intent open = new Intent().putExtra("key_device",
                AlarmMainActivityPresenter.buildDeviceList(new Gson().fromJson(OUTPUTS, WirelessInfo.class)).get(0));
        WirelessDeviceSettingActivity output = Robolectric.buildActivity(WirelessDeviceSettingActivity.class, open)
                .setup().visible().get();
        ListView relays = output.findViewById(R.id.list_view);
        waitFor(() -> relays.getChildCount() == 2);
        assertEquals("Light", ((TextView) relays.getChildAt(1).findViewById(R.id.child_device_name)).getText().toString());

        relays.performItemClick(relays.getChildAt(1), 1, 1);
        Intent rename = shadowOf(output).getNextStartedActivity();
        assertEquals(ModifyDefendNameActivity.class.getName(), rename.getComponent().getClassName());
        RelayInfo relay = (RelayInfo) rename.getSerializableExtra("key_relay_info");
        assertEquals(2, relay.getId());
        relay.setName("Porch light");
        shadowOf(output).receiveResult(rename, Activity.RESULT_OK, new Intent().putExtra("key_relay_info", relay));
        waitFor(() -> "Porch light".equals(((TextView) relays.getChildAt(1).findViewById(R.id.child_device_name)).getText().toString()));
        assertEquals("Gate", ((TextView) relays.getChildAt(0).findViewById(R.id.child_device_name)).getText().toString());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
