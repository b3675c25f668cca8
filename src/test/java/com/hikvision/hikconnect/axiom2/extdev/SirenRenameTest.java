/*
 * Checks that a siren renamed on its settings page appears under the new name in the hub's
 * dashboard device list. setUp signs in, saves login info, adds a hub with a model, and calls
 * remote() on its device. It also seeds the siren configuration together with subsystem,
 * alarm-host status capability, zone status and external-device status documents. The test renames
 * the siren through the name dialog on SirenSettingActivity and waits for the new name in the
 * hub's siren document. It then builds Axiom2MainActivity, opens the device tab, finds
 * DeviceFragment's list, and waits until the adapter's data includes the new name.
 */
package com.hikvision.hikconnect.axiom2.extdev;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import java.util.List;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** A siren renamed on its settings page is listed under its new name when the hub's dashboard opens again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SirenRenameTest {
    /**
     * Base ISAPI path of the siren configuration; the test reads it back to see the rename saved.
     */
    private static final String SIRENS = "/ISAPI/SecurityCP/Configuration/wirelessSiren";

    private CloudServer cloud;
    /**
     * Kept as a field so the test can poll the stored siren document after the rename.
     */
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // Login info is saved with id 1 and user "ann", matching the account SignedInAccount.ann
        // signed in above.
        AccountManager.INSTANCE.saveLoginInfo(1, null, "ann", "secret");
        hub = cloud.state.addDevice(ann, "Q46802469", "ABCDEF", 1);
        // The model is set on the hub record right after addDevice, before the device manager is
        // asked for this serial.
        hub.model = "DS-PWA96-M-WE";
        // Called once the hub record exists for this serial, before any page opens.
        DeviceManager.getDevice("Q46802469").remote();
        hub.isapi.put(SIRENS, "{\"List\":[{\"Siren\":{\"id\":1,\"name\":\"Yard siren\",\"seq\":\"S100\"}}]}");
        hub.isapi.put(SIRENS + "/capabilities", "{\"SirenCap\":{}}");
        // A single subsystem, id 1, named "Hall", enabled and disarmed, with no alarm.
        hub.isapi.put("/ISAPI/SecurityCP/status/subSystems", "{\"SubSysList\":["
                + "{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/subSys", "{\"List\":[{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/alarmHostStatus/capabilities",
                "{\"AlarmHostStatusCond\":{\"relatedZoneNo\":{\"@opt\":[]},\"relatedSirenNo\":{\"@opt\":[1]}}}");
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[]}");
        // The status entry for siren 1 still carries the old name "Yard siren"; only the
        // configuration document is changed by the rename.
        hub.isapi.put("/ISAPI/SecurityCP/status/exDevStatus",
                "{\"ExDevStatus\":{\"SirenList\":[{\"Siren\":{\"id\":1,\"name\":\"Yard siren\",\"status\":\"online\"}}]}}");
        Axiom2DataManager.getInstance().setSerialNo("Q46802469");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aRenamedSirenIsListedUnderItsNewName() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SirenSettingActivity.Companion.start(1, home, null, "Yard siren", "S100", null, 2, -1);
        SirenSettingActivity setting = Robolectric.buildActivity(SirenSettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        TextView name = setting.findViewById(R.id.tv_name);
        // Waiting for the seeded name ensures the page has loaded the siren before its name is
        // clicked.
        waitFor(() -> "Yard siren".contentEquals(name.getText()));
        name.performClick();
        // Clicking the name is expected to open an AlertDialog; the latest one Robolectric
        // recorded is taken as the rename dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_text)).setText("Loft siren");
        // The positive button confirms the new text, and the save is detected by the hub's
        // document containing "Loft siren".
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> hub.isapi.get(SIRENS).contains("Loft siren"));

        // Built only after the save has reached the hub, so the dashboard starts with the new name
        // already stored there.
        Axiom2MainActivity main = Robolectric.buildActivity(Axiom2MainActivity.class).setup().get();
        main.findViewById(R.id.rly_device_tab).performClick();
        // the device tab's list (the other tabs' rows hold lists under the same id)
        RecyclerView devices = main.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof DeviceFragment).findFirst().get().requireView().findViewById(R.id.rv_device);
        // The adapter is checked for null first because the list may have none before its data
        // loads, and names casts it.
        waitFor(() -> devices.getAdapter() != null && names(devices).contains("Loft siren"));
    }

    /**
     * Collects getName() of each DeviceInfo in the NewDeviceAdapter's data in list order,
     * returning an empty list when the data is empty; any other adapter type throws
     * ClassCastException.
     */
    private static List<String> names(RecyclerView devices) {
        List<String> names = new ArrayList<>();
        for (DeviceInfo device : ((NewDeviceAdapter) devices.getAdapter()).getData()) {
            names.add(device.getName());
        }
        return names;
    }
}
