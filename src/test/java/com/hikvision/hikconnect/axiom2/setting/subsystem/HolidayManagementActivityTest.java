/*
 * Drives the holiday list and a holiday's own page for one area, with the area's times seeded both
 * on the stubbed hub and in the shared data manager, which the list reads its rows from. One test
 * opens the only holiday, picks a new end date, leaves the page and reads the saved dates back
 * from the hub. The other tests check three things: that two holidays both get laid out, that an
 * empty list names its add controls, and that the holiday page names its controls for an existing
 * holiday and for a new one.
 */
package com.hikvision.hikconnect.axiom2.setting.subsystem;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.http.bean.ConfigSubSysTimeInfo;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** A holiday of an area, opened from the holiday list and given a new end date, is saved on the hub. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class HolidayManagementActivityTest {
    private static final String TIMES = "/ISAPI/SecurityCP/Configuration/subSysTime";
    /**
     * Dates are stored as month-day; the holiday page shows the same dates with a slash, 12/24 and
     * 12/26.
     */
    private static final String HOUSE = "{\"SubSysTime\":{\"id\":1,\"HolidayExceptionsCfg\":{\"enable\":true,"
            + "\"HolidayCfg\":[{\"id\":1,\"startDate\":\"12-24\",\"endDate\":\"12-26\"}]}}}";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q80246804", "ABCDEF", 1);
        hub.isapi.put(TIMES, "{\"List\":[" + HOUSE + "]}");
        Axiom2DataManager.getInstance().setSerialNo("Q80246804");
        Axiom2DataManager.getInstance().setCurrentSiteId(1);
        // the area's times as its settings screen read them from the hub
        Axiom2DataManager.getInstance().setSubSysTimeConfig(new Gson().fromJson(HOUSE, ConfigSubSysTimeInfo.class));
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void holidayGivenANewEndDateIsSavedOnTheHub() throws Exception {
        HolidayManagementActivity holidays = Robolectric.buildActivity(HolidayManagementActivity.class).setup().get();
        layOut(holidays.findViewById(android.R.id.content));
        // Once laid out, the title bar sits at the very top of the content view.
        assertEquals(0, holidays.findViewById(R.id.title_bar).getTop());
        RecyclerView rows = holidays.findViewById(R.id.rv_channel);
        // The width is fixed and the height left unspecified so the list takes its rows' height,
        // and the layout attaches a holder for row 0.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rows.layout(0, 0, 1000, rows.getMeasuredHeight());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The holiday page is started for a result, and its recorded intent is what opens it on
        // the seeded holiday's dates.
        ShadowActivity.IntentForResult edit = shadowOf(holidays).getNextStartedActivityForResult();
        HolidaySettingActivity holiday = Robolectric.buildActivity(HolidaySettingActivity.class, edit.intent).setup().get();
        layOut(holiday.findViewById(android.R.id.content));
        assertEquals(0, holiday.findViewById(R.id.title_bar).getTop());
        // the holiday opened for editing, with its dates and a delete button
        assertEquals("12/24", ((TextView) holiday.findViewById(R.id.startDateTv)).getText().toString());
        assertEquals("12/26", ((TextView) holiday.findViewById(R.id.endDateTv)).getText().toString());
        assertEquals(View.VISIBLE, holiday.findViewById(R.id.deleteGl).getVisibility());

        // Tapping the end-date row makes the picker's next choice land on the end date; the
        // indexes count from zero, so 11 and 30 give month 12 and day 31, which is saved as
        // "12-31".
        holiday.findViewById(R.id.endDateLl).performClick();
        // the date picker's choice: December 31st
        holiday.onOptionsSelect(11, 30, 0, null);
        // Leaving the page is what saves the change, so the test waits for the page to finish
        // before it reads the hub.
        holiday.onBackPressed();

        waitFor(holiday::isFinishing);
        JsonObject saved = JsonParser.parseString(hub.isapi.get(TIMES)).getAsJsonObject().getAsJsonArray("List")
                .get(0).getAsJsonObject().getAsJsonObject("SubSysTime").getAsJsonObject("HolidayExceptionsCfg")
                .getAsJsonArray("HolidayCfg").get(0).getAsJsonObject();
        // The start date stays as seeded, and only the end date changes.
        assertEquals("12-24", saved.get("startDate").getAsString());
        assertEquals("12-31", saved.get("endDate").getAsString());
    }

    @Test
    public void bothHolidaysAreOnAPhoneScreen() {
        // The two holidays are put only in the data manager, because the list reads its rows from
        // there.
        Axiom2DataManager.getInstance().setSubSysTimeConfig(new Gson().fromJson("{\"SubSysTime\":{\"id\":1,"
                + "\"HolidayExceptionsCfg\":{\"enable\":true,\"HolidayCfg\":[{\"id\":1,\"startDate\":\"12-24\","
                + "\"endDate\":\"12-26\"},{\"id\":2,\"startDate\":\"01-01\",\"endDate\":\"01-01\"}]}}}",
                ConfigSubSysTimeInfo.class));
        HolidayManagementActivity holidays = Robolectric.buildActivity(HolidayManagementActivity.class).setup().get();
        RecyclerView rows = holidays.findViewById(R.id.rv_channel);
        layOut(rows);
        // A holder exists for position 1 only if the second row was laid out inside the space
        // layOut gives the list.
        assertNotNull("the second holiday is not laid out", rows.findViewHolderForAdapterPosition(1));
    }

    /** With no holidays yet, the list names its add controls. */
    @Test
    public void theEmptyListNamesItsAddControls() {
        // An area with no HolidayExceptionsCfg has no holidays, so the list shows its add state.
        Axiom2DataManager.getInstance().setSubSysTimeConfig(new Gson().fromJson("{\"SubSysTime\":{\"id\":1}}",
                ConfigSubSysTimeInfo.class));
        HolidayManagementActivity holidays = Robolectric.buildActivity(HolidayManagementActivity.class).setup().get();
        View page = holidays.findViewById(android.R.id.content);
        assertShows(page, R.id.tv_add, "Add");
        assertShows(page, R.id.ly_add, "Add");
    }

    /** A holiday opened from the list names its date rows and delete button; a new one names save. */
    @Test
    public void theHolidayPageNamesItsControls() {
        // Uses the single holiday seeded in setUp.
        HolidayManagementActivity holidays = Robolectric.buildActivity(HolidayManagementActivity.class).setup().get();
        RecyclerView rows = holidays.findViewById(R.id.rv_channel);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rows.layout(0, 0, 1000, rows.getMeasuredHeight());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        HolidaySettingActivity holiday = Robolectric.buildActivity(HolidaySettingActivity.class,
                shadowOf(holidays).getNextStartedActivityForResult().intent).setup().get();
        View page = holiday.findViewById(android.R.id.content);
        assertShows(page, R.id.startDateLl, "Start date");
        assertShows(page, R.id.endDateLl, "End date");
        assertShows(page, R.id.deleteGl, "Delete");

        // the add row opens the page with no extras
        HolidaySettingActivity adding = Robolectric.buildActivity(HolidaySettingActivity.class).setup().get();
        // Built with no intent, the page is in add mode and names its save button.
        assertShows(adding.findViewById(android.R.id.content), R.id.saveBtn, "Save");
    }

}
