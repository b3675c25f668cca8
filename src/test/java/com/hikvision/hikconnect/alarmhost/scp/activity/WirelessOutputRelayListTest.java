/*
 * Opens the wireless device screen for an output module with two relays and checks that it lists
 * them. It then clicks the second relay, which starts ModifyDefendNameActivity carrying that
 * relay's RelayInfo. The test renames it, checks the stub's stored wireless JSON, hands the result
 * back and waits for the list row to show the new name while the first row keeps its old one. The
 * device extra is built from the same OUTPUTS JSON used to seed the stub.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.RelayInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.WirelessInfo;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The older panel's output module: its screen lists the relays (the row layout was empty), and a relay renamed there is renamed on the panel and shows its new name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class WirelessOutputRelayListTest {
    /**
     * One online output module, devId 2, with relay 1 "Gate" (enable 0) and relay 2 "Light"
     * (enable 1). Their order sets the row positions 0 and 1 used below.
     */
    private static final String OUTPUTS = "{\"remoteControlInfoList\":[],\"wirelessRepeaterInfoList\":[],\"wirelessSirenInfoList\":[],"
            + "\"wirelessOutputInfoList\":[{\"devId\":2,\"serialNo\":\"O2\",\"online\":1,"
            + "\"relayInfoList\":[{\"id\":1,\"name\":\"Gate\",\"enable\":0},{\"id\":2,\"name\":\"Light\",\"enable\":1}]}]}";
    private static final String WIRELESS = "panel/wireless";

    private CloudServer cloud;
    private CloudState.Device panel;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        panel = cloud.state.addDevice(ann, "P97531975", "ABCDEF", 1);
        panel.isapi.put(WIRELESS, OUTPUTS);
        LocalInfo.getInstance().setUserCode("P97531975");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theRelaysAreListedAndOneRenamed() throws Exception {
        Intent open = new Intent().putExtra("key_device",
                AlarmMainActivityPresenter.buildDeviceList(new Gson().fromJson(OUTPUTS, WirelessInfo.class)).get(0));
        WirelessDeviceSettingActivity output = Robolectric.buildActivity(WirelessDeviceSettingActivity.class, open)
                .setup().visible().get();
        ListView relays = output.findViewById(R.id.list_view);
        // ListView rows exist as children only once they are laid out, so the test waits for both
        // rows before reading them.
        waitFor(() -> relays.getChildCount() == 2);
        assertEquals("Light", ((TextView) relays.getChildAt(1).findViewById(R.id.child_device_name)).getText().toString());

        // Clicking row 1 selects Light, the relay with id 2.
        relays.performItemClick(relays.getChildAt(1), 1, 1);
        Intent rename = shadowOf(output).getNextStartedActivity();
        assertEquals(ModifyDefendNameActivity.class.getName(), rename.getComponent().getClassName());
        // The rename page receives the relay with id 2 as a Serializable extra.
        assertEquals(2, ((RelayInfo) rename.getSerializableExtra("key_relay_info")).getId());
        ModifyDefendNameActivity modify = Robolectric.buildActivity(ModifyDefendNameActivity.class, rename).setup().get();
        ((EditText) modify.findViewById(R.id.name_text)).setText("Porch light");
        confirmButton(modify.findViewById(R.id.title_bar)).performClick();
        waitFor(modify::isFinishing);
        // Only relay 2's stored name changes, matched from its id onward.
        assertTrue(panel.isapi.get(WIRELESS), panel.isapi.get(WIRELESS).contains("{\"id\":2,\"name\":\"Porch light\""));
        // The rename page's result is delivered by hand so the screen can update its row.
        shadowOf(output).receiveResult(rename, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
        // The row updates after the result arrives, so the test waits for it rather than checking
        // once.
        waitFor(() -> "Porch light".equals(((TextView) relays.getChildAt(1).findViewById(R.id.child_device_name)).getText().toString()));
        // Row 0 must still show Gate, since the rename touched relay 2 only.
        assertEquals("Gate", ((TextView) relays.getChildAt(0).findViewById(R.id.child_device_name)).getText().toString());
    }

    /** The title bar's confirm button (the one right button the rename screen adds). */
    private static Button confirmButton(View view) {
        // A Button matches only if its background came from common_title_confirm_selector.
        if (view instanceof Button && view.getBackground() != null
                && shadowOf(view.getBackground()).getCreatedFromResId() == R.drawable.common_title_confirm_selector) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            // Each child is searched in turn, depth-first, and the first Button found is returned.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = confirmButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // null when no view in this subtree is the confirm button.
        return null;
    }
}
