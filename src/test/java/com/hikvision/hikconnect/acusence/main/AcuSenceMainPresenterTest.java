/*
 * A Robolectric test exercises the AcuSense main presenter alone, with RecordingView in place of
 * the screen. It runs against a local cloud stub seeded with a device that has two enabled,
 * disarmed subsystems. The test fetches status, waits until the view has received one list, arms
 * with ArmWay.AWAY, and waits for a second list. It then checks the stub's stored status, each
 * subsystem in the second list, and that no toast was recorded.
 */
package com.hikvision.hikconnect.acusence.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.acusence.constant.SubStatusEnum;
import com.hikvision.hikconnect.acusence.main.model.SubsysInfo;
import com.hikvision.hikconnect.acusence.main.model.ZoneInfo;
import com.hikvision.hikconnect.acusence.util.AcuSenceDataManager;
import com.hikvision.hikconnect.axiom2.http.bean.constant.ArmWay;
import com.hikvision.hikconnect.sdk.app.BaseContract;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Arming every subsystem of an AcuSense device reaches the device, and the page shows them armed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class)
public class AcuSenceMainPresenterTest {
    private static final String STATUS = "/ISAPI/SecurityCP/status/subSystems";

    private CloudServer cloud;
    private CloudState.Device device;

    @Before
    public void setUp() throws Exception {
        // Runs LocalDeviceManagerTest's setUp before the stub starts.
        new LocalDeviceManagerTest().setUp();
        cloud = CloudServer.start();
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        CloudState.Session session = cloud.state.openSession(ann);
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        device = cloud.state.addDevice(ann, "Q55667788", "ABCDEF", 2);
        device.isapi.put(STATUS, "{\"SubSysList\":["
                + "{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}},"
                + "{\"SubSys\":{\"id\":2,\"name\":\"Yard\",\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        device.isapi.put("/ISAPI/SecurityCP/Configuration/subSys/capabilities", "{\"SubSysCap\":{}}");
        // Current id set to the seeded device's serial.
        AcuSenceDataManager.INSTANCE.setCurrentId("Q55667788");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void armingAllSubsystemsArmsThemOnTheDevice() throws Exception {
        RecordingView view = new RecordingView();
        AcuSenceMainPresenter presenter = new AcuSenceMainPresenter(view, RuntimeEnvironment.getApplication());

        // Status arrives asynchronously, so waitFor counts the lists the view has received.
        presenter.fetchSubSysStatus();
        waitFor(view, 1);
        // Two entries, matching the two seeded subsystems.
        assertEquals(2, view.shown.get(0).size());
        assertEquals(SubStatusEnum.disarm, view.shown.get(0).get(0).getStatus());

        // With -1 selected, the test expects every subsystem to be armed.
        presenter.setSelectedSubsysNo(-1);
        presenter.armSubsys(ArmWay.AWAY);
        waitFor(view, 2);

        // Both checks run on the stub's stored document: the arming value away is present and no
        // disarm value remains.
        assertTrue(device.isapi.get(STATUS).contains("\"arming\":\"away\""));
        assertTrue(!device.isapi.get(STATUS).contains("\"disarm\""));
        for (SubsysInfo info : view.shown.get(1)) {
            assertEquals(SubStatusEnum.away, info.getStatus());
        }
        // No toast of either kind was recorded during the fetch or the arm.
        assertTrue(view.toasts.isEmpty());
    }

    /**
     * Polls up to 200 rounds of about 25 ms until the view has received at least shows lists, then
     * asserts the exact count, so an extra list also fails the test.
     */
    private static void waitFor(RecordingView view, int shows) throws InterruptedException {
        for (int i = 0; i < 200 && view.shown.size() < shows; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(shows, view.shown.size());
    }

    /**
     * Records the lists and toasts the presenter sends; every other call is ignored, and the
     * filter index is always 0.
     */
    private static class RecordingView implements AcuSenceMainContract.View {
        final List<List<SubsysInfo>> shown = new ArrayList<>();
        final List<Object> toasts = new ArrayList<>();

        /**
         * Copies the list, so later changes the presenter makes to its own list do not alter what
         * was recorded.
         */
        @Override public void showSubsys(List<SubsysInfo> subsysList) { shown.add(new ArrayList<>(subsysList)); }
        @Override public int getFilterIndex() { return 0; }
        @Override public void showZone(List<ZoneInfo> zoneList) { }
        @Override public void showEmpty() { }
        @Override public void dismissLoading() { }
        @Override public void showMessage(String message) { }
        @Override public void registerPresenter(BaseContract.Presenter presenter) { }
        @Override public void showWaitingDialog() { }
        @Override public void showWaitingDialog(String text) { }
        @Override public void dismissWaitingDialog() { }
        @Override public void showToast(String content) { toasts.add(content); }
        @Override public void showToast(int resId) { toasts.add(resId); }
    }
}
