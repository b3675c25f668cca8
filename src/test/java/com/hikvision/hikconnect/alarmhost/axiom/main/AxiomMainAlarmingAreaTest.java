/*
 * Checks two things on the hub's main screen with one area in alarm. First, the area's alarm mark
 * becomes visible. Second, tapping its one-key alarm opens a countdown dialog that starts at 3
 * and, after about four seconds of main-looper time, sends a body containing "OneKeyAlarm" to the
 * hub. setUp renews the ISAPI helper clients and clears two static transports on ISAPIFactory, so
 * later calls build new ones. Each test puts its own subsystem reply on the hub before the
 * activity starts.
 */
package com.hikvision.hikconnect.alarmhost.axiom.main;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.alarmhost.axiom.IsapiHelperClients;
import com.hikvision.hikconnect.alarmhost.axiom2.http.ISAPIFactory;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;
import com.ys.devicemgr.DeviceManager;

import java.lang.reflect.Field;
import java.time.Duration;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * An area in alarm on the first-generation hub's main screen shows its alarm, and its one-key alarm,
 * once its countdown ends, is sent to the hub.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AxiomMainAlarmingAreaTest {
    /**
     * The subsystem, zone and one-key alarm paths are shared by both tests. The one-key path is
     * checked after the countdown to see whether the hub received a request.
     */
    private static final String SUBSYSTEMS = "/ISAPI/SecurityCP/status/subSystems";
    private static final String ZONES = "/ISAPI/SecurityCP/status/zones";
    private static final String ONE_KEY_ALARM = "/ISAPI/SecurityCP/control/oneKeyAlarm";

    private CloudServer cloud;
    private CloudState.Device hub;
    private ActivityController<AxiomMainNewActivity> screen;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        IsapiHelperClients.renew();
        // the second-generation hub calls (the one-key alarm) go through transports built for the first test's stand-in
        for (String transport : new String[] {"isApiV2", "isApiV3"}) {
            // getDeclaredField throws NoSuchFieldException if either field is renamed, which fails
            // setUp. Both fields are static, so set takes null as the receiver.
            Field field = ISAPIFactory.class.getDeclaredField(transport);
            field.setAccessible(true);
            field.set(null, null);
        }
        hub = cloud.state.addDevice(ann, "Q22334455", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        DeviceManager.getDevice("Q22334455").remote();
                // Only the zone configuration is shared. Zone status is set per test, and the
                // second test sets none.
                hub.isapi.put("/ISAPI/SecurityCP/Configuration/zones", "{\"List\":[{\"Zone\":{\"id\":1,\"zoneName\":\"Door\"}}]}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q22334455");
        screen = Robolectric.buildActivity(AxiomMainNewActivity.class);
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        cloud.close();
    }

    @Test
    public void anAlarmingAreaShowsItsAlarm() throws Exception {
        // The area is armed away with alarm true, which is what makes the alarm mark show.
        hub.isapi.put(SUBSYSTEMS, "{\"SubSysList\":[{\"SubSys\":{\"id\":1,\"enabled\":true,\"arming\":\"away\",\"alarm\":true}}]}");
        hub.isapi.put(ZONES, "{\"ZoneList\":[{\"Zone\":{\"id\":1,\"name\":\"Door\",\"subSystemNo\":1,\"status\":\"normal\",\"signal\":80}}]}");
        AxiomMainNewActivity activity = screen.setup().get();
        View page = page(activity);
        waitFor(() -> page.findViewById(R.id.tv_alarming).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theAlarmingAreasOneKeyAlarmCountsDownAndReachesTheHub() throws Exception {
        // The one-key test has no zone-status reply and waits only on the one-key link.
        hub.isapi.put(SUBSYSTEMS, "{\"SubSysList\":[{\"SubSys\":{\"id\":1,\"enabled\":true,\"arming\":\"away\",\"alarm\":true}}]}");
        AxiomMainNewActivity activity = screen.setup().get();
        View page = page(activity);
        waitFor(() -> page.findViewById(R.id.tv_one_key_alarm).getVisibility() == View.VISIBLE);

        page.findViewById(R.id.tv_one_key_alarm).performClick();
        // Idling the main looper for 100 ms lets the dialog's fragment transaction run so that its
        // view exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // findFragmentByTag returns null if no dialog with this tag was added, and requireView
        // throws if the dialog has no view yet. Either way the test fails here.
        View countdown = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("one_key_alarm")).requireView();
        assertShows(countdown, R.id.tv_second, "3");
        // Four seconds of looper time is more than the three-second countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The request reaches the hub on another thread, so the test polls for the path instead of
        // checking it once.
        waitFor(() -> hub.isapi.containsKey(ONE_KEY_ALARM));
        assertTrue(hub.isapi.get(ONE_KEY_ALARM).contains("OneKeyAlarm"));
    }

    /** The page of the hub's one area, once the screen shows it. */
    private static View page(AxiomMainNewActivity activity) throws InterruptedException {
        RecyclerView pages = activity.findViewById(R.id.rv_content);
        waitFor(() -> pages.getChildCount() > 0);
        return pages.getChildAt(0);
    }
}
