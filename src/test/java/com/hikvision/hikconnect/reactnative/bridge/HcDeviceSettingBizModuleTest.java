package com.hikvision.hikconnect.reactnative.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.reactnative.HcReactPackage;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.videogo.ezhybridnativesdk.EZReactActivity;

import cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The device setting page's bridge ("DeviceSettingBridge") opens the PIR area page for the device's
 * channel; that page, done, goes on as the flow that opened it asked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class HcDeviceSettingBizModuleTest {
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
        for (NativeModule module : new HcReactPackage().createNativeModules(context)) {
            if ("DeviceSettingBridge".equals(module.getName())) {
                bridge = (HcDeviceSettingBizModule) module;
            } else if ("EzvizRNBridge".equals(module.getName())) {
                base = (HcReactNativeBaseBizModule) module;
            }
        }
        Activity settingPage = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(settingPage);

        // the device add flow's setting page asks for the PIR area page with its skip button
        bridge.onToAreaPirSettingScreen("Q60606060", 1, "DoorRingAreaSetting", 1);

        Intent page = shadowOf(settingPage).getNextStartedActivity();
        assertEquals(EZReactActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("ModulePIRSetting", page.getStringExtra("biz"));
        assertEquals("DoorRingAreaSetting", page.getStringExtra("entry"));
        assertEquals("Q60606060", page.getStringExtra("subSerial"));
        assertEquals(1, page.getIntExtra("channelNo", -1));
        assertEquals(1, page.getIntExtra("showSkip", -1));
        // the page talks to the cloud with the signed-in account's session
        String session = page.getStringExtra("sessionId");
        assertEquals(AccountManager.INSTANCE.getCachedSessionId(), session);
        assertEquals("ann", cloud.state.session(session).account.userName);

        // the PIR page, done, leads on to the main screen
        Activity pirPage = Robolectric.buildActivity(Activity.class, page).setup().get();
        context.onHostResume(pirPage);
        base.pageDoneSuccessful();
        assertEquals(MainTabActivity.class.getName(), shadowOf(pirPage).getNextStartedActivity().getComponent().getClassName());
    }
}
