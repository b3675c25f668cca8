package com.hikvision.hikconnect.thermometry.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hikvision.hikconnect.flow.control.R;
import com.hikvision.hikconnect.flow.control.filter.FilterActivity;
import com.hikvision.hikconnect.flow.control.filter.model.FilterItemInfo;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.hikconvergence.HikConvergenceRepository;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The temperature records' device filter shows a hub with the temperature service under the hub icon. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class TempFilterAlarmHostIconTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aHubKeepsTheHubIcon() throws Exception {
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device thermal = cloud.state.addDevice(ann, "Q12345678", "ABCDEF", 1);
        thermal.camera(1).tempServiceEnable = true;
        thermal.siteId = "site-7";
        thermal.siteName = "Front office";
        CloudState.Device hub = cloud.state.addDevice(ann, "Q55556666", "ABCDEF", 1);
        hub.subCategory = "SCPPWA";
        hub.camera(1).tempServiceEnable = true;
        DeviceManager.getDevice("Q12345678").remote();
        DeviceManager.getDevice("Q55556666").remote();
        HikConvergenceRepository.syncDeviceSerials(Arrays.asList("Q12345678", "Q55556666")).remote();

        PersonThermometryActivity activity = Robolectric.buildActivity(PersonThermometryActivity.class).setup().get();
        for (int i = 0; i < 300 && PersonThermometryActivityTest.find(activity, com.hikvision.hikconnect.thermometry.R.id.siteNameTv) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the device is not listed",
                PersonThermometryActivityTest.find(activity, com.hikvision.hikconnect.thermometry.R.id.siteNameTv));

        FilterActivity.Companion.startForTempFilter(activity, null, null, null, false, false);
        Intent started = shadowOf(activity).getNextStartedActivity();
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, started).setup().get();
        RecyclerView rows = filter.findViewById(R.id.rv_content);
        List<?> items = ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData();
        for (int i = 0; i < 300 && items.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        FilterItemInfo hubRow = null;
        for (Object item : items) {
            if ("Q55556666".equals(((FilterItemInfo) item).getItemId())) {
                hubRow = (FilterItemInfo) item;
            }
        }
        assertNotNull("the hub is not listed", hubRow);
        assertEquals(R.drawable.new_home_alarmhost, hubRow.getIconRes());
    }
}
