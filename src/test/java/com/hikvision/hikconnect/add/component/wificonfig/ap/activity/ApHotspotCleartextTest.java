package com.hikvision.hikconnect.add.component.wificonfig.ap.activity;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.hikvision.hikconnect.main.StartTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The hotspot Wi-Fi setup (BaseApConnectPresenter), the W2S router and the LAN ISAPI pages talk plain
 * http to the device. A phone builds the app's cleartext policy from the manifest as the process
 * starts (Robolectric does not install it, nor does OkHttp ask it here), so the test asks the policy
 * a phone would install.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ApHotspotCleartextTest {
    @Test
    public void theDeviceHotspotIsReachedOverPlainHttp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Class<?> sourceClass = Class.forName("android.security.net.config.ConfigSource");
        Object source = Class.forName("android.security.net.config.ManifestConfigSource")
                .getConstructor(Context.class).newInstance(app);
        Object policy = Class.forName("android.security.net.config.ApplicationConfig")
                .getConstructor(sourceClass).newInstance(source);
        assertTrue((Boolean) policy.getClass().getMethod("isCleartextTrafficPermitted", String.class)
                .invoke(policy, "192.168.8.253"));
    }
}
