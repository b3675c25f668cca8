/*
 * Checks that in guest mode a device found by its serial is not added but leads to a refusal page.
 * setUp starts the stub with a signed-in account and sets the login mode to 3. Each test adds an
 * ownerless device to the stub, opens the serial search page with that serial, waits for the
 * device to show and clicks add. The first test follows the sign-up offer until the search page
 * reopens with the same serial, and the second checks the refusal page's words.
 */
package com.hikvision.hikconnect.add.interrupt;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.hikvision.hikconnect.add.R;
import com.hikvision.hikconnect.add.search.SeriesNumSearchActivity;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;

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

/** Guest mode: a device found by its serial is not added; the guest is offered to become a user, then adds it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class VisitorAddNotSupportActivityTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        SignedInAccount.ann(cloud);
        // a guest login's mode
        CommonVariables.loginMode.set(3);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aGuestCannotAddAFoundDevice() throws Exception {
        // A null owner leaves the device unclaimed, so getOwner staying null later shows the add
        // did not happen.
        CloudState.Device device = cloud.state.addDevice(null, "Q36925814", "ABCDEF", 1);
        device.name = "Garage";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeriesNumSearchActivity.class)
                .putExtra(SeriesNumSearchActivity.KEY_SERIAL_NO, "Q36925814");
        SeriesNumSearchActivity search = Robolectric.buildActivity(SeriesNumSearchActivity.class, intent).setup().get();
        View found = search.findViewById(R.id.device_info_layout);
        // Polls up to 200 times at 50 ms, about 10 seconds, idling the main looper until the
        // search result shows; the add click below needs that result on screen.
        for (int i = 0; i < 200 && found.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        search.findViewById(R.id.add_device_btn).performClick();
        Intent refused = shadowOf(search).getNextStartedActivity();
        assertEquals(VisitorAddNotSupportActivity.class.getName(), refused.getComponent().getClassName());
        VisitorAddNotSupportActivity page = Robolectric.buildActivity(VisitorAddNotSupportActivity.class, refused).setup().get();
        // The view named for the serial shows the device's name, "Garage", which was set above.
        assertEquals("Garage", ((TextView) page.findViewById(R.id.device_serial_tv)).getText().toString());
        assertNull(device.getOwner());

        // the guest becomes a user: the add goes on with the device's serial
        page.findViewById(R.id.become_official_user_btn).performClick();
        Intent becomeUser = shadowOf(page).getNextStartedActivity();
        // The sign-up page's result is delivered as OK with no data, and the refusal page answers
        // by starting the serial search again.
        shadowOf(page).receiveResult(becomeUser, Activity.RESULT_OK, null);
        Intent again = shadowOf(page).getNextStartedActivity();
        assertEquals(SeriesNumSearchActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("Q36925814", again.getStringExtra(SeriesNumSearchActivity.KEY_SERIAL_NO));
    }

    @Test
    public void theRefusalPagesButtonsShowTheirWords() throws Exception {
        cloud.state.addDevice(null, "Q36925815", "ABCDEF", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeriesNumSearchActivity.class)
                .putExtra(SeriesNumSearchActivity.KEY_SERIAL_NO, "Q36925815");
        SeriesNumSearchActivity search = Robolectric.buildActivity(SeriesNumSearchActivity.class, intent).setup().get();
        View found = search.findViewById(R.id.device_info_layout);
        // Waits for the search result as the first test does, through the shared helper.
        waitFor(() -> found.getVisibility() == View.VISIBLE);
        search.findViewById(R.id.add_device_btn).performClick();
        VisitorAddNotSupportActivity page = Robolectric.buildActivity(VisitorAddNotSupportActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        View content = page.findViewById(android.R.id.content);
        assertShows(content, R.id.quit_add_btn, "Quit adding");
        assertShows(content, R.id.become_official_user_btn, "Sign up");
        assertShows(content, R.id.become_official_user_hint, "Why sign up?");
        // A top of zero puts the title bar at the top of the content.
        assertEquals(0, page.findViewById(R.id.title_bar).getTop());
    }
}
