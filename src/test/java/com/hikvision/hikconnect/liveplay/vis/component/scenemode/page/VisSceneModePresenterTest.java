/*
 * Exercises the scene presenter of a door station against a local cloud server, using a view that
 * only records the scenes it is told to show. The first test sets scene 3 on the device, waits for
 * the view to show it, checks the recorded nowMode body, and then reads the scene back. The second
 * test feeds the presenter's set-scene observer a reply with no body directly, with no network
 * involved, and checks that the scene is still shown and the picker dialog is closed.
 */
package com.hikvision.hikconnect.liveplay.vis.component.scenemode.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.elvoro.iVMS.app.CustomApplication;
import com.google.common.base.Optional;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.NormalIsapiRes;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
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

/** Switching a door station's scene reaches the device, and reading it back shows the new scene. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class)
public class VisSceneModePresenterTest {
    /**
     * Path where the server records the scene body the presenter sends.
     */
    private static final String NOW_MODE = "/ISAPI/VideoIntercom/scene/nowMode";

    private CloudServer cloud;
    private CloudState.Device device;

    @Before
    public void setUp() throws Exception {
        // Runs another test class's setUp first; this class's own preparation follows it.
        new LocalDeviceManagerTest().setUp();
        cloud = CloudServer.start();
        // Points the app at the local server, so the presenter's requests go there.
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        CloudState.Session session = cloud.state.openSession(ann);
        // Stores the session ids the server issued, so requests go out as ann's signed-in session.
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        device = cloud.state.addDevice(ann, "Q11223344", "ABCDEF", 1);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void switchingTheSceneSetsItOnTheDevice() throws Exception {
        RecordingView view = new RecordingView();
        VisSceneModePresenter presenter = new VisSceneModePresenter(view);
        presenter.setDeviceSerial("Q11223344");

        // The Dialog is never shown in this test; it is passed only as the picker the presenter
        // closes after a switch.
        presenter.setSceneModeById(3, new Dialog(RuntimeEnvironment.getApplication()));
        waitFor(view, 1);
        assertEquals(Integer.valueOf(3), view.scenes.get(0));
        assertTrue(device.isapi.get(NOW_MODE).contains("\"sceneId\":3"));

        // The read-back goes to the server again; the second show must also be 3, which proves the
        // device now holds the new scene.
        presenter.getSceneMode();
        waitFor(view, 2);
        assertEquals(Integer.valueOf(3), view.scenes.get(1));
    }

    @Test
    public void aSwitchTheDeviceAnswersWithNoBodyShowsTheSceneAndClosesThePicker() {
        RecordingView view = new RecordingView();
        VisSceneModePresenter presenter = new VisSceneModePresenter(view);
        Dialog picker = new Dialog(RuntimeEnvironment.getApplication());
        picker.show();

        // Calls onNext synchronously on the test thread with Optional.absent(), which is the
        // no-body reply, so the asserts that follow need no waiting.
        new SetSceneModeByIdObserver(presenter, 3, picker).onNext(Optional.<NormalIsapiRes>absent());

        assertEquals(Integer.valueOf(3), view.scenes.get(0));
        assertFalse(picker.isShowing());
    }

    private static void waitFor(RecordingView view, int shows) throws InterruptedException {
        // Polls up to 200 times, sleeping 25 ms and then running all queued main-looper work each
        // time. It then asserts an exact count, so any extra show also fails.
        for (int i = 0; i < 200 && view.scenes.size() < shows; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(shows, view.scenes.size());
    }

    /**
     * Only showSceneMode is recorded, in call order; every other view callback is a no-op.
     */
    private static class RecordingView implements VisSceneModeContract.View {
        final List<Integer> scenes = new ArrayList<>();

        @Override public void showSceneMode(int sceneId) { scenes.add(sceneId); }
        @Override public void showSetAlarmPasswordDialog() { }
        @Override public void registerPresenter(BaseContract.Presenter presenter) { }
        @Override public void showWaitingDialog() { }
        @Override public void showWaitingDialog(String text) { }
        @Override public void dismissWaitingDialog() { }
        @Override public void showToast(String content) { }
        @Override public void showToast(int resId) { }
    }
}
