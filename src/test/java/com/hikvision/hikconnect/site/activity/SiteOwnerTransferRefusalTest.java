/*
 * Refuses an ownership transfer on the site transfer page and checks that the in-process cloud
 * stub records the refusal on the message. The message is opened through the router's site service
 * from a plain activity, the page is built from the intent that service starts, and the test waits
 * for the page to finish after the reject tap.
 */
package com.hikvision.hikconnect.site.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.arouter.SiteService;
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaasMessageInfo;
import com.hikvision.hikconnect.sdk.util.JsonUtils;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A site's ownership transfer, opened from its message and refused: the site hears the refusal. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SiteOwnerTransferRefusalTest {
    /**
     * Started fresh in each setup and closed in teardown so no state carries over between tests.
     */
    private CloudServer cloud;
    private CloudState.Account ann;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        ann = SignedInAccount.ann(cloud);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void refusingAnOwnershipTransferAnswersTheSite() throws Exception {
        // Only this message's id goes into the JSON, and the refusal is later read from this same
        // record.
        CloudState.SiteMessage transfer = cloud.state.addSiteMessage(ann, "site-5", "Shop 5");
        // pushStatus 3 with consumed 0 is an open ownership transfer, so the page still offers an
        // answer.
        SaasMessageInfo info = JsonUtils.fromJson("{\"id\":\"" + transfer.id + "\",\"groupId\":\"site-5\","
                + "\"groupName\":\"Shop 5\",\"companyName\":\"Installer\",\"pushStatus\":3,\"consumed\":0,\"devices\":[]}",
                SaasMessageInfo.class);

        Activity messages = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(SiteService.class).openSiteMessage(messages, info);
        Intent opened = shadowOf(messages).getNextStartedActivity();
        SiteOwnerTransferActivity activity = Robolectric.buildActivity(SiteOwnerTransferActivity.class, opened).setup().get();
        // The operation area is visible for an unanswered transfer, so reject can be tapped.
        assertEquals(View.VISIBLE, activity.findViewById(com.hikvision.hikconnect.site.R.id.operationLl).getVisibility());
        activity.findViewById(com.hikvision.hikconnect.site.R.id.rejectTv).performClick();

        // Waits up to 200 rounds of 50 ms, about 10 seconds, for the asynchronous refusal to
        // finish the page.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        // Boolean.FALSE, unlike null, shows an explicit refusal reached the stub.
        assertEquals(Boolean.FALSE, transfer.accepted);
    }
}
