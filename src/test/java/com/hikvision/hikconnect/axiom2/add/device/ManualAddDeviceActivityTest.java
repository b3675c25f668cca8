/*
 * End-to-end tests of adding an alarm hub's detector by hand, run against a local CloudServer
 * whose hub serves each ISAPI path from its isapi map and stores whatever the app writes back
 * there. setUp starts the server, signs in an account, registers a hub that already holds one zone
 * and can find one detector nearby, points the data and capability managers at the hub's serial
 * and clears the cached hub transports. add() works the manual form and returns the add screen it
 * starts, and zones() reads the hub's zone list back, so each test checks what the app actually
 * wrote to the hub. tearDown closes the server after every test.
 */
package com.hikvision.hikconnect.axiom2.add.device;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.hikconnect.alarmhost.axiom2.http.ISAPIFactory;
import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostCap;
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListActivity;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.axiom2.util.CapabilityManager;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import java.lang.reflect.Field;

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
 * serial powered on near the hub becomes a zone, whose settings open; one the hub does not find is reset on the
 * reset page and, added again, becomes a zone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ManualAddDeviceActivityTest {
    /**
     * The zone list's path in the hub's isapi map; the tests also use it with /mode and
     * /mode/capabilities appended.
     */
    private static final String ZONES = "/ISAPI/SecurityCP/Configuration/zones";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // The hub's serial must match the one set on Axiom2DataManager and CapabilityManager
        // below, because the screens reach the hub through that serial.
        hub = cloud.state.addDevice(ann, "Q13572468", "ABCDEF", 1);
        // One zone already holds detector Q11111111, which the first test offers again as a serial
        // the hub already has.
        hub.isapi.put(ZONES, "{\"List\":[{\"Zone\":{\"id\":1,\"zoneName\":\"Door\",\"detectorType\":\"magneticContact\","
                + "\"detectorSeq\":\"Q11111111\"}}]}");
        hub.isapi.put(ZONES + "/mode/capabilities", "{\"ZoneModeCap\":{}}");
        // Q22222222 is a detector the hub can find; serials missing from this map, such as
        // Q33333333, are not found until a test adds them.
        hub.peripheralsAtHand.put("Q22222222", "passiveInfraredDetector");
        Axiom2DataManager.getInstance().setSerialNo("Q13572468");
        CapabilityManager.getInstance().setAlarmHostCap("Q13572468", new AlarmHostCap());
        // the hub transports are built once a JVM: built anew for this test's stand-in
        for (String transport : new String[] {"isApiV2", "isApiV3"}) {
            Field field = ISAPIFactory.class.getDeclaredField(transport);
            field.setAccessible(true);
            // Setting each static field to null by reflection makes the next call build the
            // transport against this test's server.
            field.set(null, null);
        }
    }

    @After
    public void tearDown() {
        // Each test starts its own server, so the one from this test is closed.
        cloud.close();
    }

    @Test
    public void aHeldSerialIsRefusedAndANewOneBecomesAZone() throws Exception {
        AddDeviceActivity refused = add("Q11111111");
        waitFor(refused::isFinishing);
        assertEquals(refused.getString(R.string.extdev_already_added), ShadowToast.getTextOfLatestToast());
        // The refused serial leaves the hub with its single original zone.
        assertEquals(1, zones().size());

        AddDeviceActivity adding = add("Q22222222");
        waitFor(adding::isFinishing);
        Intent opened = shadowOf(adding).getNextStartedActivity();
        assertEquals(DefendZoneSettingListActivity.class.getName(), opened.getComponent().getClassName());
        JsonArray zones = zones();
        assertEquals(2, zones.size());
        // The new zone is appended after the existing "Door" zone, so it sits at index 1; the
        // intent's default of -1 makes a missing zone id extra fail the comparison.
        JsonObject zone = zones.get(1).getAsJsonObject().getAsJsonObject("Zone");
        assertEquals("Q22222222", zone.get("detectorSeq").getAsString());
        assertEquals(zone.get("id").getAsInt(), opened.getIntExtra("com.hikvision.hikconnect.EXTRA_ZONE_ID", -1));
    }

    @Test
    public void aDetectorTheHubDoesNotFindIsResetThenAdded() throws Exception {
        AddDeviceActivity adding = add("Q33333333");
        View screen = adding.findViewById(android.R.id.content);
        OnScreen.layOut(screen);
        assertEquals(0, adding.findViewById(R.id.title_bar).getTop());
        // Q33333333 is not in the hub's map of detectors at hand, so the add screen offers the
        // reset link instead of adding.
        assertShows(screen, R.id.tv_refactory, "Not added? Reset the device first");
        assertShows(screen, R.id.tv_factory, "Reset");
        adding.findViewById(R.id.tv_factory).performClick();
        waitFor(adding::isFinishing);
        // Pressing Reset writes a body containing "exit" to the hub's zone mode resource before
        // the screen finishes and opens the reset page.
        assertTrue(hub.isapi.get(ZONES + "/mode").contains("\"exit\""));
        Intent opened = shadowOf(adding).getNextStartedActivity();
        assertEquals(RefactoryDeviceActivity.class.getName(), opened.getComponent().getClassName());

        RefactoryDeviceActivity reset = Robolectric.buildActivity(RefactoryDeviceActivity.class, opened).setup().get();
        OnScreen.layOut(reset.findViewById(android.R.id.content));
        assertEquals(0, reset.findViewById(R.id.title_bar).getTop());
        View page = reset.findViewById(android.R.id.content);
        String tip = reset.getString(R.string.add_refactory_dt_tip_format, "8", "3"); // the detector's reset time and count
        assertShows(page, R.id.tv_tip, tip);
        assertShows(page, R.id.iv_device, tip);
        assertShows(page, R.id.btn, "Next");
        // the detector, reset, is powered on near the hub: the add screen opened again takes it in as a zone
        hub.peripheralsAtHand.put("Q33333333", "passiveInfraredDetector");
        reset.findViewById(R.id.btn).performClick();
        Intent again = shadowOf(reset).getNextStartedActivity();
        // The reset page reopens the add screen carrying the same serial under device_id_key.
        assertEquals("Q33333333", again.getStringExtra("device_id_key"));
        Robolectric.buildActivity(AddDeviceActivity.class, again).setup();
        // The second add runs in the background, so the test waits until the hub holds two zones.
        waitFor(() -> zones().size() == 2);
        assertEquals("Q33333333", zones().get(1).getAsJsonObject().getAsJsonObject("Zone").get("detectorSeq").getAsString());
    }

    @Test
    public void aSerialPastedWithASpaceStaysOutOfTheField() throws Exception {
        ManualAddDeviceActivity manual = Robolectric.buildActivity(ManualAddDeviceActivity.class).setup().get();
        EditText serial = manual.findViewById(R.id.et_serial_num);
        serial.setText("Q2222 222");
        // The whole pasted text is dropped, not only the space: the field is left empty.
        assertEquals("", serial.getText().toString());
    }

    /** Fills in the manual add form (a detector of this serial) and opens the add screen it starts. */
    private AddDeviceActivity add(String serial) throws Exception {
        ManualAddDeviceActivity manual = Robolectric.buildActivity(ManualAddDeviceActivity.class).setup().get();
        manual.findViewById(R.id.ly_device_type).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        RecyclerView list = types.findViewById(R.id.rv_list);
        // The type dialog's list is never laid out, so the test creates and binds the holder for
        // position 0 itself and clicks it, picking the first type.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        // The model row is hidden once a type that needs no model is picked, which marks the
        // choice as applied.
        waitFor(() -> manual.findViewById(R.id.ly_device_subtype).getVisibility() == android.view.View.GONE);
        ((EditText) manual.findViewById(R.id.et_serial_num)).setText(serial);
        manual.findViewById(R.id.btn_add).performClick();
        // The add button starts the add screen, and its intent is handed to a freshly built
        // AddDeviceActivity.
        Intent add = shadowOf(manual).getNextStartedActivity();
        return Robolectric.buildActivity(AddDeviceActivity.class, add).setup().get();
    }

    private JsonArray zones() {
        // The hub's stored JSON is parsed on every call, so the result reflects every write the
        // app has made so far.
        return JsonParser.parseString(hub.isapi.get(ZONES)).getAsJsonObject().getAsJsonArray("List");
    }
}
