/*
 * Drives the W2S web setup page with two local stubs: a CloudServer with ann signed in, and a
 * W2sRouterServer. setUp points the app at the cloud stub: it sets the server URL, clears the
 * Retrofit cache, saves the area and the session, and sets the user id. Robolectric's WebView
 * loads nothing, so the test plays the browser with OkHttp. It fetches the guide, copies the
 * session cookie into CookieManager, calls onPageFinished by hand, and posts the Wi-Fi form. It
 * then polls until the page starts SmartAddCameraActivity.
 */
package com.hikvision.hikconnect.add.w2s.wirelesswebconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;

import com.hikvision.hikconnect.add.netconnect.SmartAddCameraActivity;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import cloudstub.CloudServer;
import cloudstub.CloudState;
import cloudstub.W2sRouterServer;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The W2S's web setup guide: once the W2S has joined the home Wi-Fi and is in the cloud, adding goes on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class W2sConfigWebViewActivityTest {
    private CloudServer cloud;
    private W2sRouterServer router;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        // Area 1 is created in the stub and set as ann's area. saveArea on the app side uses the
        // same id, so both sides agree.
        cloud.state.addArea(1, "Home", "1");
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        ann.areaId = 1;
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        // Cleared after the custom server URL changes and before any request in this test is made.
        RetrofitFactory.clearCache();
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
        CloudState.Session session = cloud.state.openSession(ann);
        // Only the session ids are stored, as a sign-in would leave them; no login screen runs.
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        // as login leaves it: a session refresh in the background stores values under the user id
        CommonVariables.userId.set(ann.userId);
        // The router stub is started after the cloud and closed before it in tearDown.
        router = W2sRouterServer.start();
    }

    @After
    public void tearDown() {
        router.close();
        cloud.close();
    }

    @Test
    public void theGuideGoesOnToAddingOnceTheW2sJoinedTheWifi() throws Exception {
        // The W2S is registered with no owner, so the cloud can report it once it joins the Wi-Fi.
        cloud.state.addDevice(null, "W2S000123", "ABCDEF", 4);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), W2sConfigWebViewActivity.class);
        intent.putExtra("com.hikvision.hikconnect.EXTRA_URL", router.url());
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "W2S000123");
        intent.putExtra("com.hikvision.hikconnect.W2S_CONFIG_TYPE", 0);
        W2sConfigWebViewActivity web = Robolectric.buildActivity(W2sConfigWebViewActivity.class, intent).setup().get();
        String page = shadowOf(web.getWebView()).getLastLoadedUrl();
        // The page loads EXTRA_URL with the path /mobile/guide-repeater.html appended.
        assertEquals(router.url() + "/mobile/guide-repeater.html", page);

        // what the web view does: load the guide (its session cookie), then the user sends the form
        OkHttpClient http = new OkHttpClient();
        try (Response loaded = http.newCall(new Request.Builder().url(page).build()).execute()) {
            // Copies the router's Set-Cookie header into CookieManager for the guide's URL, as a
            // real web view would.
            CookieManager.getInstance().setCookie(page, loaded.header("Set-Cookie"));
        }
        // Called by hand because the shadow WebView never finishes a load by itself; the
        // activity's client reacts to the loaded page here.
        shadowOf(web.getWebView()).getWebViewClient().onPageFinished(web.getWebView(), page);
        Request form = new Request.Builder().url(router.url() + "/mobile/repeater")
                .header("Cookie", router.sessionCookie())
                .post(new FormBody.Builder().add("ssid", "HomeWifi").add("password", "pw123456").build()).build();
        // The response is closed at once; only the router's state change matters.
        http.newCall(form).execute().close();

        Intent next = null;
        // Polls at most 200 times, about 10 s, skipping intents that have no component until the
        // add screen is started.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(web).getNextStartedActivity();
            // a permission request goes first, by action only
            if (started != null && started.getComponent() != null) next = started;
        }
        assertNotNull(next);
        assertEquals(SmartAddCameraActivity.class.getName(), next.getComponent().getClassName());
    }
}
