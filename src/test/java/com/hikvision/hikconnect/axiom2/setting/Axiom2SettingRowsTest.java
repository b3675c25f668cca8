/*
 * Builds a hub in the stub cloud with empty capability answers and one admin cloud user named ann,
 * marks the hub online, sets ann as the cache key, then opens the settings activity. It waits
 * until the settings list has at least three items and lays the list out. It then checks that the
 * item at adapter position 2 has a view holder, meaning that item fits on screen after the header
 * and the first row. Setup runs inside the test, so tearDown guards against a cloud that never
 * started.
 */
package com.hikvision.hikconnect.axiom2.setting;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** On a phone the light-weight hub's settings page shows its setting rows one under the other. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class Axiom2SettingRowsTest {
    private CloudServer cloud;

    @After
    public void tearDown() {
        // cloud stays null if start() threw; closing it then would replace the original failure
        // with a NullPointerException.
        if (cloud != null) cloud.close();
    }

    @Test
    public void severalSettingRowsAreOnTheScreen() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q35792469", "ABCDEF", 1);
        hub.supportExt = "{\"451\":\"1\"}";
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/capabilities", "{}");
        hub.isapi.put("/ISAPI/SecurityCP/capabilities", "{}");
        DeviceManager.getDevice("Q35792469").remote();
        Axiom2DataManager.getInstance().setSerialNo("Q35792469");
        hub.isapi.put("/ISAPI/Security/CloudUserManage/users",
                "{\"List\":[{\"CloudUserManage\":{\"id\":1,\"userName\":\"ann\",\"userLevel\":\"admin\"}}]}");
        Axiom2DataManager.getInstance().setHostOnline(true);
        Axiom2DataManager.getInstance().setCacheKey("ann");

        Axiom2SettingActivity setting = Robolectric.buildActivity(Axiom2SettingActivity.class).setup().get();
        RecyclerView list = setting.findViewById(R.id.settingRv);
        // Polls up to 300 times with 50 ms sleeps, about 15 seconds, running the main looper's
        // queued work each round. It exits as soon as three items exist, and falls through without
        // failing, so the assertion below reports the result.
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // findViewHolderForAdapterPosition returns holders only for laid-out children, so the
        // layout must come first.
        layOut(list);
        // the header, then the first two setting rows
        assertNotNull("the second setting row is not laid out", list.findViewHolderForAdapterPosition(2));
    }
}
