package com.ys.push.client.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import androidx.work.impl.WorkManagerInitializer;

import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.ys.push.YSPush;

import cloudstub.CloudServer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A phone without Google services registers for push over XMPP: its service starts on Android 14 (target 34). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class XmppPushServiceStartTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        Robolectric.setupContentProvider(WorkManagerInitializer.class, "com.hikvision.hikconnect.workmanager-init");
        SignedInAccount.ann(cloud);
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.validateReceiverExportFlags");
        cloud.close();
    }

    @Test
    public void theXmppServiceStartsWhenPushRegisters() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android 14 refuses an app targeting 34 a receiver for its own actions without an export flag
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        assertTrue(new XmppPushClient().registerRequest(YSPush.INSTANCE.getPushOptions(), app));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        NotificationService service = Robolectric.buildService(NotificationService.class, started).create().get();
        // the platform refuses a foreground notification without a small icon; it takes the app's icon
        assertNotNull(shadowOf(service).getLastForegroundNotification().getSmallIcon());

        // its onCreate calls startForeground, which Android 14 refuses an app targeting 34 unless the
        // manifest gives the service a foreground type and the app requests that type's permission
        ServiceInfo info = app.getPackageManager().getServiceInfo(new ComponentName(app, NotificationService.class), 0);
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC, info.getForegroundServiceType());
        String[] requested = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(requested).contains("android.permission.FOREGROUND_SERVICE_DATA_SYNC"));
    }
}
