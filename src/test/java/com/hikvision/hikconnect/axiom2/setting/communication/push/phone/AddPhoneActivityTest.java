/*
 * Covers adding a phone number from the push screen's call and message page and choosing its area
 * code. setUp seeds the hub with a cloud push document, two empty phone slots and a time filter.
 * The first test taps add, builds AddPhoneActivity from the intent that was started, types a
 * number, and polls both the hub's phone document and the page's list. The area tests open
 * AreaSelectActivity, filter by a country name and bind the one remaining row by hand; one of them
 * feeds the picked result back to the add page. phonePage finds the fragment's view and laidOut
 * makes the list rows.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push.phone;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.setting.communication.push.PushActivity;
import com.hikvision.hikconnect.axiom2.setting.communication.push.phone.area.AreaSelectActivity;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** A phone number added from the push screen's call and message page is kept in the hub's free slot and listed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AddPhoneActivityTest {
    private static final String CONFIG = "/ISAPI/SecurityCP/Configuration/";
    /**
     * The phone slot document; the test reads it back to see which slot took the number.
     */
    private static final String PHONES = CONFIG + "messageSendPhoneAdvanced";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q68024683", "ABCDEF", 1);
        hub.isapi.put(CONFIG + "sendCloud/capabilities", "{\"CloudCap\":{\"fireEventEnabled\":true}}");
        hub.isapi.put(CONFIG + "sendCloud", "{\"Cloud\":{\"fireEventEnabled\":false}}");
        hub.isapi.put(PHONES + "/capabilities", "{\"PhoneAnvancedCap\":{}}");
        // two slots, both free
        hub.isapi.put(PHONES, "{\"List\":[{\"PhoneAnvanced\":{\"id\":1,\"numbers\":\"\"}},"
                + "{\"PhoneAnvanced\":{\"id\":2,\"numbers\":\"\"}}]}");
        hub.isapi.put(CONFIG + "zoneAlarmTimeFilter/capabilities", "{\"TimeCfgCap\":{}}");
        hub.isapi.put(CONFIG + "zoneAlarmTimeFilter", "{\"TimeCfg\":{\"zoneAlarmEventTimeIntervalFilterCfg\":0}}");
        Axiom2DataManager.getInstance().setSerialNo("Q68024683");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void numberAddedIsKeptInTheFirstFreeSlotAndListed() throws Exception {
        PushActivity push = Robolectric.buildActivity(PushActivity.class).setup().get();
        // The array lets the polling lambda keep the page view it finds.
        View[] page = new View[1];
        // the call and message page, no number yet: only its add entry shows
        waitFor(() -> (page[0] = phonePage(push)) != null && page[0].findViewById(R.id.tv_add).getVisibility() == View.VISIBLE
                && page[0].findViewById(R.id.ly_content).getVisibility() == View.GONE);
        assertShows(page[0], R.id.tv_add, "Add phone");
        page[0].findViewById(R.id.tv_add).performClick();

        // Under Robolectric a tap only records the started intent, so the add activity is built by
        // hand from that intent.
        Intent next = shadowOf(push).getNextStartedActivity();
        assertEquals(AddPhoneActivity.class.getName(), next.getComponent().getClassName());
        AddPhoneActivity adding = Robolectric.buildActivity(AddPhoneActivity.class, next).setup().get();
        layOut(adding.findViewById(android.R.id.content));
        assertEquals(0, adding.findViewById(R.id.title_bar).getTop());
        // The default country code shown on the page is read here and put in front of the typed
        // digits to form the number the hub should store.
        String code = ((TextView) adding.findViewById(R.id.tv_country)).getText().toString();
        ((EditText) adding.findViewById(R.id.phoneEdt)).setText("5551234");
        adding.findViewById(R.id.addPhoneBtn).performClick();

        String number = code + "5551234";
        // Expects the number in slot 1, the first free slot.
        waitFor(() -> hub.isapi.get(PHONES).contains("{\"PhoneAnvanced\":{\"id\":1,\"numbers\":\"" + number + "\""));
        // The add page is expected to close itself after saving.
        waitFor(adding::isFinishing);
        // Slot 2 is still empty, so only one slot was used.
        assertTrue(hub.isapi.get(PHONES).contains("{\"PhoneAnvanced\":{\"id\":2,\"numbers\":\"\"}}"));

        // back on the list, the number is shown
        RecyclerView rows = page[0].findViewById(R.id.rv_phone);
        // Polls until the content area shows, the adapter holds one item, layout makes one row,
        // and that row's number text matches.
        waitFor(() -> page[0].findViewById(R.id.ly_content).getVisibility() == View.VISIBLE
                && rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1 && laidOut(rows) == 1
                && number.equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_phone_no)).getText().toString()));
        // Once a number is listed, the add label is expected on ly_add instead of tv_add.
        assertShows(page[0], R.id.ly_add, "Add phone");
    }

    @Test
    public void theAreaPickedGivesTheNumberItsCode() throws Exception {
        // Built without an intent, because this test only checks the area code.
        AddPhoneActivity adding = Robolectric.buildActivity(AddPhoneActivity.class).setup().get();
        adding.findViewById(R.id.tv_country).performClick();
        // Takes the for-result intent that the country tap started; it is passed back later when
        // the picked area is delivered.
        ShadowActivity.IntentForResult picking = shadowOf(adding).getNextStartedActivityForResult();
        assertEquals(AreaSelectActivity.class.getName(), picking.intent.getComponent().getClassName());

        // the area page lists the areas; one searched and tapped
        AreaSelectActivity areas = Robolectric.buildActivity(AreaSelectActivity.class, picking.intent).setup().get();
        layOut(areas.findViewById(android.R.id.content));
        assertEquals(0, areas.findViewById(R.id.title_bar).getTop());
        RecyclerView list = areas.findViewById(R.id.area_list);
        // A count above 100 shows the full list has loaded before the search narrows it.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 100);
        ((EditText) areas.findViewById(R.id.search_et)).setText("United Kingdom");
        // Setting the search text filters at once, leaving one match.
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.Adapter rows = list.getAdapter();
        // The row is created and bound by hand at view type 0 instead of being laid out, so its
        // click can be fired directly.
        RecyclerView.ViewHolder row = rows.createViewHolder(list, 0);
        rows.onBindViewHolder(row, 0);
        row.itemView.performClick();
        assertTrue(areas.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(areas).getResultCode());
        // Delivers the area page's result to the add page, whose country text should then become
        // the picked code, +44 here.
        shadowOf(adding).receiveResult(picking.intent, Activity.RESULT_OK, shadowOf(areas).getResultIntent());
        assertEquals("+44", ((TextView) adding.findViewById(R.id.tv_country)).getText().toString());
    }

    /** The area page, opened with the number's code, ticks that code's area. */
    @Test
    public void theCurrentAreaIsTicked() throws Exception {
        // Opens with code 33 in the select_phone_key extra, the code the area page should tick.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AreaSelectActivity.class).putExtra("select_phone_key", "33");
        AreaSelectActivity areas = Robolectric.buildActivity(AreaSelectActivity.class, open).setup().get();
        RecyclerView list = areas.findViewById(R.id.area_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 100);
        ((EditText) areas.findViewById(R.id.search_et)).setText("France");
        RecyclerView.Adapter rows = list.getAdapter();
        RecyclerView.ViewHolder row = rows.createViewHolder(list, 0);
        rows.onBindViewHolder(row, 0);
        // The ticked row's check view is expected to carry the area's name.
        assertShows(row.itemView, R.id.item_check, "France");
    }

    /** The view of the push screen's call and message page, once made. */
    private static View phonePage(PushActivity push) {
        for (Fragment fragment : push.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PhonePushFragment) {
                return fragment.getView();
            }
        }
        return null;
    }

    /**
     * Measures at 1000 px wide, lays out, and returns the child count, so the bound rows exist.
     */
    private static int laidOut(RecyclerView rows) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rows.layout(0, 0, 1000, rows.getMeasuredHeight());
        return rows.getChildCount();
    }

    /** The add page names its add button and, once a number is typed, shows its clear control. */
    @Test
    public void theAddPageNamesItsControls() {
        // Typing text is what makes the clear control appear.
        AddPhoneActivity adding = Robolectric.buildActivity(AddPhoneActivity.class).setup().get();
        ((EditText) adding.findViewById(R.id.phoneEdt)).setText("555");
        View page = adding.findViewById(android.R.id.content);
        assertShows(page, R.id.addPhoneBtn, "Add");
        // Laid out so the clear control gets a real size; a zero width or height would mean it is
        // not drawn.
        layOut(page);
        View clear = adding.findViewById(R.id.phoneDelIb);
        assertTrue(clear.getVisibility() == View.VISIBLE && clear.getWidth() > 0 && clear.getHeight() > 0);
    }

    /** Searching the area page shows its cancel word. */
    @Test
    public void theAreaSearchNamesItsCancel() {
        AreaSelectActivity areas = Robolectric.buildActivity(AreaSelectActivity.class).setup().get();
        // Clicking the search field is what brings up the cancel word.
        areas.findViewById(R.id.search_et).performClick();
        assertShows(areas.findViewById(android.R.id.content), R.id.cancel_tv, "Cancel");
    }

}
