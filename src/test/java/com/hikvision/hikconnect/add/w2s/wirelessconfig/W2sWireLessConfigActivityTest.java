package com.hikvision.hikconnect.add.w2s.wirelessconfig;

import android.view.View;
import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.hikvision.hikconnect.add.w2s.wirelesswebconfig.W2sConfigWebViewActivity;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.GlobalVariable;

import cloudstub.W2sRouterServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit2.Retrofit;

/** A W2S's wireless setup, opened from its settings: the W2S is found on its hotspot and its web setup opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class W2sWireLessConfigActivityTest {
    private W2sRouterServer router;

    /**
     * On a phone Retrofit calls back on the main thread (its Android platform, picked when the VM is
     * Dalvik); on the JVM it calls back on OkHttp's thread, where the screen may not touch its views.
     * Retrofit picks its platform once, on first use: here, before the app starts, the phone's.
     */
    @BeforeClass
    public static void retrofitAsOnAPhone() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            new Retrofit.Builder();
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    @Before
    public void setUp() throws Exception {
        router = W2sRouterServer.start();
        GlobalVariable.W2S_ROUTER_ADDRESS.set(router.url());
    }

    @After
    public void tearDown() {
        GlobalVariable.W2S_ROUTER_ADDRESS.set(null);
        router.close();
    }

    @Test
    public void theW2sOnItsHotspotOpensItsWebSetup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // what the W2S's settings row sends along its route
        Intent opened = new Intent(app, W2sWireLessConfigActivity.class)
                .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "W2S000123")
                .putExtra("com.hikvision.hikconnect.W2S_CONFIG_TYPE", 0);
        W2sWireLessConfigActivity config = Robolectric.buildActivity(W2sWireLessConfigActivity.class, opened).setup().get();

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent web = null;
        for (int i = 0; i < 300 && web == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(config).getNextStartedActivity();
            // a permission request goes first, by action only
            if (started != null && started.getComponent() != null) web = started;
        }

        assertNotNull(web);
        assertEquals(W2sConfigWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(router.url(), web.getStringExtra("com.hikvision.hikconnect.EXTRA_URL"));
        assertEquals("W2S000123", web.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID"));
    }

    @Test
    public void theChangeAndCopyLinksShowTheirWords() {
        Intent opened = new Intent(RuntimeEnvironment.getApplication(), W2sWireLessConfigActivity.class)
                .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "W2S000123")
                .putExtra("com.hikvision.hikconnect.W2S_CONFIG_TYPE", 0);
        W2sWireLessConfigActivity config = Robolectric.buildActivity(W2sWireLessConfigActivity.class, opened).setup().get();
        View page = config.findViewById(android.R.id.content);
        assertShows(page, com.hikvision.hikconnect.add.R.id.change_wifi_tv, "Change Wi-Fi");
        assertShows(page, com.hikvision.hikconnect.add.R.id.copy_wifi_pwd_tv, "Copy password");
    }
}
