/*
 * Tests the open-time wheel that a door controller's settings row opens, against a stub cloud. No
 * @Before is used: each test calls openWheel, which starts the stub, signs in, adds a door device
 * and loads it, then opens the settings screen. It scrolls until the open-time row is bound,
 * clicks it and returns the newest dialog. The tests then either drag the wheel and confirm, or
 * close it. They check the "door/openTime" value in the stub's isapi map and the text on the row.
 */
package com.hikvision.hikconnect.devicesetting.holder;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.devicesetting.setting.DeviceSettingActivity;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A door controller's open time, picked on the wheel its settings row opens (with a close and a confirm to see), reaches the door. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DoorOpenHolderTest {
    /**
     * Set in openWheel; tearDown closes it.
     */
    private CloudServer cloud;
    private CloudState.Device door;
    /**
     * The settings screen and its list are kept for the tests, which read the open-time row after
     * the wheel closes.
     */
    private DeviceSettingActivity activity;
    private RecyclerView list;

    @After
    public void tearDown() {
        cloud.close();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The door's settings page, its open time row clicked: the wheel it opens. */
    private Dialog openWheel() throws Exception {
        cloud = CloudServer.start();
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        RetrofitFactory.clearCache();
        cloud.state.addArea(1, "Home", "1");
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        ann.areaId = 1;
        CloudState.Session session = cloud.state.openSession(ann);
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        CommonVariables.userId.set(ann.userId);
        // The sub-category is set before loading, and the settings are expected to show an
        // open-time row for it.
        door = cloud.state.addDevice(ann, "K20260101", "ABCDEF", 1);
        door.subCategory = "DS-K";
        DeviceManager.getDevice("K20260101").remote();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class);
        intent.putExtra("key_device_id", "K20260101");
        activity = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.recycler_view);
        View row = null;
        // The outer loop polls for at most 300 rounds; the inner loop scrolls to and lays out each
        // row in turn until the open-time text view is bound.
        for (int i = 0; i < 300 && row == null; i++) {
            idle();
            for (int position = 0; row == null && position < list.getAdapter().getItemCount(); position++) {
                list.scrollToPosition(position);
                layOut(list);
                row = list.findViewById(R.id.open_door_info);
            }
        }
        // The text view itself may carry no listener, so parents are walked up to the first view
        // with a click listener.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void thePickedOpenTimeIsSavedOnTheDoor() throws Exception {
        Dialog wheel = openWheel();
        ImageView confirm = wheel.findViewById(R.id.determine_iv);
        assertNotNull(((ImageView) wheel.findViewById(R.id.close_iv)).getDrawable());
        assertNotNull(confirm.getDrawable());
        // the wheel dragged up two entries (an entry is two text heights)
        View loop = wheel.findViewById(R.id.loop_min);
        // One entry is 32 sp in pixels: at a scaledDensity of 1.0 that is 32 px, so the finger
        // moves from y 200 up to 136.
        float entry = 32 * activity.getResources().getDisplayMetrics().scaledDensity;
        // The press lands at y 200 at time 0, and the release 10 ms later, two entries higher,
        // turns the wheel by two entries.
        loop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 200, 0));
        loop.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 200 - 2 * entry, 0));
        confirm.performClick();
        // Polls for at most 300 rounds until the stub stores "20" for the door's open time.
        for (int i = 0; i < 300 && !"20".equals(door.isapi.get("door/openTime")); i++) {
            idle();
        }
        assertEquals("20", door.isapi.get("door/openTime"));
        // The row shows the saved value with a trailing "s".
        assertEquals("20s", ((TextView) list.findViewById(R.id.open_door_info)).getText().toString());
    }

    @Test
    public void theWheelsCloseLeavesTheDoorAsItWas() throws Exception {
        Dialog wheel = openWheel();
        // Text shown before closing, to prove the row did not change.
        String shown = ((TextView) list.findViewById(R.id.open_door_info)).getText().toString();
        wheel.findViewById(R.id.close_iv).performClick();
        idle();
        assertFalse(wheel.isShowing());
        // No open-time write reached the stub.
        assertNull(door.isapi.get("door/openTime"));
        assertEquals(shown, ((TextView) list.findViewById(R.id.open_door_info)).getText().toString());
    }
}
