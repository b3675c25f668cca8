/*
 * Adds a hub marked offline to the stub cloud and opens the centre settings page for it. The test
 * runs the main looper until a toast appears and expects its text to be the offline string from
 * the alarmhost module's resources. It then expects the save button to be gone.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.arc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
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
import org.robolectric.shadows.ShadowToast;

/** A hub's page opened while the hub is offline says so, not "operation failed" with a code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ArcConfigHubOfflineTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Device hub = cloud.state.addDevice(SignedInAccount.ann(cloud), "Q68024684", "ABCDEF", 1);
        hub.online = false;
        Axiom2DataManager.getInstance().setSerialNo("Q68024684");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void anOfflineHubIsToldAsOffline() throws Exception {
        ArcConfigActivity arc = Robolectric.buildActivity(ArcConfigActivity.class).setup().get();
        // Up to 300 rounds of 50 ms, about 15 seconds, draining the main looper each round and
        // stopping at the first toast; if none appears, the assertion below fails on a null text.
        for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This string comes from a different module's R than the button's id does, hence the fully
        // qualified names.
        assertEquals(arc.getString(com.hikvision.hikconnect.alarmhost.R.string.the_device_not_online),
                ShadowToast.getTextOfLatestToast());
        // nothing was loaded: no Save is offered
        assertEquals(View.GONE, arc.findViewById(com.hikvision.hikconnect.axiom2.R.id.btn_save).getVisibility());
    }
}
