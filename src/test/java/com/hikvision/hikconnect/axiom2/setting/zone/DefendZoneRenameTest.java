/*
 * Checks that a zone renamed on its settings page is listed under its new name when the hub's
 * dashboard opens again. setUp gives a signed-in account a hub with a model set and one enabled,
 * disarmed subsystem. The hub's zone status list holds zone 0 Door and zone 1 Hall PIR, and zone 1
 * also has a configuration record. The test opens zone 1's page, waits for the current name,
 * renames it through the dialog and waits for the hub's stored record to change. It then opens the
 * main screen, switches to the device tab and waits until that tab's list reads Door followed by
 * Stairs PIR.
 */
package com.hikvision.hikconnect.axiom2.setting.zone;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.main.DeviceFragment;
import com.hikvision.hikconnect.axiom2.main.Axiom2MainActivity;
import com.hikvision.hikconnect.axiom2.main.adapter.NewDeviceAdapter;
import com.hikvision.hikconnect.axiom2.main.model.DeviceInfo;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.ys.devicemgr.DeviceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** A zone renamed on its settings page is listed under its new name when the hub's dashboard opens again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DefendZoneRenameTest {
    private static final String ZONE = "/ISAPI/SecurityCP/Configuration/zones/1";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        AccountManager.INSTANCE.saveLoginInfo(1, null, "ann", "secret");
        hub = cloud.state.addDevice(ann, "Q35791358", "ABCDEF", 1);
        hub.model = "DS-PWA96-M-WE";
        // The hub is fetched from DeviceManager by the serial added just above, so it must run
        // after addDevice.
        DeviceManager.getDevice("Q35791358").remote();
        // The dashboard is served a subsystem status list, a subsystem configuration, status
        // capabilities and zone statuses. The zone configuration and its capabilities are served
        // for the settings page.
        hub.isapi.put("/ISAPI/SecurityCP/status/subSystems", "{\"SubSysList\":["
                + "{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/subSys", "{\"List\":[{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/alarmHostStatus/capabilities",
                "{\"AlarmHostStatusCond\":{\"relatedZoneNo\":{\"@opt\":[0,1]}}}");
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":["
                + "{\"Zone\":{\"id\":0,\"name\":\"Door\",\"status\":\"normal\"}},"
                + "{\"Zone\":{\"id\":1,\"name\":\"Hall PIR\",\"status\":\"normal\"}}]}");
        hub.isapi.put(ZONE, "{\"Zone\":{\"id\":1,\"zoneName\":\"Hall PIR\",\"zoneType\":\"Instant\",\"detectorType\":\"vibrationDetector\"}}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/zones/capabilities", "{\"ZonesCap\":{}}");
        Axiom2DataManager.getInstance().setSerialNo("Q35791358");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aRenamedZoneIsListedUnderItsNewName() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DefendZoneSettingListActivity.class)
                .putExtra("com.hikvision.hikconnect.EXTRA_ZONE_ID", 1)
                .putExtra("com.hikvision.hikconnect.EXTRA_DETECTOR_TYPE", "vibrationDetector")
                .putExtra("com.hikvision.hikconnect.EXTRA_MODEL", "")
                .putExtra("com.hikvision.hikconnect.EXTRA_BYPASS", false);
        DefendZoneSettingListActivity zone = Robolectric.buildActivity(DefendZoneSettingListActivity.class, open)
                .setup().visible().get();
        // The name view can be null or blank before the page has loaded, so the wait checks both.
        waitFor(() -> zone.getNameView() != null && "Hall PIR".contentEquals(zone.getNameView().getText()));
        zone.getNameView().performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_text)).setText("Stairs PIR");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The stored zone record must hold the new name before the dashboard is opened, or the
        // dashboard could be built from the old one.
        waitFor(() -> hub.isapi.get(ZONE).contains("Stairs PIR"));

        Axiom2MainActivity main = Robolectric.buildActivity(Axiom2MainActivity.class).setup().get();
        main.findViewById(R.id.rly_device_tab).performClick();
        // the device tab's list (the other tabs' rows hold lists under the same id)
        RecyclerView devices = main.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof DeviceFragment).findFirst().get().requireView().findViewById(R.id.rv_device);
        // Door is zone 0 and comes first. The list must equal the whole pair in that order, so an
        // extra, missing or reordered row also fails the wait.
        waitFor(() -> devices.getAdapter() != null && names(devices).equals(Arrays.asList("Door", "Stairs PIR")));
    }

    /**
     * Reads names from the adapter's data in adapter order rather than from laid-out views, so
     * rows off screen still count.
     */
    private static List<String> names(RecyclerView devices) {
        List<String> names = new ArrayList<>();
        for (DeviceInfo device : ((NewDeviceAdapter) devices.getAdapter()).getData()) {
            names.add(device.getName());
        }
        return names;
    }
}
