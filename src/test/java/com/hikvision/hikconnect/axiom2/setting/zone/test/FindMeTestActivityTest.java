/*
 * Starts a find-me on a keypad the way a caller does, through the companion launch method, then
 * builds the activity from the intent that call started. A first tap on the operate button sends
 * the request, which the stub hub keeps under FIND_ME. The test then checks the recorded body, the
 * time left on screen and where the title bar sits. A second tap stops it, and the FIND_ME entry
 * goes away. setUp gives each test its own cloud, signed-in account and selected hub, and tearDown
 * closes the cloud.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.test;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.OnScreen;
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

/** Find-me started on a keypad has the hub make it beep for the hub's time, counted down; stop ends it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class FindMeTestActivityTest {
    /**
     * Key in the hub's isapi map that holds the find-me request the app sent; the test reads its
     * presence as a running find-me and its absence as a stopped one.
     */
    private static final String FIND_ME = "/ISAPI/SecurityCP/control/findMe";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q91357913", "ABCDEF", 1);
        Axiom2DataManager.getInstance().setSerialNo("Q91357913");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aStartedFindMeIsCountedDownAndStopped() throws Exception {
        Activity keypad = Robolectric.buildActivity(Activity.class).setup().get();
        FindMeTestActivity.Companion.launch(keypad, "keyPad", 3);
        FindMeTestActivity test = Robolectric.buildActivity(FindMeTestActivity.class,
                shadowOf(keypad).getNextStartedActivity()).setup().get();

        TextView operate = test.findViewById(R.id.tv_operate);
        operate.performClick();

        waitFor(() -> test.getString(R.string.realplay_stop).contentEquals(operate.getText()));
        // The stored body must name the device type and id passed to launch, keyPad and 3.
        assertTrue(hub.isapi.get(FIND_ME).contains("\"exDevType\":\"keyPad\",\"id\":3"));
        // the hub has it beep for a minute, counted down on screen
        int left = Integer.parseInt(((TextView) test.findViewById(R.id.tv_minute)).getText().toString()) * 60
                + Integer.parseInt(((TextView) test.findViewById(R.id.tv_second)).getText().toString());
        // Left is minutes times 60 plus seconds, so 0 and 58 give 58; the lower bound of 50 leaves
        // room for the time the waits have already used.
        assertTrue(left > 50 && left <= 60);
        OnScreen.layOut(test.findViewById(android.R.id.content));
        // After layOut measures the content view, a top of 0 means nothing is drawn above the
        // title bar.
        assertEquals(0, test.findViewById(R.id.title_bar).getTop());

        operate.performClick();

        waitFor(() -> test.getString(R.string.zone_test_start).contentEquals(operate.getText()));
        assertTrue(test.findViewById(R.id.ly_testing).getVisibility() == View.INVISIBLE);
        assertFalse(hub.isapi.containsKey(FIND_ME));
    }
}
