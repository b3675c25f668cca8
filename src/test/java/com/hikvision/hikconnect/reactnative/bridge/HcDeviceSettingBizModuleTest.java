/*
 * Tests for the "DeviceSettingBridge" module, which opens native or React pages from the currently
 * resumed activity. The first test takes both this bridge and the base "EzvizRNBridge" from
 * HcReactPackage. It opens the PIR area page, checks the Intent and the session it carries, and
 * then finishes that page through the base bridge. The second test builds the bridge directly,
 * opens the motion area page for a recorder with a camera picture already cached, and polls until
 * loading ends. Each test resumes an activity on the context first, because the bridge starts
 * pages from the context's current activity.
 */
package com.hikvision.hikconnect.reactnative.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.devicesetting.area.AreaDrawingActivity;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.reactnative.HcReactPackage;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.piccache.RequestManager;
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt;
import com.ys.devicemgr.DeviceManager;
import com.videogo.ezhybridnativesdk.EZReactActivity;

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

import java.io.FileOutputStream;

/**
 * The device setting page's bridge ("DeviceSettingBridge") opens the PIR area page for the device's
 * channel; that page, done, goes on as the flow that opened it asked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class HcDeviceSettingBizModuleTest {
    /**
     * Stub cloud that each test starts and closes.
     */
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
    public void theAreaPirPageOpensForTheDevicesChannel() {
        cloud.state.addDevice(SignedInAccount.ann(cloud), "Q60606060", "ABCDEF", 1);
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        HcDeviceSettingBizModule bridge = null;
        HcReactNativeBaseBizModule base = null;
        // Both modules are taken from the same package instance and context, so they share the
        // same current activity.
        for (NativeModule module : new HcReactPackage().createNativeModules(context)) {
            if ("DeviceSettingBridge".equals(module.getName())) {
                bridge = (HcDeviceSettingBizModule) module;
            } else if ("EzvizRNBridge".equals(module.getName())) {
                base = (HcReactNativeBaseBizModule) module;
            }
        }
        Activity settingPage = Robolectric.buildActivity(Activity.class).setup().get();
        // Makes settingPage the context's current activity, which is where the bridge starts the
        // next page from.
        context.onHostResume(settingPage);

        // the device add flow's setting page asks for the PIR area page with its skip button
        bridge.onToAreaPirSettingScreen("Q60606060", 1, "DoorRingAreaSetting", 1);

        // The arguments come back as extras: serial, channel 1, the entry name, and 1 for
        // showSkip.
        Intent page = shadowOf(settingPage).getNextStartedActivity();
        assertEquals(EZReactActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("ModulePIRSetting", page.getStringExtra("biz"));
        assertEquals("DoorRingAreaSetting", page.getStringExtra("entry"));
        assertEquals("Q60606060", page.getStringExtra("subSerial"));
        assertEquals(1, page.getIntExtra("channelNo", -1));
        assertEquals(1, page.getIntExtra("showSkip", -1));
        // the page talks to the cloud with the signed-in account's session
        String session = page.getStringExtra("sessionId");
        // The sessionId passed to the page must be the cached session, and the stub cloud must map
        // it to Ann.
        assertEquals(AccountManager.INSTANCE.getCachedSessionId(), session);
        assertEquals("ann", cloud.state.session(session).account.userName);

        // the PIR page, done, leads on to the main screen
        Activity pirPage = Robolectric.buildActivity(Activity.class, page).setup().get();
        context.onHostResume(pirPage);
        // Finishing with success is expected to lead on to MainTabActivity, as the flow that
        // opened the page asked.
        base.pageDoneSuccessful();
        assertEquals(MainTabActivity.class.getName(), shadowOf(pirPage).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMotionAreaPageOfARecorderShowsTheAreaTheCloudKeeps() throws Exception {
        CloudState.Device device = cloud.state.addDevice(SignedInAccount.ann(cloud), "Q70707070", "ABCDEF", 1);
        // The category is set so the bridge treats the device as a recorder.
        device.category = "HKDVR";
        // One byte per cell of a 22 by 18 grid, which makes 396 bytes. Only cell 0 is set, and the
        // stub cloud receives the grid as Base64.
        byte[] area = new byte[22 * 18];
        area[0] = 1; // the first cell
        device.camera(1).motionAreaWidth = 22;
        device.camera(1).motionAreaHeight = 18;
        device.camera(1).motionArea = java.util.Base64.getEncoder().encodeToString(area);
        DeviceManager.getDevice("Q70707070").remote();
        // the camera's picture cached by an earlier live view
        CameraInfoExt camera = DeviceManager.getCamera("Q70707070", 1).local();
        // Writes a 16 by 9 PNG to the cache file name of the camera, so the drawing page finds a
        // picture without a live view.
        try (FileOutputStream out = new FileOutputStream(RequestManager.getCacheFileName(camera.getCameraInfoEx()))) {
            Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        Activity settingPage = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(settingPage);

        // The bridge is built directly on this context rather than taken from the package.
        new HcDeviceSettingBizModule(context).onToMotionDrawScreen("Q70707070");

        Intent next = shadowOf(settingPage).getNextStartedActivity();
        assertEquals(AreaDrawingActivity.class.getName(), next.getComponent().getClassName());
        AreaDrawingActivity page = Robolectric.buildActivity(AreaDrawingActivity.class, next).setup().get();
        View loading = page.findViewById(R.id.loading_display_layout);
        // Polls for up to 300 rounds of 50 ms, which is 15 seconds, while the page loads the area
        // and the picture off the main thread.
        for (int i = 0; i < 300 && loading.getVisibility() != View.GONE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the picture is shown with the channel's area over it, neither the no-picture nor the failure layout
        assertEquals(View.VISIBLE, page.findViewById(R.id.display_view).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.no_display_image_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.loading_display_fail_layout).getVisibility());
        assertEquals(View.GONE, loading.getVisibility());
    }
}
