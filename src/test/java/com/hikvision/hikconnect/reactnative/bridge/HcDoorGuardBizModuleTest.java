/*
 * Tests for the "DoorGuardBridge" module. Before each test a stub cloud device of model
 * DS-K1T804MF is fetched and a saved DeviceStatusInfo is written for it. In the first test the
 * door dialog is opened through the bridge, a six-digit password is keyed on it, and the test
 * waits until the callback tells the page. It then checks the open command the stub device
 * received and the dialog's success view. The second test checks that the share button starts the
 * device-sharing page. The main looper and background work are advanced with the idle helper.
 */
package com.hikvision.hikconnect.reactnative.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.hikvision.hikconnect.entrance.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.reactnative.HcReactPackage;
import com.videogo.ezhybridnativesdk.EZReactActivity;
import com.ys.devicemgr.DeviceManager;
import com.ys.devicemgr.model.filter.DeviceStatusInfo;
import com.ys.devicemgr.model.filter.DeviceStatusOptionals;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The door guard page opens the door through its bridge ("DoorGuardBridge"): the door dialog, the keyed password, the page told. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class HcDoorGuardBizModuleTest {
    /**
     * Serial used for both the stub device and the saved status.
     */
    private static final String SERIAL = "Q20261216";
    /**
     * ISAPI path where the stub device records the last door remote-control request.
     */
    private static final String DOOR = "/ISAPI/AccessControl/RemoteControl/door/1";
    /**
     * Digit key ids indexed by their value, so DIGITS[digit - '0'] gives the key; for example '5'
     * minus '0' is 5, which selects five_tv.
     */
    private static final int[] DIGITS = {R.id.zero_tv, R.id.one_tv, R.id.two_tv, R.id.three_tv, R.id.four_tv,
            R.id.five_tv, R.id.six_tv, R.id.seven_tv, R.id.eight_tv, R.id.nine_tv};
    private CloudServer cloud;
    /**
     * The stub device is kept so the test can read the request it received.
     */
    private CloudState.Device device;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        device = cloud.state.addDevice(SignedInAccount.ann(cloud), SERIAL, "ABCDEF", 1);
        device.model = "DS-K1T804MF";
        // The device is fetched through DeviceManager before the status is saved.
        DeviceManager.getDevice(SERIAL).remote();
        // the door has a remote-control password and is closed
        DeviceStatusInfo status = new DeviceStatusInfo();
        status.setDeviceSerial(SERIAL);
        DeviceStatusOptionals optionals = new DeviceStatusOptionals();
        optionals.setAcsPasswd(1);
        optionals.setAcsOpenTime(5);
        optionals.setAcsDoorStatus(1);
        status.setOptionals(optionals);
        // The status is saved in setUp, so it is in place before any dialog opens.
        status.save();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theDoorOpenedFromThePageIsToldToIt() throws Exception {
        Activity doorPage = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // The door page is resumed on the context, so the bridge opens its dialog on that page.
        context.onHostResume(doorPage);
        HcDoorGuardBizModule bridge = null;
        for (NativeModule module : new HcReactPackage().createNativeModules(context)) {
            if ("DoorGuardBridge".equals(module.getName())) {
                bridge = (HcDoorGuardBizModule) module;
            }
        }
        // Collects the arguments of every callback the bridge sends back to the page.
        List<Object> told = new ArrayList<>();
        bridge.showDoorOperateDialog(SERIAL, 0, args -> told.addAll(Arrays.asList(args)));
        // Waits for up to 300 rounds of 50 ms for the dialog to appear, since it is shown after
        // background work.
        for (int i = 0; i < 300 && ShadowDialog.getLatestDialog() == null; i++) {
            idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Keys 1, 3, 5, 7, 9, 0 in that order, with an idle before each click so the dialog can
        // handle the previous key.
        for (char digit : "135790".toCharArray()) {
            idle();
            dialog.findViewById(DIGITS[digit - '0']).performClick();
        }
        // Waits until the callback has run, which happens after the open request has completed.
        for (int i = 0; i < 300 && told.isEmpty(); i++) {
            idle();
        }

        // The page is told exactly once, with a single TRUE.
        assertEquals(Arrays.asList((Object) Boolean.TRUE), told);
        String command = device.isapi.get(DOOR);
        // The request body sent to the stub must hold both the open command and the password that
        // was keyed.
        assertTrue(command, command.contains("<cmd>open</cmd>"));
        assertTrue(command, command.contains("<password>135790</password>"));
        // the dialog shows the success (its views as its view binding binds them)
        assertEquals(View.GONE, dialog.findViewById(R.id.edit_layout).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.success_layout).getVisibility());
        assertEquals(doorPage.getString(R.string.opendoor_success),
                ((TextView) dialog.findViewById(R.id.operate_success_tv)).getText().toString());
    }

    @Test
    public void thePagesShareButtonOpensTheSharingPageForTheDoorStation() throws Exception {
        Activity doorPage = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.onHostResume(doorPage);
        HcDoorGuardBizModule bridge = null;
        for (NativeModule module : new HcReactPackage().createNativeModules(context)) {
            if ("DoorGuardBridge".equals(module.getName())) {
                bridge = (HcDoorGuardBizModule) module;
            }
        }
        // The share button of the page reaches the bridge with only the serial.
        bridge.gotoDeviceShare(SERIAL);

        Intent page = shadowOf(doorPage).getNextStartedActivity();
        assertEquals(EZReactActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("HCShareDevice", page.getStringExtra("biz"));
        assertEquals("shareUser", page.getStringExtra("entry"));
        // The shares JSON names the door station by its serial as subSerial.
        assertEquals(SERIAL, new JSONArray(page.getStringExtra("shares")).getJSONObject(0).getString("subSerial"));
    }

    /**
     * The sleep lets background threads make progress; idle then runs whatever they posted to the
     * main looper.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
