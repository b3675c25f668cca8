package com.hikvision.hikconnect.axiom2.add.device;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostCap;
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListActivity;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.axiom2.util.CapabilityManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A detector added by hand: a serial the hub already holds is refused with the hub's error; a new
 * serial powered on near the hub becomes a zone, whose settings open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ManualAddDeviceActivityTest {
    private static final String ZONES = "/ISAPI/SecurityCP/Configuration/zones";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q13572468", "ABCDEF", 1);
        hub.isapi.put(ZONES, "{\"List\":[{\"Zone\":{\"id\":1,\"zoneName\":\"Door\",\"detectorType\":\"magneticContact\","
                + "\"detectorSeq\":\"Q11111111\"}}]}");
        hub.isapi.put(ZONES + "/mode/capabilities", "{\"ZoneModeCap\":{}}");
        hub.peripheralsAtHand.put("Q22222222", "passiveInfraredDetector");
        Axiom2DataManager.getInstance().setSerialNo("Q13572468");
        CapabilityManager.getInstance().setAlarmHostCap("Q13572468", new AlarmHostCap());
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aHeldSerialIsRefusedAndANewOneBecomesAZone() throws Exception {
        AddDeviceActivity refused = add("Q11111111");
        waitFor(refused::isFinishing);
        assertEquals(refused.getString(R.string.extdev_already_added), ShadowToast.getTextOfLatestToast());
        assertEquals(1, zones().size());

        AddDeviceActivity adding = add("Q22222222");
        waitFor(adding::isFinishing);
        Intent opened = shadowOf(adding).getNextStartedActivity();
        assertEquals(DefendZoneSettingListActivity.class.getName(), opened.getComponent().getClassName());
        JsonArray zones = zones();
        assertEquals(2, zones.size());
        JsonObject zone = zones.get(1).getAsJsonObject().getAsJsonObject("Zone");
        assertEquals("Q22222222", zone.get("detectorSeq").getAsString());
        assertEquals(zone.get("id").getAsInt(), opened.getIntExtra("com.hikvision.hikconnect.EXTRA_ZONE_ID", -1));
    }

    /** Fills in the manual add form (a detector of this serial) and opens the add screen it starts. */
    private AddDeviceActivity add(String serial) throws Exception {
        ManualAddDeviceActivity manual = Robolectric.buildActivity(ManualAddDeviceActivity.class).setup().get();
        manual.findViewById(R.id.ly_device_type).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        RecyclerView list = types.findViewById(R.id.rv_list);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        waitFor(() -> manual.findViewById(R.id.ly_device_subtype).getVisibility() == android.view.View.GONE);
        ((EditText) manual.findViewById(R.id.et_serial_num)).setText(serial);
        manual.findViewById(R.id.btn_add).performClick();
        Intent add = shadowOf(manual).getNextStartedActivity();
        return Robolectric.buildActivity(AddDeviceActivity.class, add).setup().get();
    }

    private JsonArray zones() {
        return JsonParser.parseString(hub.isapi.get(ZONES)).getAsJsonObject().getAsJsonArray("List");
    }
}
