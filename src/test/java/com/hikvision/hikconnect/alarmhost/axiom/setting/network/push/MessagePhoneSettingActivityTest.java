/*
 * Each test drives the SMS settings path from the phone list to the hub. It writes capability and
 * phone-list JSON into the hub's ISAPI map, opens MessagePhoneListActivity, clicks its single
 * number row, and builds MessagePhoneSettingActivity from the intent that click recorded. setUp
 * registers the hub under the signed-in account, then clears process-wide caches so every request
 * reaches this test's CloudServer. The save test ticks fire alarm and adds a second area through
 * SelectSubsystemActivity, handing that result back by hand. It then presses back and polls the
 * stored list until both changes appear.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.network.push;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.IsapiHelperClients;
import com.hikvision.hikconnect.alarmhost.axiom.setting.network.push.fragment.MessageAlertFragment;
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.pre.http.ext.isapi.ISAPIFactory;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;

import java.lang.reflect.Field;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * An alarm phone number's SMS page, opened from the number in the list (a hub that sends SMS but makes no calls: the
 * SMS page alone, in the screen's plain container): it names its event rows and its arming areas row and shows its on
 * switch; the fire alarm SMS, and an area added on the area list of the arming SMS, are saved on the hub.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class MessagePhoneSettingActivityTest {
    /**
     * Base ISAPI path for the phone settings: capabilities live under PHONES + "/capabilities" and
     * the number list under PHONES itself, and the save test checks the stored list by substring.
     */
    private static final String PHONES = "/ISAPI/SecurityCP/Configuration/messageSendPhoneAdvanced";

    /**
     * Created fresh in every setUp and closed in tearDown, so no server outlives its test.
     */
    private CloudServer cloud;
    /**
     * The registered hub; its isapi map holds the JSON body for each path and is both seeded and
     * inspected by the tests.
     */
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        // Started first, because the account and device below are added to this server's state.
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // The serial here and in setDeviceSerial must be equal, or the shared AxiomHubDataManager
        // singleton would point at a hub this server does not know.
        hub = cloud.state.addDevice(ann, "Q35792469", "ABCDEF", 1);
        AxiomHubDataManager.getInstance().setDeviceSerial("Q35792469");
        // each test reaches the hub through ISAPIHelper: give it this test's stand-in, whichever test ran first
        IsapiHelperClients.renew();
        // and the phone capabilities one test got are kept for the JVM: the others ask the hub again
        CapabilityManager.getInstance().setPhoneAdvancedCap("Q35792469", null);
        // and the hub transports ISAPIFactory built for the first test's stand-in: built anew
        for (String transport : new String[] {"isApiV2", "isApiV3"}) {
            // getDeclaredField throws NoSuchFieldException if either field name is missing, which
            // fails setUp before any test runs.
            Field field = ISAPIFactory.class.getDeclaredField(transport);
            // Needed to write a field the test class has no access to.
            field.setAccessible(true);
            // For a static field the target argument is ignored, so passing null for both target
            // and value clears the class-level field.
            field.set(null, null);
        }
    }

    @After
    public void tearDown() {
        // Closing here lets the next test start a new server with an empty state.
        cloud.close();
    }

    @Test
    public void aFireAlarmSmsSwitchedOnIsSavedOnTheHub() throws Exception {
        // Messages on, calls off, the fire event allowed and an arm range of @min 1 to @max 2;
        // that range is why the area picker later lists exactly two rows.
        hub.isapi.put(PHONES + "/capabilities", "{\"PhoneAnvancedCap\":{\"messageEnabled\":true,"
                + "\"callEnabled\":false,\"Message\":{\"fireEventEnabled\":true,\"arm\":{\"@min\":1,\"@max\":2}}}}");
        // One number with id 1, fire alarm off and only area 1 armed; the test expects this to
        // become fireEventEnabled true and arm [1,2].
        hub.isapi.put(PHONES, "{\"List\":[{\"PhoneAnvanced\":{\"id\":1,\"numbers\":\"5550101\","
                + "\"messageEnabled\":true,\"Message\":{\"fireEventEnabled\":false,\"arm\":[1]}}}]}");
        // setup() takes the list through create, start and resume, which is what sends its first
        // request to the hub.
        MessagePhoneListActivity list = Robolectric.buildActivity(MessagePhoneListActivity.class).setup().get();
        RecyclerView numbers = list.findViewById(R.id.rv_channel);
        // The number list arrives asynchronously, so the test polls until the adapter exists and
        // holds the single number.
        waitFor(() -> numbers.getAdapter() != null && numbers.getAdapter().getItemCount() == 1);
        RecyclerView.Adapter adapter = numbers.getAdapter();
        // The holder is created and bound by hand rather than by laying out the RecyclerView, so
        // the row's click handling for position 0 is in place before the click.
        RecyclerView.ViewHolder row = adapter.createViewHolder(numbers, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        // Robolectric records the started activity instead of launching it; the next line picks it
        // up.
        row.itemView.performClick();

        Intent next = shadowOf(list).getNextStartedActivity();
        MessagePhoneSettingActivity setting =
                Robolectric.buildActivity(MessagePhoneSettingActivity.class, next).setup().get();
        layOut(setting.findViewById(android.R.id.content));
        // After laying out the content view, a top of 0 means nothing in the container sits above
        // the title bar.
        assertEquals("the title bar stands on top", 0, setting.findViewById(R.id.title_bar).getTop());
        // Both the fragment and its view appear after loading, so the test waits for both before
        // touching rows.
        waitFor(() -> messageAlert(setting) != null && messageAlert(setting).getView() != null);
        Fragment sms = messageAlert(setting);
        CheckBox fire = sms.requireView().findViewById(R.id.fireEventCb);
        // The click goes to the row layout and not the CheckBox itself; the row must toggle the
        // box for this assertion to hold.
        sms.requireView().findViewById(R.id.fireEventLl).performClick();
        assertTrue(fire.isChecked());

        // The arming areas row starts the area picker for a result, recorded by the shadow and
        // read on the next line.
        sms.requireView().findViewById(R.id.armAuthLl).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(setting).getNextStartedActivityForResult();
        SelectSubsystemActivity areas = Robolectric.buildActivity(SelectSubsystemActivity.class, pick.intent).setup().get();
        layOut(areas.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, areas.findViewById(R.id.title_bar).getTop());
        RecyclerView rows = areas.findViewById(R.id.subsystemRv);
        // Two rows match the capability range 1 to 2.
        assertEquals(2, rows.getAdapter().getItemCount());
        // View type 0 is used for every row; binding this holder at position 1 makes it the second
        // area.
        RecyclerView.ViewHolder second = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(second, 1);
        second.itemView.performClick();
        // Back on the picker sets its result code and intent, which the shadow keeps.
        areas.onBackPressed();
        // receiveResult delivers the picker's result to the settings page as if the picker had
        // returned, matched by the original request intent.
        shadowOf(setting).receiveResult(pick.intent, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
        TextView armAreas = sms.requireView().findViewById(R.id.armAuthTv);
        // Expected text is the area name format applied to 1 and to 2, joined by a comma and a
        // space, so area 1 stays and area 2 is added in order.
        assertEquals(setting.getString(R.string.subsystem_name_format, 1) + ", "
                + setting.getString(R.string.subsystem_name_format, 2), armAreas.getText().toString());

        // Back on the settings page is what sends the changes to the hub; nothing is written
        // before it.
        setting.onBackPressed();
        // Both substrings must be present in the stored list: fire alarm now on and the arm list
        // grown from [1] to [1,2].
        waitFor(() -> hub.isapi.get(PHONES).contains("\"fireEventEnabled\":true")
                && hub.isapi.get(PHONES).contains("\"arm\":[1,2]"));
        // The page is expected to close only once the save has gone through.
        waitFor(setting::isFinishing);
    }

    @Test
    public void theRowsShowTheirWords() throws Exception {
        // Adds hostTamperEventEnabled to the capabilities so that the hub tamper row appears
        // beside the fire alarm row.
        hub.isapi.put(PHONES + "/capabilities", "{\"PhoneAnvancedCap\":{\"messageEnabled\":true,\"callEnabled\":false,\"Message\":{\"fireEventEnabled\":true,\"hostTamperEventEnabled\":true,\"arm\":{\"@min\":1,\"@max\":2}}}}");
        hub.isapi.put(PHONES, "{\"List\":[{\"PhoneAnvanced\":{\"id\":1,\"numbers\":\"5550101\",\"messageEnabled\":true,\"Message\":{\"fireEventEnabled\":false,\"arm\":[1]}}}]}");
        MessagePhoneListActivity list = Robolectric.buildActivity(MessagePhoneListActivity.class).setup().get();
        RecyclerView numbers = list.findViewById(R.id.rv_channel);
        waitFor(() -> numbers.getAdapter() != null && numbers.getAdapter().getItemCount() == 1);
        RecyclerView.Adapter adapter = numbers.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(numbers, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        row.itemView.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        MessagePhoneSettingActivity setting = Robolectric.buildActivity(MessagePhoneSettingActivity.class, next).setup().get();
        waitFor(() -> messageAlert(setting) != null && messageAlert(setting).getView() != null);
        View page = messageAlert(setting).requireView();
        // assertShows checks the text shown under the given row id; the words are the English
        // resources.
        assertShows(page, R.id.fireEventLl, "Fire alarm");
        assertShows(page, R.id.hostTamperEventLl, "Hub tamper");
        assertShows(page, R.id.armAuthLl, "Arming");
        // The messages on switch must carry an image, not just exist in the layout.
        assertNotNull(((ImageView) page.findViewById(R.id.messageEnableIv)).getDrawable());
    }

    /**
     * Returns the first MessageAlertFragment in the activity's fragment manager, or null while
     * none is added yet; callers poll until this returns non-null with a view.
     */
    private static Fragment messageAlert(MessagePhoneSettingActivity setting) {
        for (Fragment fragment : setting.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MessageAlertFragment) {
                return fragment;
            }
        }
        return null;
    }
}
