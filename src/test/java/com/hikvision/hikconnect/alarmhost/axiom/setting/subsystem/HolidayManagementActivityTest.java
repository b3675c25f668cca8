/*
 * Holiday tests for one area. The holiday configuration is put straight into the Axiom2DataManager
 * singleton instead of being loaded from the hub, so the lists open already filled: Christmas from
 * 12-25 to 12-26 and NewYear on 01-01. setUp also selects the hub and area 1 and clears cached
 * ISAPI clients and ISAPIFactory's static transports so that saves reach this test's CloudServer.
 * Deleting and adding then wait for the area's times to be stored on the hub. The other tests
 * check the edit page's dates, that both rows fit a phone-sized list, and the words on buttons and
 * rows, including the empty list.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.subsystem;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.IsapiHelperClients;
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager;
import com.hikvision.hikconnect.axiom2.http.bean.SubSysTimeCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.ConfigSubSysTimeInfo;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.OnScreen;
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
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A holiday deleted from an area's holiday list is gone from the times saved on the hub; a holiday
 * tapped in the list opens for editing with its dates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class HolidayManagementActivityTest {
    /**
     * A single area's schedule path for area 1; nothing is stored there until the app saves, so
     * tests wait for the key to appear.
     */
    private static final String AREA_TIMES = "/ISAPI/SecurityCP/Configuration/subSysTime/1";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // The serial here must match the one set on AxiomHubDataManager below.
        hub = cloud.state.addDevice(ann, "Q46813579", "ABCDEF", 1);
        AxiomHubDataManager.getInstance().setDeviceSerial("Q46813579");
        // Area 1 matches both the configuration's id and the path in AREA_TIMES.
        AxiomHubDataManager.getInstance().setCurrentSubsystemId(1);
        // Two enabled holidays in the order Christmas then NewYear, so list position 0 is
        // Christmas.
        Axiom2DataManager.getInstance().setSubSysTimeConfig(new Gson().fromJson("{\"SubSysTime\":{\"id\":1,"
                + "\"HolidayExceptionsCfg\":{\"enable\":true,\"HolidayCfg\":["
                + "{\"id\":1,\"name\":\"Christmas\",\"enable\":true,\"startDate\":\"12-25\",\"endDate\":\"12-26\"},"
                + "{\"id\":2,\"name\":\"NewYear\",\"enable\":true,\"startDate\":\"01-01\",\"endDate\":\"01-01\"}]}}}",
                ConfigSubSysTimeInfo.class));
        // each test reaches the hub through ISAPIHelper and ISAPIFactory: built anew for this test's stand-in
        IsapiHelperClients.renew();
        for (String transport : new String[] {"isApiV2", "isApiV3"}) {
            // Throws NoSuchFieldException and fails setUp if a field name is not present on
            // ISAPIFactory.
            Field field = ISAPIFactory.class.getDeclaredField(transport);
            field.setAccessible(true);
            // The target argument is ignored for static fields, so null clears the shared value.
            field.set(null, null);
        }
    }

    @After
    public void tearDown() {
        // Closing the server means no stored schedule carries over to the next test.
        cloud.close();
    }

    @Test
    public void aDeletedHolidayIsGoneOnTheHub() throws Exception {
        HolidayManagementActivity holidays = Robolectric.buildActivity(HolidayManagementActivity.class).setup().get();
        layOut(holidays.findViewById(android.R.id.content));
        // After layout the title bar must sit at the top of the content view.
        assertEquals("the title bar stands on top", 0, holidays.findViewById(R.id.title_bar).getTop());
        RecyclerView list = holidays.findViewById(R.id.rv_channel);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Row 0, Christmas, is built and bound by hand so that its listeners are attached.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);

        // A long press asks for deletion, and the positive button of the latest alert dialog
        // confirms it.
        row.itemView.performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The save is asynchronous; the key's first appearance marks that the app wrote the area's
        // times.
        waitFor(() -> hub.isapi.containsKey(AREA_TIMES));
        String stored = hub.isapi.get(AREA_TIMES);
        // The stored times keep NewYear and drop Christmas; the message shows the stored body if
        // this fails.
        assertTrue(stored, stored.contains("NewYear") && !stored.contains("Christmas"));
        // The list itself must shrink from two holidays to one once the save has finished.
        waitFor(() -> adapter.getItemCount() == 1);
    }

    @Test
    public void aFirstHolidayIsSavedOnTheHub() throws Exception {
        // The configuration holds holiday settings but no holiday list, so this save is the area's
        // first holiday.
        Axiom2DataManager.getInstance().setSubSysTimeConfig(new Gson().fromJson(
                "{\"SubSysTime\":{\"id\":1,\"HolidayExceptionsCfg\":{\"enable\":true}}}", ConfigSubSysTimeInfo.class));
        HolidaySettingActivity adding = Robolectric.buildActivity(HolidaySettingActivity.class).setup().get();
        ((TextView) adding.findViewById(R.id.startDateTv)).setText("03/07");
        ((TextView) adding.findViewById(R.id.endDateTv)).setText("03/08");
        // Saving sends the area's times to the hub.
        adding.findViewById(R.id.saveBtn).performClick();

        waitFor(() -> hub.isapi.containsKey(AREA_TIMES));
        String stored = hub.isapi.get(AREA_TIMES);
        // On the hub the dates are stored month-day with a dash, so 03/07 and 03/08 must appear as
        // 03-07 and 03-08.
        assertTrue(stored, stored.contains("03-07") && stored.contains("03-08"));
        // The page closes after the save.
        waitFor(adding::isFinishing);
    }

    @Test
    public void aTappedHolidayOpensWithItsDates() {
        HolidayManagementActivity holidays = Robolectric.buildActivity(HolidayManagementActivity.class).setup().get();
        RecyclerView list = holidays.findViewById(R.id.rv_channel);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);

        // A plain tap on Christmas starts HolidaySettingActivity for a result, and that recorded
        // intent builds the edit page.
        row.itemView.performClick();
        HolidaySettingActivity edit = Robolectric.buildActivity(HolidaySettingActivity.class,
                shadowOf(holidays).getNextStartedActivityForResult().intent).setup().get();
        layOut(edit.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, edit.findViewById(R.id.title_bar).getTop());
        // Stored month-day dates come back on the edit page with a slash: 12-25 becomes 12/25 and
        // 12-26 becomes 12/26.
        assertEquals("12/25", ((TextView) edit.findViewById(R.id.startDateTv)).getText().toString());
        assertEquals("12/26", ((TextView) edit.findViewById(R.id.endDateTv)).getText().toString());
        // An existing holiday opens with its delete control visible.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.deleteGl).getVisibility());
    }

    @Test
    public void bothHolidaysAreOnAPhoneScreen() {
        HolidayManagementActivity holidays = Robolectric.buildActivity(HolidayManagementActivity.class).setup().get();
        RecyclerView list = holidays.findViewById(R.id.rv_channel);
        // After layOut, a holder exists for position 1 only if the second row fits on screen
        // together with the first.
        layOut(list);
        assertNotNull("the second holiday is not laid out", list.findViewHolderForAdapterPosition(1));
    }

    @Test
    public void theAddButtonsAndTheHolidayPageShowTheirWords() {
        HolidayManagementActivity holidays = Robolectric.buildActivity(HolidayManagementActivity.class).setup().get();
        // The add button above the filled list must read "Add holiday".
        OnScreen.assertShows(holidays.findViewById(android.R.id.content), R.id.ly_add, "Add holiday");
        RecyclerView list = holidays.findViewById(R.id.rv_channel);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        HolidaySettingActivity edit = Robolectric.buildActivity(HolidaySettingActivity.class,
                shadowOf(holidays).getNextStartedActivityForResult().intent).setup().get();
        View page = edit.findViewById(android.R.id.content);
        OnScreen.assertShows(page, R.id.startDateLl, "Start date");
        OnScreen.assertShows(page, R.id.endDateLl, "End date");
        // An existing holiday's page shows the delete text from the shared delete string.
        OnScreen.assertShows(page, R.id.deleteGl, edit.getString(R.string.delete));

        // the area's settings, which open this list, hold the hub's schedule capability
        CapabilityManager.getInstance().setSubSysTimeCap("Q46813579", new SubSysTimeCapResp());
        // The add button opens HolidaySettingActivity for a result, built here from the recorded
        // intent, with the save button showing.
        holidays.findViewById(R.id.ly_add).performClick();
        HolidaySettingActivity adding = Robolectric.buildActivity(HolidaySettingActivity.class,
                shadowOf(holidays).getNextStartedActivityForResult().intent).setup().get();
        OnScreen.assertShows(adding.findViewById(android.R.id.content), R.id.saveBtn, edit.getString(R.string.hc_public_save));

        // A configuration with no holiday settings leaves the list empty, which must show its own
        // add text under tv_add.
        Axiom2DataManager.getInstance().setSubSysTimeConfig(new Gson().fromJson("{\"SubSysTime\":{\"id\":1}}", ConfigSubSysTimeInfo.class));
        HolidayManagementActivity none = Robolectric.buildActivity(HolidayManagementActivity.class).setup().get();
        OnScreen.assertShows(none.findViewById(android.R.id.content), R.id.tv_add, "Add holiday");
    }

}
