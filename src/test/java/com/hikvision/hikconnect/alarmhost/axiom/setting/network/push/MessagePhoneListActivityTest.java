/*
 * Covers the hub's alarm phone number list and its add page, using phone entries the hub holds at
 * the messageSendPhoneAdvanced path. Entries arrive as a List of PhoneAnvanced objects, each with
 * an id and a numbers string; an entry whose numbers string is empty is a free slot and gets no
 * row. One test adds a number and expects it stored in free slot 2 and listed after the page comes
 * back. Another lays out two rows. A third takes the hub offline to reach the retry button, then
 * checks the add labels in the empty and listed states and the add page's button and clear icon.
 * setUp resets the shared helpers, the cached phone capabilities and ISAPIFactory's transports
 * before each test.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.network.push;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.IsapiHelperClients;
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.pre.http.ext.isapi.ISAPIFactory;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;
import com.ys.devicemgr.DeviceManager;

import java.lang.reflect.Field;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The hub's alarm phone numbers are listed, one under the other on a phone, and a number added fills the hub's free
 * slot; the list names its retry button after a failed load and its add buttons, alone or under the numbers; the add
 * page it opens names its add button and shows its clear button's art.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class MessagePhoneListActivityTest {
    /**
     * Path of the phone entries; their capabilities use the same path with a suffix.
     */
    private static final String PHONES = "/ISAPI/SecurityCP/Configuration/messageSendPhoneAdvanced";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q35792468", "ABCDEF", 1);
        hub.isapi.put(PHONES + "/capabilities", "{\"PhoneAnvancedCap\":{}}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q35792468");
        // each test reaches the hub through ISAPIHelper: give it this test's stand-in, whichever test ran first
        IsapiHelperClients.renew();
        // and the phone capabilities one test got are kept for the JVM: the others ask the hub again
        CapabilityManager.getInstance().setPhoneAdvancedCap("Q35792468", null);
        // and the hub transports ISAPIFactory built for the first test's stand-in: built anew
        for (String transport : new String[] {"isApiV2", "isApiV3"}) {
            // getDeclaredField throws if either name is gone, which fails setUp before any test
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
    public void anAddedNumberIsStoredOnTheHubAndListed() throws Exception {
        // Slot 1 holds a number and slot 2 is empty; only slot 1 becomes a row, so the count
        // waited for is 1.
        hub.isapi.put(PHONES, "{\"List\":[{\"PhoneAnvanced\":{\"id\":1,\"numbers\":\"5550101\"}},"
                + "{\"PhoneAnvanced\":{\"id\":2,\"numbers\":\"\"}}]}");
        ActivityController<MessagePhoneListActivity> controller =
                Robolectric.buildActivity(MessagePhoneListActivity.class).setup();
        MessagePhoneListActivity list = controller.get();
        RecyclerView numbers = list.findViewById(R.id.rv_channel);
        waitFor(() -> numbers.getAdapter() != null && numbers.getAdapter().getItemCount() == 1);
        assertEquals("5550101", numberAt(numbers, 0));

        // ly_add is the add control once numbers are listed; the page it starts is read back
        // through shadowOf.
        list.findViewById(R.id.ly_add).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        AddPhoneActivity adding = Robolectric.buildActivity(AddPhoneActivity.class, next).setup().get();
        layOut(adding.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, adding.findViewById(R.id.title_bar).getTop());
        ((EditText) adding.findViewById(R.id.phoneEdt)).setText("5550199");
        adding.findViewById(R.id.addPhoneBtn).performClick();
        // Slot 2 is the only empty one, so the new number is expected there with its id kept.
        waitFor(() -> hub.isapi.get(PHONES).contains("{\"id\":2,\"numbers\":\"5550199\""));
        waitFor(adding::isFinishing);

        // The list goes through pause, stop, restart, start and resume, and is expected to load
        // again on the way back, now showing 2 rows.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> numbers.getAdapter().getItemCount() == 2);
        // Position 1 is the second row, the newly filled slot 2.
        assertEquals("5550199", numberAt(numbers, 1));
    }

    @Test
    public void bothRowsAreOnTheScreen() throws Exception {
        hub.isapi.put(PHONES, "{\"List\":["
                + "{\"PhoneAnvanced\":{\"id\":1,\"numbers\":\"5550101\"}},{\"PhoneAnvanced\":{\"id\":2,\"numbers\":\"5550102\"}}]}");
        DeviceManager.getDevice("Q35792468").remote();

        MessagePhoneListActivity page = Robolectric.buildActivity(MessagePhoneListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessagePhoneListActivity.class)).setup().get();
        layOut(page.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, page.findViewById(R.id.title_bar).getTop());
        RecyclerView rows = page.findViewById(R.id.rv_channel);
        // Same polling as in the channel list test: up to 300 rounds of 50 ms, idling the main
        // looper each round.
        for (int i = 0; i < 300 && (rows.getAdapter() == null || rows.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        layOut(rows);
        assertNotNull("the second number is not laid out", rows.findViewHolderForAdapterPosition(1));
    }

    @Test
    public void theRetryAndAddButtonsShowTheirWords() throws Exception {
        // With the hub offline the first load fails, which is what brings up btn_load.
        hub.online = false;
        MessagePhoneListActivity first = Robolectric.buildActivity(MessagePhoneListActivity.class).setup().get();
        View retry = first.findViewById(R.id.btn_load);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertShows(first.findViewById(android.R.id.content), R.id.btn_load, first.getString(R.string.hc_public_retry));

        hub.online = true;
        // The hub is back online with one empty slot only, so after the retry there are no numbers
        // and the lone tv_add appears.
        hub.isapi.put(PHONES, "{\"List\":[{\"PhoneAnvanced\":{\"id\":1,\"numbers\":\"\"}}]}");
        retry.performClick();
        waitFor(() -> first.findViewById(R.id.tv_add).getVisibility() == View.VISIBLE);
        assertShows(first.findViewById(android.R.id.content), R.id.tv_add, first.getString(R.string.add_phone));

        hub.isapi.put(PHONES, "{\"List\":[{\"PhoneAnvanced\":{\"id\":1,\"numbers\":\"5550101\"}},"
                + "{\"PhoneAnvanced\":{\"id\":2,\"numbers\":\"\"}}]}");
        // A fresh activity loads one number and one free slot; content visible and btn_load gone
        // mark a successful load.
        MessagePhoneListActivity second = Robolectric.buildActivity(MessagePhoneListActivity.class).setup().get();
        waitFor(() -> second.findViewById(R.id.ly_content).getVisibility() == View.VISIBLE
                && second.findViewById(R.id.btn_load).getVisibility() == View.GONE);
        assertShows(second.findViewById(android.R.id.content), R.id.ly_add, second.getString(R.string.add_phone));

        second.findViewById(R.id.ly_add).performClick();
        AddPhoneActivity adding = Robolectric.buildActivity(AddPhoneActivity.class, shadowOf(second).getNextStartedActivity()).setup().get();
        ((EditText) adding.findViewById(R.id.phoneEdt)).setText("5550199");
        assertShows(adding.findViewById(android.R.id.content), R.id.addPhoneBtn, adding.getString(R.string.kAdd));
        assertNotNull(((ImageButton) adding.findViewById(R.id.phoneDelIb)).getDrawable());
    }

    /**
     * Creates a fresh holder with the adapter's own view type for the position, binds it and reads
     * tv_phone_no, so the RecyclerView need not be laid out.
     */
    private static String numberAt(RecyclerView numbers, int position) {
        RecyclerView.Adapter adapter = numbers.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(numbers, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        return ((TextView) row.itemView.findViewById(R.id.tv_phone_no)).getText().toString();
    }
}
