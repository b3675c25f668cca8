/*
 * Checks that the dashboard's one-key alarm, left past its countdown, sends a request to the hub
 * and shows the confirming toast. The test waits for the area list, taps the alarm button, runs
 * the main looper so the countdown dialog appears under its tag, then moves the looper's clock on
 * by four seconds. It ends by checking the body the server stored under the one-key alarm path and
 * the latest toast's text.
 */
package com.hikvision.hikconnect.axiom2.main;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.ys.devicemgr.DeviceManager;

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
import org.robolectric.shadows.ShadowToast;

/** The dashboard's one-key alarm, left to count down, is sent to the hub. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class Axiom2MainOneKeyAlarmTest {
    private static final String SUBSYSTEMS = "/ISAPI/SecurityCP/status/subSystems";
    /**
     * setUp never stores anything under this path, so the key turns up in hub.isapi only once the
     * app has sent its request there.
     */
    private static final String ONE_KEY_ALARM = "/ISAPI/SecurityCP/control/oneKeyAlarm";

    private CloudServer cloud;
    private CloudState.Device hub;
    private ActivityController<Axiom2MainActivity> screen;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // the password login leaves its account and password
        AccountManager.INSTANCE.saveLoginInfo(1, null, "ann", "secret");
        hub = cloud.state.addDevice(ann, "Q35791357", "ABCDEF", 1);
        hub.model = "DS-PWA96-M-WE";
        DeviceManager.getDevice("Q35791357").remote();
        hub.isapi.put(SUBSYSTEMS, "{\"SubSysList\":["
                + "{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}},"
                + "{\"SubSys\":{\"id\":2,\"name\":\"Yard\",\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/subSys", "{\"List\":["
                + "{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true}},"
                + "{\"SubSys\":{\"id\":2,\"name\":\"Yard\",\"enabled\":true}}]}");
        // An empty condition object; the test reads only the area list and the alarm button.
        hub.isapi.put("/ISAPI/SecurityCP/status/alarmHostStatus/capabilities", "{\"AlarmHostStatusCond\":{}}");
        Axiom2DataManager.getInstance().setSerialNo("Q35791357");
        screen = Robolectric.buildActivity(Axiom2MainActivity.class);
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        cloud.close();
    }

    @Test
    public void theOneKeyAlarmIsSentWhenItsCountdownEnds() throws Exception {
        Axiom2MainActivity activity = screen.setup().get();
        RecyclerView areas = activity.findViewById(R.id.rv_subsys);
        // rv_subsys is the area list; two rows match the two areas in the status answer.
        waitFor(() -> areas.getAdapter() != null && areas.getAdapter().getItemCount() >= 2);

        activity.findViewById(R.id.iv_one_key_alarm).performClick();
        // Running the looper executes the pending fragment transaction, so findFragmentByTag below
        // finds the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        // requireView throws if the dialog has no view yet, which would fail the test here.
        View countdown = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("one_key_alarm")).requireView();
        // The Cancel button shows, so the countdown is running and nothing has been sent yet.
        assertShows(countdown, R.id.tv_cancel, "Cancel");
        // the dialog counts three seconds down before it alarms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        // The request can finish off the main thread, so the test polls for it.
        waitFor(() -> hub.isapi.containsKey(ONE_KEY_ALARM));
        // The stored body must hold OneKeyAlarm.
        assertTrue(hub.isapi.get(ONE_KEY_ALARM).contains("OneKeyAlarm"));
        // The toast is compared with the app's own string resource, so the check holds in any
        // language.
        waitFor(() -> activity.getString(R.string.alarm_host_send_alarm).equals(ShadowToast.getTextOfLatestToast()));
    }
}
