/*
 * Opens the signal test for zone 3, starts it, follows the signal icon as the stub hub's zone
 * status changes, then stops it. The test sees the start through the TEST key appearing in the
 * hub's isapi map and the button turning to its stop label. It sees the stop through the key going
 * away and the start label returning. The starting strength extra is 0, so the strength-2 icon can
 * only come from the hub's status of 100. The class keeps its own waitFor, which moves the main
 * looper's clock forward while it polls.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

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

/** A zone's signal test, started, shows the detector's signal as the hub measures it, and stops on the hub. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SignalTestActivityTest {
    /**
     * Key the stub hub holds while a signal test runs on it.
     */
    private static final String TEST = "/ISAPI/SecurityCP/control/signalStrengthDetection";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q68024686", "ABCDEF", 1);
        hub.isapi.put("/ISAPI/SecurityCP/status/zones",
                "{\"ZoneList\":[{\"Zone\":{\"id\":3,\"name\":\"Hall\",\"status\":\"normal\",\"signal\":100}}]}");
        Axiom2DataManager.getInstance().setSerialNo("Q68024686");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void signalTestShowsTheZonesSignal() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SignalTestActivity.class)
                .putExtra("ext_dev_id_key", 3).putExtra("ext_dev_type_key", "magneticContact")
                .putExtra("ext_signal_strength", 0);
        SignalTestActivity test = Robolectric.buildActivity(SignalTestActivity.class, open).setup().get();
        // Measures and lays out the content so that the title bar's top is a real position.
        OnScreen.layOut(test.findViewById(android.R.id.content));
        assertEquals(0, test.findViewById(R.id.title_bar).getTop());
        TextView button = test.findViewById(R.id.testSwitchBtn);
        button.performClick();

        waitFor(() -> hub.isapi.containsKey(TEST) && test.getString(R.string.stop_tv).contentEquals(button.getText()));
        // a signal of 100 is the second strength
        waitFor(() -> icon(test) == R.drawable.icon_signal_strength_2_56px);
        // the hub loses the detector's signal: no strength is known, so no bars
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[{\"Zone\":{\"id\":3,\"name\":\"Hall\"}}]}");
        waitFor(() -> icon(test) == R.drawable.icon_signal_strength_0_56px);

        button.performClick();
        waitFor(() -> !hub.isapi.containsKey(TEST) && test.getString(R.string.zone_test_start).contentEquals(button.getText()));
    }

    /**
     * Returns the resource id the running icon was created from, read through Robolectric's
     * drawable shadow, so it can be compared with R.drawable ids.
     */
    private static int icon(SignalTestActivity test) {
        ImageView view = test.findViewById(R.id.signalTestBgRunningIv);
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Polls up to 300 rounds, each a 50 ms real sleep plus 200 ms of main-looper time, so at most
     * 15 s real and 60 s looper time. A condition that is already true skips the loop, and the
     * final assert fails the test if the condition never held.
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
