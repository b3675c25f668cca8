/*
 * Checks that the area list lays out both of a hub's two areas, Hall and Yard, so the second row
 * has a view holder after layout. The stub hub is filled inside the test, the list activity loads
 * the areas from it, and a hand-written loop waits for the adapter to hold both before the list is
 * laid out.
 */
package com.hikvision.hikconnect.axiom2.setting.subsystem;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** On a phone the hub's area list shows its areas one under the other. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SubsystemMaintainRowsTest {
    /**
     * Paths the list reads; each has a matching /capabilities entry below.
     */
    private static final String AREAS = "/ISAPI/SecurityCP/Configuration/subSys";
    private static final String TIMES = "/ISAPI/SecurityCP/Configuration/subSysTime";
    /**
     * Null until the test starts it, which is why tearDown checks before closing.
     */
    private CloudServer cloud;

    @After
    public void tearDown() {
        if (cloud != null) cloud.close();
    }

    @Test
    public void bothAreasAreOnTheScreen() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q13572469", "ABCDEF", 1);
        hub.isapi.put(AREAS, "{\"List\":["
                + "{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true,\"linkageZones\":[]}},"
                + "{\"SubSys\":{\"id\":2,\"name\":\"Yard\",\"enabled\":true,\"linkageZones\":[]}}]}");
        hub.isapi.put(AREAS + "/capabilities", "{\"SubSysCap\":{}}");
        hub.isapi.put(TIMES, "{\"List\":[{\"SubSysTime\":{\"id\":1}},{\"SubSysTime\":{\"id\":2}}]}");
        hub.isapi.put(TIMES + "/capabilities", "{\"SubSysTimeCap\":{}}");
        // Must match the serial the device was added under so the list reads this hub.
        Axiom2DataManager.getInstance().setSerialNo("Q13572469");

        SubsystemMaintainActivity list = Robolectric.buildActivity(SubsystemMaintainActivity.class).setup().get();
        layOut(list.findViewById(android.R.id.content));
        // The title bar must sit at the very top of the laid-out content.
        assertEquals(0, list.findViewById(R.id.title_bar).getTop());
        RecyclerView areas = null;
        // Polls at most 300 times, 50 ms apart (about 15 seconds), running pending main-thread
        // work each round so the loaded areas can reach the adapter; the loop stops early once two
        // items are there.
        for (int i = 0; i < 300 && (areas == null || areas.getAdapter() == null || areas.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            areas = list.findViewById(R.id.subsystemRv);
        }
        // The list is laid out again after the data arrived so row 1 gets its view holder.
        layOut(areas);
        assertNotNull("the second area is not laid out", areas.findViewHolderForAdapterPosition(1));
    }
}
