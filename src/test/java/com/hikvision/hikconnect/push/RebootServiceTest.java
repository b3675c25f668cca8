package com.hikvision.hikconnect.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerInitializer;

import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.ys.push.YSPush;

import cloudstub.CloudServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The phone restarts: the boot broadcast brings the account and its push back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class RebootServiceTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        // a phone creates the manifest's WorkManager initializer as the process starts; Robolectric
        // creates content providers only when something asks for them
        Robolectric.setupContentProvider(WorkManagerInitializer.class, "com.hikvision.hikconnect.workmanager-init");
        SignedInAccount.ann(cloud);
        // a password login keeps its mode as the last one, which a later login restores
        CommonVariables.lastLoginMode.set(1);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void afterABootTheAccountLogsInAgainAndPushRegisters() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String sessionBefore = AccountManager.INSTANCE.getUserSessionId();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RebootService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(RebootService.class, started).create().get().onHandleIntent(started);

        // logged in again with the refresh session: the cloud gave a new session
        assertNotEquals(sessionBefore, AccountManager.INSTANCE.getUserSessionId());
        assertTrue(LocalInfo.isLoggedIn());
        assertTrue(YSPush.isOpen());
        // the current push client's register request is queued with WorkManager
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag(YSPush.registerType()).get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
    }
}
