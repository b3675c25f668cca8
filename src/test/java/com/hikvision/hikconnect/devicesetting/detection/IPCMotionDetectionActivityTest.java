/*
 * Checks a camera's motion detection area, stored on the stub device as an ISAPI XML document at
 * AREA, against the page that edits it. The page is reached through the routed device-setting
 * service, the same call the alarm-notification page makes. setUp stores a 22 x 18 grid whose map
 * has its first cell set. loadedGrid closes the page's dialog if it is open, waits for that cell,
 * and lays the grid out at 100 px a cell. A touch can then be aimed at an exact cell and traced
 * through to the stored map and a second page.
 */
package com.hikvision.hikconnect.devicesetting.detection;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.library.view.AutoFlowLayout;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.arouter.DeviceSettingService;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * A camera's motion detection area, opened as the alarm-notification page opens it: the device's 22 x 18 grid is shown as it
 * is, a cell ticked on it is put on the device in the same grid and shown again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class IPCMotionDetectionActivityTest {
    /**
     * ISAPI path the stub serves and stores for channel 1's motion area; the test reads it back
     * after saving.
     */
    private static final String AREA = "/ISAPI/System/Video/inputs/channels/1/motionDetection";
    private CloudServer cloud;
    /**
     * Stub copy of the camera; its isapi map is where the saved XML is checked.
     */
    private CloudState.Device device;

    @Before
    public void setUp() throws Exception {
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
        device = cloud.state.addDevice(ann, "Q55667788", "ABCDEF", 1);
        device.supportExt = "{\"145\":\"1\",\"97\":\"1\"}"; // ISAPI, motion detection
        // The map is 6 * 18 = 108 hex digits: 18 rows of 6 digits each, enough for 22 columns.
        // Only the first digit is not zero.
        StringBuilder map = new StringBuilder("c"); // the first two cells of the first row
        for (int i = 1; i < 6 * 18; i++) {
            map.append('0');
        }
        // Grid size and sensitivity are stored with the map, so the test can check that a save
        // keeps 22 and 60 unchanged.
        device.isapi.put(AREA, "<MotionDetection><Grid><rowGranularity>18</rowGranularity><columnGranularity>22"
                + "</columnGranularity></Grid><MotionDetectionLayout><sensitivityLevel>60</sensitivityLevel><layout>"
                + "<gridMap>" + map + "</gridMap></layout></MotionDetectionLayout></MotionDetection>");
        // Reads the device into the local device manager after its support flags are set.
        DeviceManager.getDevice("Q55667788").remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    /**
     * Lets stub requests answer, then runs what they posted on the main looper; 200 passes give
     * about 10 s of sleep.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's grid once it shows the area read from the device (its first cell ticked), laid out 100 px a cell. */
    private static AutoFlowLayout loadedGrid(IPCMotionDetectionActivity page) throws InterruptedException {
        // If the page's dialog is still open, its know button closes it before the grid is read.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().findViewById(R.id.know_tv).performClick();
        }
        AutoFlowLayout grid = page.findViewById(R.id.auto_flow_layout);
        // Waits until the grid has cells and its first one is ticked, which shows the map read in
        // setUp arrived.
        for (int i = 0; i < 200 && (grid.getData().length == 0 || grid.getData()[0] != 1); i++) {
            idle();
        }
        assertEquals(1, grid.getData()[0]);
        // Exactly 100 px a cell: 22 columns by 18 rows gives a 2200 x 1800 grid, so a touch at (x,
        // y) lands on column x / 100, row y / 100.
        grid.measure(View.MeasureSpec.makeMeasureSpec(100 * grid.getColumnNumbers(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100 * grid.getRowNumbers(), View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 100 * grid.getColumnNumbers(), 100 * grid.getRowNumbers());
        return grid;
    }

    @Test
    public void aTickedCellReachesTheDeviceInItsGridAndIsShownAgain() throws Exception {
        // what the alarm-notification page (React Native) calls for an ISAPI camera's motion area
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The last argument true makes this call open the motion detection page, which the next
        // assertion checks.
        ARouter.getInstance().navigation(DeviceSettingService.class).openDeviceDetailWithFlag(host, "Q55667788", true);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(IPCMotionDetectionActivity.class.getName(), opened.getComponent().getClassName());

        IPCMotionDetectionActivity page = Robolectric.buildActivity(IPCMotionDetectionActivity.class, opened).setup().get();
        assertShows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.know_tv, "I know");
        for (Object[] word : new Object[][] {{R.id.cancel_tv, "Cancel"}, {R.id.clear_tv, "Clear"}, {R.id.save_tv, "Save"}}) {
            assertShows(page.findViewById(android.R.id.content), (Integer) word[0], (String) word[1]);
        }
        AutoFlowLayout grid = loadedGrid(page);
        assertEquals(22, grid.getColumnNumbers());
        assertEquals(18, grid.getRowNumbers());
        // Down and up share one timestamp and point, so the grid sees a tap and not a drag.
        long now = SystemClock.uptimeMillis();
        // the first cell of the second row
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 150, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 150, 0));
        page.findViewById(R.id.save_tv).performClick();
        // The first row stays c00000; the 8 that follows sets the first cell of the second row,
        // the cell tapped above.
        for (int i = 0; i < 200 && !device.isapi.get(AREA).contains("<gridMap>c000008"); i++) {
            idle();
        }
        String stored = device.isapi.get(AREA);
        assertTrue(stored, stored.contains("<gridMap>c000008"));
        assertTrue(stored, stored.contains("<columnGranularity>22</columnGranularity>"));
        assertTrue(stored, stored.contains("<sensitivityLevel>60</sensitivityLevel>"));

        // A second page from the same intent must read the saved map back; index 22 is the tapped
        // cell.
        AutoFlowLayout again = loadedGrid(Robolectric.buildActivity(IPCMotionDetectionActivity.class, opened).setup().get());
        assertEquals(22, again.getColumnNumbers());
        assertEquals(1, again.getData()[22]);
    }
}
