/*
 * Checks that a zone whose linked channel names a camera on the same account shows a play icon in
 * its dashboard row, and that tapping it starts the live-view activity. The whole arrangement runs
 * inside the test body rather than in a @Before method. tearDown ends the activity and closes the
 * server, so both fields must be assigned before anything in the test can fail.
 */
package com.hikvision.hikconnect.axiom2.main;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.main.adapter.NewDeviceAdapter;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.liveplay.main.page.MainLivePlayActivity;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A zone linked to one of the account's online cameras shows a play button on the dashboard's device tab, which opens
 * the camera's live view (a class of its own: the hub client keeps the first cloud it meets).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class Axiom2MainLinkedCameraTest {
    private CloudServer cloud;
    private ActivityController<Axiom2MainActivity> screen;

    /**
     * Ends the activity started in the test and closes the server it started.
     */
    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        cloud.close();
    }

    @Test
    public void aZonesLinkedCameraPlaysFromItsRow() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        AccountManager.INSTANCE.saveLoginInfo(1, null, "ann", "secret");
        // The hub's serial is the one later passed to Axiom2DataManager, so the dashboard opens on
        // this hub.
        CloudState.Device hub = cloud.state.addDevice(ann, "Q35791358", "ABCDEF", 1);
        hub.model = "DS-PWA96-M-WE";
        DeviceManager.getDevice("Q35791358").remote();
        // A second device on the same account; its serial is the cameraSeq the zone links to
        // below.
        cloud.state.addDevice(ann, "D24682468", "ABCDEF", 1);
        DeviceManager.getDevice("D24682468").remote();
        hub.isapi.put("/ISAPI/SecurityCP/status/subSystems",
                "{\"SubSysList\":[{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/subSys", "{\"List\":[{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/alarmHostStatus/capabilities", "{\"AlarmHostStatusCond\":{\"relatedZoneNo\":{\"@opt\":[0]}}}");
        // Zone 0 links, through its RelatedChanList, to channel 1 of the device registered above,
        // with relator app.
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[{\"Zone\":{\"id\":0,\"name\":\"Door\",\"status\":\"normal\","
                + "\"RelatedChanList\":[{\"RelatedChan\":{\"relator\":\"app\",\"cameraSeq\":\"D24682468\",\"relatedChan\":1}}]}}]}");
        Axiom2DataManager.getInstance().setSerialNo("Q35791358");
        screen = Robolectric.buildActivity(Axiom2MainActivity.class);
        Axiom2MainActivity activity = screen.setup().get();
        activity.findViewById(R.id.rly_device_tab).performClick();
        // the device tab's list (the other tabs' pages hold lists under the same id)
        RecyclerView devices = activity.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof DeviceFragment).findFirst().get().requireView().findViewById(R.id.rv_device);
        // Waits for exactly one row, the single zone that the capability answer offers.
        waitFor(() -> devices.getAdapter() != null && ((NewDeviceAdapter) devices.getAdapter()).getData().size() == 1);

        // Row 0 is created and bound by hand so its icons can be read without a layout pass.
        RecyclerView.ViewHolder door = devices.getAdapter().createViewHolder(devices, devices.getAdapter().getItemViewType(0));
        devices.getAdapter().bindViewHolder(door, 0);
        ImageView play = door.itemView.findViewById(R.id.iv_play);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertNotNull(play.getDrawable());
        play.performClick();
        // Read at once, with no wait, so the click has to start the live view before it returns.
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainLivePlayActivity.class.getName(), live.getComponent().getClassName());
    }
}
