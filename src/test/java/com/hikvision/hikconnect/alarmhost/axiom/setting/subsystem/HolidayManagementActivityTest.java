package com.hikvision.hikconnect.alarmhost.axiom.setting.subsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.axiom2.http.bean.ConfigSubSysTimeInfo;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;

import java.util.function.BooleanSupplier;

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
    private static final String AREA_TIMES = "/ISAPI/SecurityCP/Configuration/subSysTime/1";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q46813579", "ABCDEF", 1);
        AxiomHubDataManager.getInstance().setDeviceSerial("Q46813579");
        AxiomHubDataManager.getInstance().setCurrentSubsystemId(1);
        Axiom2DataManager.getInstance().setSubSysTimeConfig(new Gson().fromJson("{\"SubSysTime\":{\"id\":1,"
                + "\"HolidayExceptionsCfg\":{\"enable\":true,\"HolidayCfg\":["
                + "{\"id\":1,\"name\":\"Christmas\",\"enable\":true,\"startDate\":\"12-25\",\"endDate\":\"12-26\"},"
                + "{\"id\":2,\"name\":\"NewYear\",\"enable\":true,\"startDate\":\"01-01\",\"endDate\":\"01-01\"}]}}}",
                ConfigSubSysTimeInfo.class));
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aDeletedHolidayIsGoneOnTheHub() throws Exception {
        HolidayManagementActivity holidays = Robolectric.buildActivity(HolidayManagementActivity.class).setup().get();
        RecyclerView list = holidays.findViewById(R.id.rv_channel);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);

        row.itemView.performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> hub.isapi.containsKey(AREA_TIMES));
        String stored = hub.isapi.get(AREA_TIMES);
        assertTrue(stored, stored.contains("NewYear") && !stored.contains("Christmas"));
        waitFor(() -> adapter.getItemCount() == 1);
    }

    @Test
    public void aTappedHolidayOpensWithItsDates() {
        HolidayManagementActivity holidays = Robolectric.buildActivity(HolidayManagementActivity.class).setup().get();
        RecyclerView list = holidays.findViewById(R.id.rv_channel);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);

        row.itemView.performClick();
        HolidaySettingActivity edit = Robolectric.buildActivity(HolidaySettingActivity.class,
                shadowOf(holidays).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("12/25", ((TextView) edit.findViewById(R.id.startDateTv)).getText().toString());
        assertEquals("12/26", ((TextView) edit.findViewById(R.id.endDateTv)).getText().toString());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.deleteGl).getVisibility());
    }

    @Test
    public void bothHolidaysAreOnAPhoneScreen() {
        HolidayManagementActivity holidays = Robolectric.buildActivity(HolidayManagementActivity.class).setup().get();
        RecyclerView list = holidays.findViewById(R.id.rv_channel);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertNotNull("the second holiday is not laid out", list.findViewHolderForAdapterPosition(1));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
