/*
 * Robolectric tests of the alarm hub bridge, which is found by its name among the modules
 * HcReactPackage creates for a fresh ReactApplicationContext. Each test starts a local CloudServer
 * with two accounts: Ann, who is signed in, owns Q30303030, and Bob owns Q40404040. Only Ann's
 * device is fetched through DeviceManager before the bridge is looked up. The tests call the
 * bridge's methods as the pages would, passing a HeldPromise, and then check what it resolved or
 * rejected. The deletion test also reads the stub device's users resource back from CloudState.
 */
package com.hikvision.hikconnect.reactnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.reactnative.bridge.HcAxiom2BizModule;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The alarm hub pages' bridge ("HCAX2Bridge"), created as HcReactPackage creates it and called as
 * the pages' JS calls it: a device of the account answers, one the account lacks is refused; the
 * hub's installers are removed on request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class, shadows = HcReactPackageTest.JavaOnlyArguments.class,
        instrumentedPackages = "com.facebook.react.bridge")
public class HcReactPackageTest {
    /** No JS runtime nor its native maps here: the answers to the pages are Java maps. */
    @Implements(Arguments.class)
    public static class JavaOnlyArguments {
        /**
         * Shadows Arguments.createMap, so every map the bridge builds for a reply is a
         * JavaOnlyMap; the test can then read it as a ReadableMap without a native map.
         */
        @Implementation
        protected static WritableMap createMap() {
            return new JavaOnlyMap();
        }
    }


    /**
     * ISAPI path under which the stub device keeps its cloud user list as JSON; the deletion test
     * seeds it and then reads back what is left after the bridge's request.
     */
    private static final String USERS = "/ISAPI/Security/CloudUserManage/users";
    /**
     * Stub cloud started for each test and closed after it, so no account or device carries over
     * between tests.
     */
    private CloudServer cloud;
    /**
     * The "HCAX2Bridge" module taken from HcReactPackage; it stays null if no module has that
     * name, and each test would then fail on its first call.
     */
    private HcAxiom2BizModule bridge;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        // Ann is the signed-in account, so Q30303030 is the only device she owns.
        CloudState.Account ann = SignedInAccount.ann(cloud);
        cloud.state.addDevice(ann, "Q30303030", "ABCDEF", 1);
        // Bob's account and device exist only in the cloud; Ann has no link to Q40404040.
        CloudState.Account bob = cloud.state.addAccount("bob", "secret2");
        cloud.state.addDevice(bob, "Q40404040", "ABCDEF", 1);
        // Only Ann's device is fetched through DeviceManager's remote lookup, so Q40404040 is
        // absent from both her account and the local device list.
        DeviceManager.getDevice("Q30303030").remote();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Picks the bridge out of all the package's modules by its JS name, in the same way React
        // looks it up.
        for (NativeModule module : new HcReactPackage().createNativeModules(context)) {
            if ("HCAX2Bridge".equals(module.getName())) {
                bridge = (HcAxiom2BizModule) module;
            }
        }
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aDeviceTheAccountLacksIsRefused() {
        HeldPromise own = new HeldPromise();
        // A device of the account is answered with TRUE through resolve.
        bridge.isOnline("Q30303030", own);
        assertEquals(Boolean.TRUE, own.resolved);

        HeldPromise other = new HeldPromise();
        // For the other account's device the promise must still settle, through reject and not
        // resolve.
        bridge.isOnline("Q40404040", other);
        assertTrue(other.settled);
        assertEquals(null, other.resolved);
        assertEquals("cant not find the device!", other.rejected.getMessage());
    }

    @Test
    public void theHubsInstallersAreRemoved() {
        CloudState.Device hub = cloud.state.device("Q30303030");
        // Three users on the hub: one administrator and two whose userType marks them as
        // installers (installerAdmin and installEmployee).
        hub.isapi.put(USERS, "{\"List\":[{\"CloudUserManage\":{\"id\":1,\"userName\":\"Ann\",\"userType\":\"administrator\"}},"
                + "{\"CloudUserManage\":{\"id\":2,\"userName\":\"Ivan\",\"userType\":\"installerAdmin\"}},"
                + "{\"CloudUserManage\":{\"id\":3,\"userName\":\"Eve\",\"userType\":\"installEmployee\"}}]}");

        HeldPromise answer = new HeldPromise();
        // The bridge is expected to delete the installers on the device and then resolve with a
        // status map.
        bridge.deleteAX2Installer("Q30303030", answer);

        // statusCode 1 and resultCode 0 are read from the JavaOnlyMap that the shadowed createMap
        // produced.
        assertEquals(1, ((ReadableMap) answer.resolved).getInt("statusCode"));
        assertEquals(0, ((ReadableMap) answer.resolved).getInt("resultCode"));
        // Only Ann remains afterwards, so both installer types were removed and the administrator
        // was kept.
        JsonArray users = JsonParser.parseString(hub.isapi.get(USERS)).getAsJsonObject().getAsJsonArray("List");
        assertEquals(1, users.size());
        assertEquals("Ann", users.get(0).getAsJsonObject().getAsJsonObject("CloudUserManage").get("userName").getAsString());
    }

    /** What the bridge hands the JS side: the value resolved or the error rejected. */
    private static final class HeldPromise implements Promise {
        /**
         * Whatever resolve received, or null if the promise was rejected or never settled.
         */
        Object resolved;
        Throwable rejected;
        /**
         * True once resolve or any reject overload has run, so a null resolved can be told apart
         * from no answer at all.
         */
        boolean settled;

        @Override public void resolve(Object value) { resolved = value; settled = true; }
        /**
         * Every reject overload passes its arguments to the four-argument form, with null for the
         * parts it lacks.
         */
        @Override public void reject(String code, String message) { reject(code, message, null, null); }
        @Override public void reject(String code, Throwable throwable) { reject(code, null, throwable, null); }
        @Override public void reject(String code, String message, Throwable throwable) { reject(code, message, throwable, null); }
        @Override public void reject(Throwable throwable) { reject(null, null, throwable, null); }
        @Override public void reject(Throwable throwable, WritableMap userInfo) { reject(null, null, throwable, userInfo); }
        @Override public void reject(String code, WritableMap userInfo) { reject(code, null, null, userInfo); }
        @Override public void reject(String code, Throwable throwable, WritableMap userInfo) { reject(code, null, throwable, userInfo); }
        @Override public void reject(String code, String message, WritableMap userInfo) { reject(code, message, null, userInfo); }
        @Override public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
            // A given Throwable is kept as it is; otherwise an Exception is built from the
            // message, or from the code when the message is null. For example, reject("E1",
            // "gone") keeps "gone", and reject("E1", (String) null) keeps "E1".
            rejected = throwable != null ? throwable : new Exception(message != null ? message : code);
            settled = true;
        }
        @Override @Deprecated public void reject(String message) { reject(null, message, null, null); }
    }
}
