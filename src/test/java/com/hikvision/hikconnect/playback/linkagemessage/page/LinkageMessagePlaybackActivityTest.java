package com.hikvision.hikconnect.playback.linkagemessage.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.playback.R;
import com.hikvision.hikconnect.playui.base.page.PlayLayout;
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfo;
import com.hikvision.hikconnect.sdk.arouter.PlaybackService;
import com.hikvision.hikconnect.sdk.util.Utils;

import cloudstub.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The linked-recordings page a message's share opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class LinkageMessagePlaybackActivityTest {
    private CloudServer cloud;
    private ActivityController<LinkageMessagePlaybackActivity> page;

    @After
    public void tearDown() {
        if (page != null) page.pause().stop().destroy();
        if (cloud != null) cloud.close();
    }

    @Test
    public void aMessageWithoutLinkedAlarmsOpensThePageShowingNoData() throws Exception {
        cloud = CloudServer.start();
        SignedInAccount.ann(cloud);

        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(PlaybackService.class).shareAlarmLog(detail, new AlarmLogInfo());
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(LinkageMessagePlaybackActivity.class.getName(), started.getComponent().getClassName());
        page = Robolectric.buildActivity(LinkageMessagePlaybackActivity.class, started).setup().visible();

        assertTrue(page.get().findViewById(R.id.play_layout) instanceof PlayLayout);
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.no_data_image).getVisibility());
    }

    @Test
    public void thePlayerSitsBelowTheTitleBar() throws Exception {
        cloud = CloudServer.start();
        SignedInAccount.ann(cloud);
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(PlaybackService.class).shareAlarmLog(detail, new AlarmLogInfo());
        page = Robolectric.buildActivity(LinkageMessagePlaybackActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().visible();

        View player = page.get().findViewById(R.id.play_layout);
        int titleBar = Utils.dpToPx(page.get(), 44f);
        for (int i = 0; i < 300 && ((ViewGroup.MarginLayoutParams) player.getLayoutParams()).topMargin != titleBar; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(titleBar, ((ViewGroup.MarginLayoutParams) player.getLayoutParams()).topMargin);
    }
}
