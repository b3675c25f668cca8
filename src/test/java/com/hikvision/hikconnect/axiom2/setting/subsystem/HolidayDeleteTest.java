/*
 * Seeds one area's times with a single holiday, both on the stubbed hub and in the shared data
 * manager. It opens the holiday list, deletes the holiday with a long press and a confirmation,
 * then reads the hub's saved times to check that the holiday list there is empty. The list screen
 * takes its rows from the data manager's copy, while the save changes the hub's copy.
 */
package com.hikvision.hikconnect.axiom2.setting.subsystem;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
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
import org.robolectric.shadows.ShadowDialog;

/** A holiday of an area deleted from the holiday list by a long press is deleted on the hub. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class HolidayDeleteTest {
    private static final String TIMES = "/ISAPI/SecurityCP/Configuration/subSysTime";
    /**
     * One area, id 1, with holidays enabled and one holiday from 12-24 to 12-26, in the hub's
     * month-day form.
     */
    private static final String HOUSE = "{\"SubSysTime\":{\"id\":1,\"HolidayExceptionsCfg\":{\"enable\":true,"
            + "\"HolidayCfg\":[{\"id\":1,\"startDate\":\"12-24\",\"endDate\":\"12-26\"}]}}}";

    private CloudServer cloud;
    /**
     * Kept as a field so the test can read back what the hub holds after the delete.
     */
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q80246805", "ABCDEF", 1);
        hub.isapi.put(TIMES, "{\"List\":[" + HOUSE + "]}");
        Axiom2DataManager.getInstance().setSerialNo("Q80246805");
        Axiom2DataManager.getInstance().setCurrentSiteId(1);
        // the area's times as its settings screen read them from the hub
        Axiom2DataManager.getInstance().setSubSysTimeConfig(new Gson().fromJson(HOUSE, ConfigSubSysTimeInfo.class));
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aHolidayDeletedFromTheListIsDeletedOnTheHub() throws Exception {
        HolidayManagementActivity holidays = Robolectric.buildActivity(HolidayManagementActivity.class).setup().get();
        RecyclerView rows = holidays.findViewById(R.id.rv_channel);
        // The width is fixed and the height left unspecified, so the list measures to its rows'
        // height, and the layout then attaches a holder for row 0.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rows.layout(0, 0, 1000, rows.getMeasuredHeight());
        // A long press on the only row asks to delete it, and the latest dialog's positive button
        // confirms.
        rows.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the list empties once the hub took the save
        waitFor(() -> holidays.findViewById(R.id.tv_add).getVisibility() == View.VISIBLE);
        // The saved JSON is walked down to the first area's HolidayCfg array, which must be empty
        // after the delete.
        JsonArray saved = JsonParser.parseString(hub.isapi.get(TIMES)).getAsJsonObject().getAsJsonArray("List")
                .get(0).getAsJsonObject().getAsJsonObject("SubSysTime").getAsJsonObject("HolidayExceptionsCfg")
                .getAsJsonArray("HolidayCfg");
        assertEquals(0, saved.size());
    }
}
