/*
 * Checks the cloud storage plan flow against a stub cloud holding a one-channel device with
 * support flags set. The settings list is scrolled until a row of holder type CloudPlanHolder
 * appears; tapping it must start the plan page for the device's serial. The plan page is then
 * driven directly. With the stub closed it shows a retry text in place of the list. With a 30-day
 * plan active on channel 1, its switch turns the plan off at the stub, and a second page reads the
 * off state back. laidOut is the shared poll step, returning null until the wanted view is laid
 * out.
 */
package com.hikvision.hikconnect.devicesetting.cloud;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.devicesetting.holder.CloudPlanHolder;
import com.hikvision.hikconnect.devicesetting.setting.DeviceSettingActivity;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.data.variable.UserVariables;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.widget.HikSwitchButton;
import com.ys.devicemgr.DeviceManager;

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

/**
 * A device with cloud storage shows the cloud plan row in its settings; a tap opens the plan page,
 * which shows each channel's plan and turns it on or off at the cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DeviceCloudPlanActivityTest {
    /**
     * Closed in tearDown; plansTheCloudDoesNotGiveOfferARetry also closes it early to make
     * requests fail.
     */
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        // The stub must be running before its URL is stored, and the session and user id set
        // before the device is read.
        cloud = CloudServer.start();
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        // Cleared after the custom server URL is set, so requests made from here on start from the
        // stub's address.
        RetrofitFactory.clearCache();
        cloud.state.addArea(1, "Home", "1");
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        ann.areaId = 1;
        CloudState.Session session = cloud.state.openSession(ann);
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        CommonVariables.userId.set(ann.userId);
        UserVariables.reset(); // as a login does: the per-user stores (device passwords, keyed by the user id) follow the new user
        CloudState.Device device = cloud.state.addDevice(ann, "Q55667788", "ABCDEF", 1);
        // The device's support flags as the stub returns them; set before remote() so the local
        // copy has them when the settings page decides its rows.
        device.supportExt = "{\"11\":\"1\",\"12\":\"1\"}";
        DeviceManager.getDevice("Q55667788").remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theCloudPlanRowOpensThePlanPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class);
        intent.putExtra("key_device_id", "Q55667788");
        DeviceSettingActivity activity = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        View row = null;
        // Each pass scrolls to position i modulo the item count, walking the list so rows below
        // the first screen get bound; with 8 items pass 9 scrolls to 1. Math.max keeps the modulo
        // from dividing by zero while the adapter is empty.
        for (int i = 0; i < 200 && row == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list.scrollToPosition(i % Math.max(1, list.getAdapter().getItemCount()));
            layOut(list);
            for (int c = 0; c < list.getChildCount(); c++) {
                // The row is found by its holder type, not by its text.
                if (list.getChildViewHolder(list.getChildAt(c)) instanceof CloudPlanHolder) {
                    row = list.getChildAt(c);
                }
            }
        }
        assertNotNull(row);

        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceCloudPlanActivity.class.getName(), next.getComponent().getClassName());
        // The plan page gets the serial under a key of its own, not the settings page's
        // key_device_id.
        assertEquals("Q55667788", next.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL"));
        assertNotNull(Robolectric.buildActivity(DeviceCloudPlanActivity.class, next).setup().get()
                .findViewById(R.id.channel_list));
    }

    /** Lays the plan page's list out and returns the first view with the id in it, or null. */
    private static View laidOut(DeviceCloudPlanActivity page, int id) throws InterruptedException {
        // One poll step: sleeps, runs main-looper work, lays out the list, then returns the first
        // matching view or null if no row has one yet.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = page.findViewById(R.id.channel_list);
        layOut(list);
        return list.findViewById(id);
    }

    @Test
    public void plansTheCloudDoesNotGiveOfferARetry() throws Exception {
        // Closed before the page opens, so its plan request fails.
        cloud.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceCloudPlanActivity.class);
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL", "Q55667788");
        DeviceCloudPlanActivity page = Robolectric.buildActivity(DeviceCloudPlanActivity.class, intent).setup().get();
        OnScreen.layOut(page.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, page.findViewById(R.id.title_bar).getTop());
        // The list being hidden is the sign the failure was handled; the retry text is checked
        // after.
        OnScreen.waitFor(() -> page.findViewById(R.id.channel_list).getVisibility() == View.GONE);

        OnScreen.assertShows(page.findViewById(android.R.id.content), R.id.refresh_loading_tv, "Retry");
    }

    @Test
    public void aChannelsPlanIsShownAndItsSwitchIsSetAtTheCloudAndReadBack() throws Exception {
        CloudState.Camera camera = cloud.state.device("Q55667788").camera(1);
        // An active 30-day plan: it took effect one day (86400000 ms) ago and ends 30 days from
        // now.
        camera.cloudStorageDays = 30;
        camera.cloudStatus = 1;
        camera.cloudEffectTime = System.currentTimeMillis() - 86400000L;
        camera.cloudExpireTime = System.currentTimeMillis() + 30 * 86400000L;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceCloudPlanActivity.class);
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL", "Q55667788");
        DeviceCloudPlanActivity page = Robolectric.buildActivity(DeviceCloudPlanActivity.class, intent).setup().get();
        View switchView = null;
        for (int i = 0; i < 300 && switchView == null; i++) {
            switchView = laidOut(page, R.id.switch_button);
        }
        assertNotNull(switchView);
        // The switch must have height and a width under 540 px, not fill the row's width.
        assertTrue("the switch takes the row", switchView.getHeight() > 0 && switchView.getWidth() < 1080 / 2);
        // The day count is formatted into the string as the text "30".
        assertEquals(page.getString(R.string.cloud_plan, "30"),
                ((TextView) laidOut(page, R.id.tv_plan_type)).getText().toString());
        assertTrue(((HikSwitchButton) switchView).isChecked());

        switchView.performClick();
        // Waits for both the stub's status and the switch; the switch is looked up again each pass
        // because the list may rebind the row with a new view.
        for (int i = 0; i < 300 && (camera.cloudStatus != 0 || ((HikSwitchButton) switchView).isChecked()); i++) {
            switchView = laidOut(page, R.id.switch_button);
        }
        assertEquals(0, camera.cloudStatus);
        assertFalse(((HikSwitchButton) switchView).isChecked());

        // A new page with the same intent, so the off state must come from a fresh read, not from
        // the first page's view.
        DeviceCloudPlanActivity again = Robolectric.buildActivity(DeviceCloudPlanActivity.class, intent).setup().get();
        View shown = null;
        for (int i = 0; i < 300 && shown == null; i++) {
            shown = laidOut(again, R.id.switch_button);
        }
        assertFalse(((HikSwitchButton) shown).isChecked());
    }
}
