/*
 * Builds stub devices that differ in temperature service, subcategory and model, and pulls each
 * into the device manager and the convergence repository. It then opens the records list, starts
 * the filter screen from it and reads the filter adapter's rows. Waiting is done in bounded loops
 * of 50 ms sleeps and main-looper idles, so work posted to the main thread gets to run between
 * checks. The cloud stub is started and closed around each test.
 */
package com.hikvision.hikconnect.thermometry.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hikvision.hikconnect.flow.control.filter.FilterActivity;
import com.hikvision.hikconnect.flow.control.filter.model.FilterItemInfo;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.hikconvergence.HikConvergenceRepository;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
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

/**
 * The temperature records' device filter lists only the devices with a temperature channel, also
 * when the account's other device comes after one that has it, and shows a hub and an alarm box
 * under their own icons, and a door station of the doorbell model under the doorbell icon.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class PersonThermometryDeviceFilterTest {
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
    public void theDeviceFilterListsOnlyTemperatureDevices() throws Exception {
        // All four devices go to the same signed-in account, so one list and one filter see them
        // together.
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device thermal = cloud.state.addDevice(ann, "Q12345678", "ABCDEF", 1);
        thermal.camera(1).tempServiceEnable = true;
        thermal.siteId = "site-7";
        thermal.siteName = "Front office";
        // Q87654321 is the one device without tempServiceEnable on its camera. It comes second in
        // the order, right after a device that qualifies.
        cloud.state.addDevice(ann, "Q87654321", "ABCDEF", 1);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q55556666", "ABCDEF", 1);
        // SCPPWA and PEAB are the subcategories that the icon assertions below expect to map to
        // the alarm-host and alarm-box drawables.
        hub.subCategory = "SCPPWA";
        hub.camera(1).tempServiceEnable = true;
        CloudState.Device box = cloud.state.addDevice(ann, "Q77778888", "ABCDEF", 1);
        box.subCategory = "PEAB";
        box.camera(1).tempServiceEnable = true;
        // Each serial's device is fetched from the stub before the activity opens, and the
        // repository is then synced with the same four serials.
        for (String serial : Arrays.asList("Q12345678", "Q87654321", "Q55556666", "Q77778888")) {
            DeviceManager.getDevice(serial).remote();
        }
        HikConvergenceRepository.syncDeviceSerials(Arrays.asList("Q12345678", "Q87654321", "Q55556666", "Q77778888")).remote();

        PersonThermometryActivity activity = Robolectric.buildActivity(PersonThermometryActivity.class).setup().get();
        // This polls up to 300 rounds of 50 ms, about 15 seconds, for a row carrying siteNameTv.
        // The thermal device is the one given a site.
        for (int i = 0; i < 300 && PersonThermometryActivityTest.find(activity, com.hikvision.hikconnect.thermometry.R.id.siteNameTv) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the device is not listed",
                PersonThermometryActivityTest.find(activity, com.hikvision.hikconnect.thermometry.R.id.siteNameTv));

        // Under Robolectric this only records the start intent, so the filter activity is built by
        // hand from the intent taken off the shadow.
        FilterActivity.Companion.startForTempFilter(activity, null, null, null, false, false);
        Intent started = shadowOf(activity).getNextStartedActivity();
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, started).setup().get();
        RecyclerView rows = filter.findViewById(com.hikvision.hikconnect.flow.control.R.id.rv_content);
        // The loop below re-reads size on this same reference, so it counts on rows being added to
        // this list object.
        List<?> items = ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData();
        for (int i = 0; i < 300 && items.size() < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Three of the four devices are expected: Q87654321 is left out and the rest keep the
        // order they were added in, which is thermal, hub, then box.
        assertEquals(3, items.size());
        assertEquals("Q12345678", ((FilterItemInfo) items.get(0)).getItemId());
        assertEquals("Q55556666", ((FilterItemInfo) items.get(1)).getItemId());
        assertEquals(com.hikvision.hikconnect.flow.control.R.drawable.new_home_alarmhost, ((FilterItemInfo) items.get(1)).getIconRes());
        assertEquals(com.hikvision.hikconnect.flow.control.R.drawable.home_line_alarm_box, ((FilterItemInfo) items.get(2)).getIconRes());
    }

    @Test
    public void aVisDoorStationOfTheDoorbellModelShowsTheDoorbellIcon() throws Exception {
        // VIS subcategory together with this model is the case under test. Its camera still needs
        // tempServiceEnable to be listed at all.
        CloudState.Device bell = cloud.state.addDevice(SignedInAccount.ann(cloud), "Q24681357", "ABCDEF", 1);
        bell.subCategory = "VIS";
        bell.model = "DS-KB8113-IME1";
        bell.camera(1).tempServiceEnable = true;
        DeviceManager.getDevice("Q24681357").remote();
        HikConvergenceRepository.syncDeviceSerials(Arrays.asList("Q24681357")).remote();

        PersonThermometryActivity activity = Robolectric.buildActivity(PersonThermometryActivity.class).setup().get();
        // This test waits on the local record's hiddnsFlag instead of a list row. The filter opens
        // once the flag is true or after about 15 seconds.
        for (int i = 0; i < 300 && !((DeviceInfoExt) DeviceManager.getDevice("Q24681357").local()).getDeviceInfoEx().hiddnsFlag; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        FilterActivity.Companion.startForTempFilter(activity, null, null, null, false, false);
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView rows = filter.findViewById(com.hikvision.hikconnect.flow.control.R.id.rv_content);
        List<?> items = ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData();
        // Unlike the first test there is no polling here, so the single row must be in the data as
        // soon as the filter is set up.
        assertEquals(1, items.size());
        assertEquals(com.hikvision.hikconnect.flow.control.R.drawable.home_doorbell_list, ((FilterItemInfo) items.get(0)).getIconRes());
    }
}
