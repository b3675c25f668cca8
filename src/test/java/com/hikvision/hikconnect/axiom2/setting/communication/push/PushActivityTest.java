/*
 * Drives the push settings screen against a local cloud server that holds one signed-in account
 * and one hub whose ISAPI paths answer with fixed JSON. setUp seeds the cloud push, phone and zone
 * time-filter documents, points the shared data manager at the hub's serial, and clears two static
 * transport fields of ISAPIFactory by reflection; tearDown closes the server. The first test turns
 * on the fire-alarm row, checks the save label and the alarm centre labels, saves, and then polls
 * the hub's sendCloud document. The second test checks that the cloud list still holds two rows
 * after the activity is recreated.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.alarmhost.axiom2.http.ISAPIFactory;
import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.setting.communication.push.arc.NewArcPushFragment;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import java.lang.reflect.Field;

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

/** A cloud push event switched on and saved is kept on the hub and shown on; the page's save button and the alarm centre page's rows are named. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class PushActivityTest {
    /**
     * Base ISAPI configuration path; every document seeded below is keyed by a path built on it.
     */
    private static final String CONFIG = "/ISAPI/SecurityCP/Configuration/";
    private static final String SEND_CLOUD = CONFIG + "sendCloud";

    /**
     * Started fresh in setUp and closed in tearDown, so each test gets its own server.
     */
    private CloudServer cloud;
    /**
     * Kept so the test can read back what the screen wrote to sendCloud.
     */
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q68024682", "ABCDEF", 1);
        // The capabilities name two events, fire and gas, which is why the cloud list is expected
        // to hold 2 rows; fire starts false and gas true, so a save can be checked to change fire
        // while gas stays on.
        hub.isapi.put(SEND_CLOUD + "/capabilities", "{\"CloudCap\":{\"fireEventEnabled\":true,\"gasEventEnabled\":true}}");
        hub.isapi.put(SEND_CLOUD, "{\"Cloud\":{\"fireEventEnabled\":false,\"gasEventEnabled\":true}}");
        // Minimal phone and time-filter documents give the screen's other pages something to load.
        hub.isapi.put(CONFIG + "messageSendPhoneAdvanced/capabilities", "{\"PhoneAnvancedCap\":{}}");
        hub.isapi.put(CONFIG + "messageSendPhoneAdvanced", "{\"List\":[]}");
        hub.isapi.put(CONFIG + "zoneAlarmTimeFilter/capabilities", "{\"TimeCfgCap\":{}}");
        hub.isapi.put(CONFIG + "zoneAlarmTimeFilter", "{\"TimeCfg\":{\"zoneAlarmEventTimeIntervalFilterCfg\":0}}");
        // Matches the serial given to addDevice above, so the shared manager refers to this hub.
        Axiom2DataManager.getInstance().setSerialNo("Q68024682");
        // the hub transports are built once a JVM: built anew for this test's stand-in
        for (String transport : new String[] {"isApiV2", "isApiV3"}) {
            // getDeclaredField throws if either name is absent, which fails setUp before any test
            // runs.
            Field field = ISAPIFactory.class.getDeclaredField(transport);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void fireAlarmPushSwitchedOnIsSavedOnTheHub() throws Exception {
        PushActivity push = Robolectric.buildActivity(PushActivity.class).setup().get();
        // Lays the content out so getTop reports a real position; a title bar at 0 sits at the
        // very top of the content.
        OnScreen.layOut(push.findViewById(android.R.id.content));
        assertEquals(0, push.findViewById(R.id.title_bar).getTop());
        // A one-element array lets the polling lambda keep the list it finds, since a lambda
        // cannot assign a local variable.
        RecyclerView[] rows = new RecyclerView[1];
        // the cloud page's first row, fire alarms, as the hub keeps it: off
        waitFor(() -> (rows[0] = push.findViewById(R.id.rv_cloud)) != null && rows[0].getAdapter() != null
                && rows[0].getAdapter().getItemCount() == 2 && laidOut(rows[0]) > 0
                && icon(rows[0], 0) == R.drawable.autologin_off);

        // Clicking the first child toggles the fire row; the next poll waits for its switch icon
        // to change to on.
        rows[0].getChildAt(0).performClick();
        waitFor(() -> icon(rows[0], 0) == R.drawable.autologin_on);
        // The save button sits in the list's parent, so the lookup starts there.
        assertShows((View) rows[0].getParent(), R.id.tv_save, "Save");
        // the alarm centre page: its two rows, named where they are tapped
        View arc = push.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof NewArcPushFragment).findFirst().get().requireView();
        // The expected row names come from the same format string with 1 and 2, so the test
        // follows the app's own wording.
        assertShows(arc, R.id.ly_arc_1, push.getString(R.string.arc_name_format, 1));
        assertShows(arc, R.id.ly_arc_2, push.getString(R.string.arc_name_format, 2));
        push.findViewById(R.id.tv_save).performClick();

        // Both flags are checked to show that the save turns fire on and leaves gas on as seeded.
        waitFor(() -> hub.isapi.get(SEND_CLOUD).contains("\"fireEventEnabled\":true")
                && hub.isapi.get(SEND_CLOUD).contains("\"gasEventEnabled\":true"));
    }

    @Test
    public void theCloudPushRowsAreShownAgainAfterThePageIsTurned() throws Exception {
        // The controller is kept so the same activity can be recreated, as on a rotation.
        ActivityController<PushActivity> controller = Robolectric.buildActivity(PushActivity.class).setup();
        waitFor(() -> cloudRows(controller.get()) == 2);

        controller.recreate();

        waitFor(() -> cloudRows(controller.get()) == 2);
    }

    /**
     * Returns -1 while the list or its adapter is absent, so a poll cannot take a missing list for
     * an empty one.
     */
    private static int cloudRows(PushActivity push) {
        RecyclerView rows = push.findViewById(R.id.rv_cloud);
        return rows == null || rows.getAdapter() == null ? -1 : rows.getAdapter().getItemCount();
    }

    /**
     * Measures at 1000 px wide with unbounded height and lays out, so the RecyclerView creates
     * child views; returns how many it made.
     */
    private static int laidOut(RecyclerView rows) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rows.layout(0, 0, 1000, rows.getMeasuredHeight());
        return rows.getChildCount();
    }

    /**
     * Lays the list out first so the child at position exists, then reads through the Robolectric
     * shadow which drawable resource the switch icon was created from.
     */
    private static int icon(RecyclerView rows, int position) {
        laidOut(rows);
        ImageView view = rows.getChildAt(position).findViewById(R.id.iv_switch);
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
