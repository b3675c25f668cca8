/*
 * Checks that the alarm panel page's EvbezaBridge module connects to a panel through a local
 * PanelCloudServer websocket, reads its areas, user and log, then closes. setUp starts the server
 * and points the client's cloud host and the JDK trust store system properties at it; tearDown
 * closes the server and clears all four properties. The test seeds a panel and a saved e-mail
 * login profile, the phone's ANDROID_ID and a Firebase app, then finds the module among those
 * HcReactPackage creates. connect and getEvbezaLog are driven through call, which waits on a proxy
 * Promise. Finally the server's record of requests, with adjacent repeats removed, must match the
 * expected order.
 */
package com.hikvision.hikconnect.reactnative;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.gson.JsonParser;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.pre.model.user.UserInfo;

import cloudstub.PanelCloudServer;

import java.util.Arrays;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

/**
 * The alarm panel page's bridge ("EvbezaBridge") reaches a panel through the panel cloud's websocket.
 * The home-control library is instrumented so that its load of the vendor's native library (not
 * here; its cipher is a stand-in) is skipped, as Robolectric skips it in Android's own classes; the
 * JDK's TLS (not Conscrypt, which keeps the first default trust it made) trusts the trust store set here.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StartTestApplication.class, instrumentedPackages = "com.evbeza.homecontrol.libhomecontrol")
public class HcEvbezaBizModuleTest {
    /**
     * Name of the system property that sets the client's cloud host; it is set in setUp and
     * cleared in tearDown.
     */
    private static final String CLOUD_ADDRESS = "org.java_websocket.address.app.panelcloud.example";
    /**
     * A new server for each test, with its own address and trust store.
     */
    private PanelCloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new PanelCloudServer();
        // the client's fixed cloud host is this machine's stand-in, whose key the phone trusts
        System.setProperty(CLOUD_ADDRESS, cloud.address());
        // The JDK's default TLS reads these javax.net.ssl properties for its trust store, a PKCS12
        // file opened with the password below.
        System.setProperty("javax.net.ssl.trustStore", cloud.trustStore());
        System.setProperty("javax.net.ssl.trustStorePassword", "panelcloud");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    @After
    public void tearDown() throws Exception {
        cloud.close();
        // Clearing each property keeps this server's address and trust store from reaching later
        // tests in the same JVM.
        System.clearProperty(CLOUD_ADDRESS);
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
    }

    @Test
    public void thePanelConnectedWithItsUserCodeGivesItsAreasAndLogThenCloses() throws Exception {
        // The panel's user code 2580 is the one connect passes below, and the server records it as
        // "login 2580".
        PanelCloudServer.Panel panel = cloud.addPanel("PX1001", "panel-pw", "2580");
        panel.areas.add(JsonParser.parseString("{\"reference\":1,\"name\":\"Ground floor\"}"));
        // The user's setAreas value [1] is expected back in connect's userInfo.setAreas.
        panel.user.add("setAreas", JsonParser.parseString("[1]"));
        panel.log.add(JsonParser.parseString("{\"event\":\"Set\",\"area\":\"Ground floor\"}"));
        // as an e-mail login leaves the profile; the phone's id and push token
        UserInfo profile = AccountManager.INSTANCE.getOrCreateUserInfo();
        profile.setLoginmode(2);
        profile.setLoginaccount("ann@example.com");
        profile.setSessionid("session-1");
        AccountManager.INSTANCE.saveUserInfo(profile);
        // Gives the phone an ANDROID_ID, read as the phone's id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4");
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), new FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setProjectId("hikconnect-test").setApiKey("test").build());
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // createNativeModules returns every module of the package; the bridge is picked by its
        // name, and get() throws if no module has it.
        HcEvbezaBizModule evbeza = (HcEvbezaBizModule) new HcReactPackage().createNativeModules(context).stream()
                .filter(module -> "EvbezaBridge".equals(module.getName())).findFirst().get();

        // connect resolves its Promise with a JSON string that holds areasInfo and userInfo.
        JSONObject connected = new JSONObject((String) call(p -> {
            try {
                // connect declares a checked exception, which a Consumer cannot throw, so it is
                // rethrown as an AssertionError.
                evbeza.connect("PX1001", "2580", "panel-pw", false, "Home", p);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        assertEquals("Ground floor", connected.getJSONArray("areasInfo").getJSONObject(0).getString("name"));
        assertEquals(1, connected.getJSONObject("userInfo").getJSONArray("setAreas").getInt(0));
        // getEvbezaLog resolves with the panel log as a JSON array string.
        Object log = call(p -> evbeza.getEvbezaLog("PX1001", p));
        assertEquals("Set", new org.json.JSONArray((String) log).getJSONObject(0).getString("event"));
        // close gets no Promise, so the loop waits instead, up to 100 × 50 ms, for the server to
        // record close code 1000, the websocket standard's normal closure.
        evbeza.close("PX1001", null);
        for (int i = 0; i < 100 && !cloud.seen().contains("closed 1000"); i++) {
            Thread.sleep(50);
        }

        // a request the client sends again while its answer is slow is seen twice: the session's steps, in order
        java.util.List<String> steps = new java.util.ArrayList<>();
        // Only adjacent repeats are dropped: a seen list of a, a, b becomes a, b, while a repeat
        // with other steps between them would stay.
        for (String seen : cloud.seen()) {
            if (steps.isEmpty() || !steps.get(steps.size() - 1).equals(seen)) {
                steps.add(seen);
            }
        }
        // The expected order runs subscription, password, cloud and panel connect, handshake,
        // user-code login, the log read and the normal close.
        assertEquals(Arrays.asList("subscription PX1001 by ann@example.com", "password PX1001", "cloud connect PX1001",
                "panel connect PX1001", "panel handshake", "login 2580", "log", "closed 1000"), steps);
    }

    /**
     * Passes a Promise to the method and waits for it: resolve stores its first argument, while
     * any other call, such as reject, stores the method name with its arguments, so a failure
     * shows up in the assertion. It polls up to 200 × 50 ms, idling the main looper, and returns
     * null if no answer came.
     */
    private static Object call(Consumer<Promise> method) throws InterruptedException {
        // A one-element array lets the proxy's lambda store the answer, since a lambda cannot
        // assign a local variable.
        Object[] answer = new Object[1];
        Promise promise = (Promise) java.lang.reflect.Proxy.newProxyInstance(Promise.class.getClassLoader(),
                new Class<?>[] {Promise.class}, (proxy, m, args) -> {
                    // A later call to the Promise overwrites an earlier answer, but the wait loop
                    // stops at the first non-null one.
                    answer[0] = m.getName().equals("resolve") ? args[0] : m.getName() + " " + Arrays.toString(args);
                    return null;
                });
        method.accept(promise);
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer[0];
    }
}
