/*
 * Tests that the "FaceDVRBridge" module logs in to a recorder on the LAN. The device is registered
 * on HCNetSDK with its address, port, serial and credentials. The test logs in once with the right
 * password and once with a wrong one, through a Promise proxy that records the first answer. It
 * then checks the code and errorCode in the reply maps. Arguments.createMap is shadowed, so those
 * replies are JavaOnlyMap instances the test can read.
 */
package com.hikvision.hikconnect.reactnative.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.reactnative.HcReactPackage;
import com.hikvision.netsdk.HCNetSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The face library pages log in to the recorder on the LAN through their bridge ("FaceDVRBridge"). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class, shadows = HcDvrFaceBizModuleTest.JavaOnlyArguments.class,
        instrumentedPackages = "com.facebook.react.bridge")
public class HcDvrFaceBizModuleTest {
    /** No JS runtime nor its native maps here: the answers to the pages are Java maps. */
    @Implements(Arguments.class)
    public static class JavaOnlyArguments {
        /**
         * Replaces the native map with a JavaOnlyMap, so each reply map can be read in the JVM.
         */
        @Implementation
        protected static WritableMap createMap() {
            return new JavaOnlyMap();
        }
    }

    @Test
    public void aWrongPasswordIsToldWithTheDevicesError() throws Exception {
        HCNetSDK.getInstance().addDevice("192.0.2.41", 8000, "DS7608NI0001", "admin", "abcd1234");
        HcDvrFaceBizModule bridge = null;
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        for (NativeModule module : new HcReactPackage().createNativeModules(context)) {
            if ("FaceDVRBridge".equals(module.getName())) {
                bridge = (HcDvrFaceBizModule) module;
            }
        }

        // The right password gives code 0.
        ReadableMap right = login(bridge, "abcd1234");
        assertEquals(0, right.getInt("code"));
        // The wrong password gives code 1 with the device's errorCode, which is 1.
        ReadableMap wrong = login(bridge, "wrong123");
        assertEquals(1, wrong.getInt("code"));
        assertEquals(1, wrong.getInt("errorCode"));
    }

    private static ReadableMap login(HcDvrFaceBizModule bridge, String password) throws InterruptedException {
        Object[] answer = new Object[1];
        Promise promise = (Promise) java.lang.reflect.Proxy.newProxyInstance(Promise.class.getClassLoader(),
                new Class<?>[] {Promise.class}, (proxy, method, args) -> {
                    // resolve stores its value; any other method stores its own name, so a
                    // rejection makes the cast at the return fail instead of passing for a reply.
                    answer[0] = method.getName().equals("resolve") ? args[0] : method.getName();
                    return null;
                });
        bridge.loginDevice("192.0.2.41", 8000, "admin", password, promise);
        // Polls for up to 200 rounds of 50 ms, which is 10 seconds, because the login runs off the
        // main thread.
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Returns null if no answer arrived in time.
        return (ReadableMap) answer[0];
    }
}
