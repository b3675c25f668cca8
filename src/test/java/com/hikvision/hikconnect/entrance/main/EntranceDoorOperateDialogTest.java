/*
 * Exercises the door dialog's keypad against a local cloud stub. setUp logs an account in,
 * registers a door device and saves a local status record with a password, an open time and a
 * closed door state. Six digits typed through onCharInput lead to an open command. The tests check
 * the body the stub stored for the door path, the door state in the local status store, and the
 * failure layout shown when the door holds a different password. One test turns on Robolectric's
 * receiver export-flag check, and tearDown clears it again.
 */
package com.hikvision.hikconnect.entrance.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.hikvision.hikconnect.entrance.R;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.ys.devicemgr.DeviceManager;
import com.ys.devicemgr.data.datasource.StatusInfoRepository;
import com.ys.devicemgr.model.filter.DeviceStatusInfo;
import com.ys.devicemgr.model.filter.DeviceStatusOptionals;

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
import org.robolectric.shadows.ShadowDialog;

/** Unlocking a door station from its door dialog: the keyed password goes with the open command. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class EntranceDoorOperateDialogTest {
    private static final String SERIAL = "Q20261213";
    /**
     * The ISAPI path under which the stub records the remote-control command, read back as the
     * body the app sent.
     */
    private static final String DOOR = "/ISAPI/AccessControl/RemoteControl/door/1";
    private CloudServer cloud;
    private CloudState.Device device;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        RetrofitFactory.clearCache();
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        CloudState.Session session = cloud.state.openSession(ann);
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        CommonVariables.userId.set(ann.userId);
        com.hikvision.hikconnect.sdk.data.variable.UserVariables.reset(); // as a login does: the per-user stores (device passwords, keyed by the user id) follow the new user
        device = cloud.state.addDevice(ann, SERIAL, "ABCDEF", 1);
        device.name = "Side gate";
        device.model = "DS-K1T804MF";
        DeviceManager.getDevice(SERIAL).remote();
        // the door has a remote-control password and a closed door
        DeviceStatusInfo status = new DeviceStatusInfo();
        status.setDeviceSerial(SERIAL);
        DeviceStatusOptionals optionals = new DeviceStatusOptionals();
        optionals.setAcsPasswd(1);
        optionals.setAcsOpenTime(5);
        // The door status starts at 1; the open test waits for it to become 0.
        optionals.setAcsDoorStatus(1);
        status.setOptionals(optionals);
        // Saved to the local store that the open test later polls through StatusInfoRepository.
        status.save();
    }

    @After
    public void tearDown() {
        // Cleared here because one test sets this JVM-wide property, so the check does not stay on
        // for later tests.
        System.clearProperty("robolectric.validateReceiverExportFlags");
        cloud.close();
    }

    @Test
    public void theKeyedPasswordOpensTheDoor() throws Exception {
        // A bare Activity is enough to host the dialog; no door screen is built.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceInfoExt door = DeviceManager.getDevice(SERIAL).local();
        EntranceDoorOperateDialog dialog = new EntranceDoorOperateDialog(activity, door, 0);

        // The digits are fed one at a time, as the keypad would send them; after the sixth, the
        // test waits for the result.
        for (char digit : "135790".toCharArray()) {
            dialog.onCharInput(String.valueOf(digit));
        }
        // Waits until the saved door status turns from 1 to 0, which shows that the open command
        // went through.
        OnScreen.waitFor(() -> StatusInfoRepository.getStatusInfo(SERIAL).local().getOptionals().getAcsDoorStatus() == 0);

        // Null here would mean no request reached the door path.
        String command = device.isapi.get(DOOR);
        assertNotNull(command);
        assertTrue(command, command.contains("<cmd>open</cmd>"));
        assertTrue(command, command.contains("<password>135790</password>"));
        assertEquals(0, StatusInfoRepository.getStatusInfo(SERIAL).local().getOptionals().getAcsDoorStatus());
    }

    @Test
    public void aWrongPasswordShowsTheFailureWithRetry() throws Exception {
        // The door now holds a password other than the keyed 135790, so the keyed one does not
        // match it.
        device.isapi.put("/ISAPI/AccessControl/remoteControlPWCfg/door/1", "{\"RemoteControlPWCfg\":{\"password\":\"654321\"}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceInfoExt door = DeviceManager.getDevice(SERIAL).local();
        EntranceDoorOperateDialog dialog = new EntranceDoorOperateDialog(activity, door, 0);
        // The dialog is shown when it is constructed, so the latest dialog's decor view is
        // searched for its texts.
        View page = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // the title bar: the close icon beside the title
        String title = activity.getString(R.string.password_et_hint);
        // The close icon is checked against the title string, as the title view is.
        OnScreen.assertShows(page, R.id.cancel_iv, title);
        OnScreen.assertShows(page, R.id.title_tv, title);
        OnScreen.assertShows(page, R.id.five_tv, "5");

        for (char digit : "135790".toCharArray()) {
            dialog.onCharInput(String.valueOf(digit));
        }
        // Waits for the failure layout, then checks its hint and retry texts.
        OnScreen.waitFor(() -> page.findViewById(R.id.fail_layout).getVisibility() == View.VISIBLE);

        OnScreen.assertShows(page, R.id.fail_hint_tv, activity.getString(R.string.entrace_operate_fail));
        OnScreen.assertShows(page, R.id.retry_tv, activity.getString(R.string.hc_public_retry));
        // The keypad area is hidden while the failure is shown.
        assertEquals(View.GONE, page.findViewById(R.id.edit_layout).getVisibility());
    }

    @Test
    public void theDialogOpensOnAndroid14() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceInfoExt door = DeviceManager.getDevice(SERIAL).local();
        // Android 14 refuses an app targeting 34 a receiver for its own actions without an export flag
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        new EntranceDoorOperateDialog(activity, door, 0);
        // Passing means the dialog was created and shown with the check on, without a rejected
        // receiver registration stopping it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
