/*
 * Reaches the repeater's pairing test as a user does: from a plain activity, through the settings
 * page's companion start for repeater 1, then through the match_test row. Each next activity is
 * built from the intent the previous one started. setUp seeds one repeater and two zones, and only
 * zone 3 goes through that repeater. After the start tap the stub hub holds the match key. The
 * test then runs the looper past the pairing window and expects a count of 1, a success toast and
 * a MatchDevDialog listing Back door. Last, it checks that the sheet's Cancel and OK buttons have
 * height and show their words.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.test.matcher;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.words;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.extdev.RepeaterSettingActivity;
import com.hikvision.hikconnect.axiom2.setting.zone.MatchDevDialog;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import java.time.Duration;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A repeater's pairing test, opened from its settings: the hub pairs it with the zones routed through it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class RepeatersMatchActivityTest {
    private static final String REPEATERS = "/ISAPI/SecurityCP/Configuration/repeaters";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q57913580", "ABCDEF", 1);
        // This repeater name is the repeaterName that zone 3 refers to.
        hub.isapi.put(REPEATERS, "{\"List\":[{\"Repeater\":{\"id\":1,\"name\":\"Garage repeater\",\"seq\":\"R100\"}}]}");
        hub.isapi.put(REPEATERS + "/capabilities", "{\"RepeaterCap\":{}}");
        // Zone 4 has isViaRepeater false, so zone 3 alone makes up the count of 1 checked later.
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":["
                + "{\"Zone\":{\"id\":3,\"name\":\"Back door\",\"model\":\"DS-PDP15P-EG2-WE\",\"isViaRepeater\":true,"
                + "\"repeaterName\":\"Garage repeater\"}},"
                + "{\"Zone\":{\"id\":4,\"name\":\"Hall\",\"isViaRepeater\":false}}]}");
        Axiom2DataManager.getInstance().setSerialNo("Q57913580");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void thePairingTestListsTheZonesRoutedThroughTheRepeater() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        RepeaterSettingActivity.Companion.start(1, home, null, 2, true);
        RepeaterSettingActivity setting = Robolectric.buildActivity(RepeaterSettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        View matchTest = setting.findViewById(R.id.match_test);
        waitFor(() -> matchTest.getVisibility() == View.VISIBLE);
        matchTest.performClick();
        RepeatersMatchActivity match = Robolectric.buildActivity(RepeatersMatchActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        layOut(match.findViewById(android.R.id.content));
        assertEquals(0, match.findViewById(R.id.title_bar).getTop());
        // the page first asks whether a test already ran (none has)
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        match.findViewById(R.id.testSwitchBtn).performClick();
        waitFor(() -> hub.isapi.containsKey(REPEATERS + "/match")
                && match.findViewById(R.id.testingLl).getVisibility() == View.VISIBLE);
        // the pairing window runs out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        TextView count = match.findViewById(R.id.matchDevSizeTv);
        // Formats the count string with 1, the number of zones routed through the repeater, and
        // polls until the shown text equals it.
        waitFor(() -> match.getString(R.string.ax2_repeaters_match_extdev_num, 1).equals(count.getText().toString()));
        assertEquals(match.getString(R.string.ax2_pairing_success), ShadowToast.getTextOfLatestToast());
        Dialog devices = ShadowDialog.getLatestDialog();
        assertTrue(devices instanceof MatchDevDialog && devices.isShowing());
        RecyclerView list = devices.findViewById(R.id.rv_list);
        assertEquals(1, list.getAdapter().getItemCount());
        // 2 is passed as the view type; the row at position 0 is then bound so its channel name
        // can be read.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 2);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("Back door", ((TextView) row.itemView.findViewById(R.id.tv_channel_name)).getText().toString());
        // the sheet's own buttons (its rows hold views under the same ids)
        ViewGroup sheet = (ViewGroup) list.getParent();
        layOut(sheet.getRootView());
        // Only the sheet's direct children are searched, because findViewById on the dialog could
        // return a row's view with the same id.
        for (int i = 0; i < sheet.getChildCount(); i++) {
            View button = sheet.getChildAt(i);
            if (button.getId() == R.id.tv_cancel || button.getId() == R.id.tv_certain) {
                // A height above 0 after layOut means the button takes up room on screen.
                assertTrue(button.getHeight() > 0);
                assertEquals(button.getId() == R.id.tv_cancel ? "|Cancel|" : "|OK|", words(button));
            }
        }
    }
}
