/*
 * Adds a hub with a network address to the stub cloud and registers the same address, port, serial
 * and credentials with the network SDK, then logs the hub's local device record in with those
 * credentials. The users list is empty and UserPermission grants upgrade. The test opens settings,
 * finds the maintenance row by its title and clicks it, waits for the upgrade row to appear, and
 * clicks that. It then checks that the next started activity is UpgradeOneDeviceActivity and
 * carries the hub's serial. The row helper scrolls through the list because only laid-out children
 * can be searched.
 */
package com.hikvision.hikconnect.axiom2.setting;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.devicesetting.deviceupgrade.UpgradeOneDeviceActivity;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx;
import com.hikvision.netsdk.HCNetSDK;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The hub's maintenance section, shown for a user whose permission on the hub allows upgrading, opens the
 * hub's firmware upgrade page from its upgrade row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class Axiom2SettingUpgradeTest {
    /**
     * One serial is shared by the cloud stub, the SDK, the device manager and the expected intent
     * extra, and they must all agree.
     */
    private static final String SERIAL = "Q24681357";

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, SERIAL, "ABCDEF", 1);
        hub.netIp = "192.0.2.57";
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/capabilities", "{}");
        hub.isapi.put("/ISAPI/Security/CloudUserManage/users", "{\"List\":[]}");
        hub.isapi.put("/ISAPI/Security/UserPermission", "{\"List\":[{\"RemotePermission\":{\"upgrade\":true}}]}");
        // These values match hub.netIp above and the login name and password set below.
        HCNetSDK.getInstance().addDevice("192.0.2.57", 8000, SERIAL, "admin", "abcd1234");
        DeviceManager.getDevice(SERIAL).remote();
        // the hub is logged in on its network with its own user
        DeviceInfoEx device = DeviceManager.getDevice(SERIAL).local().getDeviceInfoEx();
        device.setLoginName("admin");
        device.setLoginPassword("abcd1234");
        // The login happens before the activity is built, so the page opens on a hub that is
        // already logged in.
        device.login();
        Axiom2DataManager.getInstance().setSerialNo(SERIAL);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theUpgradeRowOpensTheHubsUpgradePage() throws Exception {
        Axiom2SettingActivity setting = Robolectric.buildActivity(Axiom2SettingActivity.class).setup().get();
        RecyclerView list = setting.findViewById(R.id.settingRv);
        // The maintenance title is a literal, while the upgrade title is read from resources; both
        // are compared with the row's tv_card text.
        String maintain = "Maintenance";
        String upgrade = setting.getString(R.string.device_upgrade);
        // The maintenance row appears only after the page has loaded, and the upgrade row only
        // after maintenance is clicked.
        waitFor(() -> row(list, maintain) != null);
        row(list, maintain).performClick();
        waitFor(() -> row(list, upgrade) != null);

        row(list, upgrade).performClick();

        // Robolectric records started activities instead of launching them, so the upgrade page is
        // checked through this intent.
        Intent opened = shadowOf(setting).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(UpgradeOneDeviceActivity.class.getName(), opened.getComponent().getClassName());
        // The hub's serial is passed under this extra key.
        assertEquals(SERIAL, opened.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID"));
    }

    /** The list row titled with the text: each row is brought into view in turn, as on a phone screen. */
    private static View row(RecyclerView list, String title) {
        // For each adapter position it scrolls that position into view, lays out, and then scans
        // the children currently attached. contentEquals compares the title directly with the
        // TextView's CharSequence, so no toString is needed.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            layOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.tv_card);
                if (name != null && title.contentEquals(name.getText())) {
                    return list.getChildAt(i);
                }
            }
        }
        // Returning null lets waitFor keep polling until the row exists.
        return null;
    }
}
