package com.hikvision.hikconnect.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.hikvision.hikconnect.login.LoadingActivity;
import com.hikvision.hikconnect.main.StartTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A push notification tapped while no account is logged in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class MessageReceiverActivityTest {

    @Test
    public void anAlarmTappedWhileLoggedOutOpensTheLauncherWithIt() {
        Application app = RuntimeEnvironment.getApplication();
        Intent tap = new Intent(app, MessageReceiverActivity.class)
                .putExtra("ext", "1,10002,2026-12-14 10:30:00,D10000001,1,")
                .putExtra("message", "Motion in Hall")
                .putExtra("id", "m1");
        ActivityController<MessageReceiverActivity> receiver = Robolectric.buildActivity(MessageReceiverActivity.class, tap).create();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("m1", opened.getStringExtra("NOTIFICATION_ID"));
        assertEquals("1,10002,2026-12-14 10:30:00,D10000001,1,", opened.getStringExtra("NOTIFICATION_EXT"));
        assertTrue(receiver.get().isFinishing());
    }
}
