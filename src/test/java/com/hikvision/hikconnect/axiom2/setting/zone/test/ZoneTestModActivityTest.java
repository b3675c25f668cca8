/*
 * Runs a walk test on zone 3. setUp seeds the zone's status as normal and an empty detection
 * capability for it. The test opens the page, waits until the list of offered tests is set, and
 * starts the test, which shows as the TEST key on the stub hub and the stop label. It then
 * rewrites the zone's status to trigger and expects the page to end the test by itself, back at
 * the start label and with the success toast. The class's waitFor moves the main looper 200 ms
 * each round.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import java.time.Duration;
import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowToast;

/** A zone's walk test, started on the hub, succeeds once the zone's detector is triggered. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ZoneTestModActivityTest {
    private static final String ZONES = "/ISAPI/SecurityCP/status/zones";
    /**
     * Path for zone 3's detection control; the capabilities reply sits at this path plus
     * /capabilities.
     */
    private static final String TEST = "/ISAPI/SecurityCP/control/zones/3/detection";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q68024687", "ABCDEF", 1);
        hub.isapi.put(ZONES, "{\"ZoneList\":[{\"Zone\":{\"id\":3,\"name\":\"Door\",\"status\":\"normal\"}}]}");
        // An empty DetectionCap still lets the page set up its list of tests, which the test waits
        // for before tapping.
        hub.isapi.put(TEST + "/capabilities", "{\"DetectionCap\":{}}");
        Axiom2DataManager.getInstance().setSerialNo("Q68024687");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void walkTestSucceedsWhenTheDoorOpens() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ZoneTestModActivity.class)
                .putExtra("com.hikvision.hikconnectEXTRA_ZONE_ID", 3)
                .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_TYPE", "magneticContact");
        ZoneTestModActivity test = Robolectric.buildActivity(ZoneTestModActivity.class, open).setup().get();
        OnScreen.layOut(test.findViewById(android.R.id.content));
        assertEquals(0, test.findViewById(R.id.title_bar).getTop());
        TextView operate = test.findViewById(R.id.tv_operate);
        // the test the hub offers for the zone's detector
        waitFor(() -> ((RecyclerView) test.findViewById(R.id.rv_test)).getAdapter() != null);
        operate.performClick();

        waitFor(() -> hub.isapi.containsKey(TEST) && test.getString(R.string.realplay_stop).contentEquals(operate.getText()));
        // the door opened during the test
        hub.isapi.put(ZONES, "{\"ZoneList\":[{\"Zone\":{\"id\":3,\"name\":\"Door\",\"status\":\"trigger\"}}]}");

        waitFor(() -> test.getString(R.string.zone_test_start).contentEquals(operate.getText()));
        // The latest toast must be the success message, checked once the label is back at start.
        assertEquals(test.getString(R.string.ax2_test_detector_success), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Polls up to 300 rounds, each a 50 ms sleep plus 200 ms of main-looper time, so at most 15 s
     * real and 60 s looper time, then asserts the condition.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            // the test's countdown runs on the main looper's clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(condition.getAsBoolean());
    }
}
