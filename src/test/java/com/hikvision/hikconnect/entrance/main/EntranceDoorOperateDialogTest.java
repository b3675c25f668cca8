package com.hikvision.hikconnect.entrance.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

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

/** Unlocking a door station from its door dialog: the keyed password goes with the open command. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class EntranceDoorOperateDialogTest {
    private static final String SERIAL = "Q20261213";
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
        optionals.setAcsDoorStatus(1);
        status.setOptionals(optionals);
        status.save();
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.validateReceiverExportFlags");
        cloud.close();
    }

    @Test
    public void theKeyedPasswordOpensTheDoor() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceInfoExt door = (DeviceInfoExt) DeviceManager.getDevice(SERIAL).local();
        EntranceDoorOperateDialog dialog = new EntranceDoorOperateDialog(activity, door, 0);

        for (char digit : "135790".toCharArray()) {
            dialog.onCharInput(String.valueOf(digit));
        }
        for (int i = 0; i < 300 && StatusInfoRepository.getStatusInfo(SERIAL).local().getOptionals().getAcsDoorStatus() != 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        String command = device.isapi.get(DOOR);
        assertNotNull(command);
        assertTrue(command, command.contains("<cmd>open</cmd>"));
        assertTrue(command, command.contains("<password>135790</password>"));
        assertEquals(0, StatusInfoRepository.getStatusInfo(SERIAL).local().getOptionals().getAcsDoorStatus());
    }

    @Test
    public void theDialogOpensOnAndroid14() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceInfoExt door = (DeviceInfoExt) DeviceManager.getDevice(SERIAL).local();
        // Android 14 refuses an app targeting 34 a receiver for its own actions without an export flag
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        new EntranceDoorOperateDialog(activity, door, 0);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
