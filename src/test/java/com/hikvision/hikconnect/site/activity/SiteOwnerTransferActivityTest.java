/*
 * Exercises the site transfer page under Robolectric; each test opens a site message through the
 * router's site service from a plain activity and builds the page from the intent that service
 * starts. One test answers a request against a fresh in-process cloud stub. It ticks the agreement
 * box before agreeing, waits for the page to finish, then reads back the stub's message and
 * device. The others check what the page shows for different messages: the installer's phone sheet
 * and dial intent, an answered message without answer controls, folded long remarks, a release's
 * named permissions, and the agreement dialog coming back after it was closed.
 */
package com.hikvision.hikconnect.site.activity;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.main.OnScreen;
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
import org.robolectric.annotation.GraphicsMode;

/** A site's trust request, opened from its message and accepted: the device is hosted in the site. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SiteOwnerTransferActivityTest {
    /**
     * Started fresh in each setup and closed in teardown; tests seed it and read answers back from
     * its state.
     */
    private CloudServer cloud;
    /**
     * Account the app is signed in as, which owns the seeded devices and messages.
     */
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
    public void acceptingATrustRequestHostsTheDeviceInTheSite() throws Exception {
        // The serial matches the message's deviceSerial, so accepting moves this exact record into
        // the site.
        CloudState.Device device = cloud.state.addDevice(ann, "Q70707070", "ABCDEF", 1);
        CloudState.SiteMessage request = cloud.state.addSiteMessage(ann, "site-7", "Shop 7");
        // pushStatus 2 with consumed 0 is an open request; id, ezvMsgId and appKey come from the
        // stub message so that the page's answer is recorded on it.
        SaasMessageInfo info = JsonUtils.fromJson("{\"id\":\"" + request.id + "\",\"ezvMsgId\":\"" + request.ezvMsgId
                + "\",\"appKey\":\"" + request.appKey + "\",\"groupId\":\"site-7\",\"groupName\":\"Shop 7\",\"companyName\":\"Installer\","
                + "\"pushStatus\":2,\"consumed\":0,\"devices\":[{\"deviceSerial\":\"Q70707070\",\"deviceName\":\"Door\","
                + "\"deviceType\":\"IPC\",\"curPolicy\":[],\"expPolicy\":[{\"type\":0,\"timeType\":-1,\"isSelected\":1}]}]}",
                SaasMessageInfo.class);

        // A plain activity set up as the launcher, so the started intent can be read from its
        // shadow.
        Activity messages = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(SiteService.class).openSiteMessage(messages, info);
        Intent opened = shadowOf(messages).getNextStartedActivity();
        SiteOwnerTransferActivity activity = Robolectric.buildActivity(SiteOwnerTransferActivity.class, opened).setup().get();
        View page = activity.findViewById(android.R.id.content);
        assertShows(page, com.hikvision.hikconnect.site.R.id.agreeTv, "Agree");
        assertShows(page, com.hikvision.hikconnect.site.R.id.rejectTv, "Reject");
        assertShows(page, com.hikvision.hikconnect.site.R.id.siteIdCopyIv, "Copy");
        // A top of 0 puts the title bar first in the content view.
        assertEquals("the title bar stands on top", 0, activity.findViewById(com.hikvision.hikconnect.site.R.id.title_bar).getTop());
        assertShows(page, com.hikvision.hikconnect.site.R.id.site_manage_other_device, "Manage other devices");
        // A nonzero width shows the help icon next to the option is laid out and takes space.
        assertTrue(activity.findViewById(com.hikvision.hikconnect.site.R.id.site_manage_other_device_help).getWidth() > 0);
        ((CheckBox) activity.findViewById(com.hikvision.hikconnect.site.R.id.agreementCb)).setChecked(true);
        // With the agreement box ticked first, this agree tap answers straight away with no dialog
        // step, unlike the group transfer in the last test.
        activity.findViewById(com.hikvision.hikconnect.site.R.id.agreeTv).performClick();

        // Waits up to 200 rounds of 50 ms, draining the main looper each time, for the
        // asynchronous answer to finish the page.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        // Accepting marks the message accepted and moves the device into site-7 under its name.
        assertEquals(Boolean.TRUE, request.accepted);
        assertEquals("site-7", device.siteId);
        assertEquals("Shop 7", device.siteName);
    }

    /** The installer's phone number offers to dial it, in a sheet with a named cancel. */
    @Test
    public void theInstallersPhoneOpensTheDialer() throws Exception {
        // A message with a phone number and no devices; no stub data is needed because only the
        // dial intent is checked.
        SaasMessageInfo info = JsonUtils.fromJson("{\"id\":\"m1\",\"groupId\":\"site-7\",\"groupName\":\"Shop 7\","
                + "\"companyName\":\"Installer\",\"phone\":\"5550107\",\"pushStatus\":2,\"consumed\":0,\"devices\":[]}",
                SaasMessageInfo.class);
        Activity messages = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(SiteService.class).openSiteMessage(messages, info);
        SiteOwnerTransferActivity activity = Robolectric.buildActivity(SiteOwnerTransferActivity.class,
                shadowOf(messages).getNextStartedActivity()).setup().get();
        activity.findViewById(com.hikvision.hikconnect.site.R.id.phoneTv).performClick();

        // The phone tap opens a dialog sheet, and getLatestDialog returns the most recently shown
        // one.
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Cancel", ((android.widget.TextView) sheet.findViewById(com.hikvision.hikconnect.site.R.id.dialog_cancel)).getText().toString());
        android.view.ViewGroup options = sheet.findViewById(com.hikvision.hikconnect.site.R.id.listLl);
        // The first entry in the sheet's list dials the number.
        options.getChildAt(0).performClick();
        // Robolectric records the dial intent instead of launching a dialer, so its action and
        // data can be read back.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number is passed through unchanged as a tel: URI.
        assertEquals("tel:5550107", dial.getDataString());
    }

    /** An answered request shows its outcome: no agree, reject or agreement box is left to tap. */
    @Test
    public void anAnsweredRequestOffersNoAnswer() throws Exception {
        // consumed 1 together with acceptance "true" marks the message as already answered and
        // accepted.
        SaasMessageInfo info = JsonUtils.fromJson("{\"id\":\"m2\",\"groupId\":\"site-7\",\"groupName\":\"Shop 7\","
                + "\"companyName\":\"Installer\",\"pushStatus\":2,\"consumed\":1,\"acceptance\":\"true\",\"devices\":[]}",
                SaasMessageInfo.class);
        Activity messages = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(SiteService.class).openSiteMessage(messages, info);
        SiteOwnerTransferActivity activity = Robolectric.buildActivity(SiteOwnerTransferActivity.class,
                shadowOf(messages).getNextStartedActivity()).setup().get();
        // The permission list is still drawn, with its select-all box, while the controls for
        // answering stay hidden.
        assertShows(activity.findViewById(android.R.id.content), com.hikvision.hikconnect.site.R.id.allPermissionCb, "Select all");
        assertFalse(activity.findViewById(com.hikvision.hikconnect.site.R.id.agreeTv).isShown());
        assertFalse(activity.findViewById(com.hikvision.hikconnect.site.R.id.rejectTv).isShown());
        assertFalse(activity.findViewById(com.hikvision.hikconnect.site.R.id.agreementCb).isShown());
    }

    /** Long remarks show two lines and an arrow that opens the rest (real text layout: native graphics). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void longRemarksFoldBehindAnArrow() throws Exception {
        // Twenty copies of the sentence make remarks far longer than two lines; String.repeat
        // needs Java 11 or later.
        SaasMessageInfo info = JsonUtils.fromJson("{\"id\":\"m3\",\"groupId\":\"site-7\",\"groupName\":\"Shop 7\","
                + "\"companyName\":\"Installer\",\"describe\":\"" + "Cameras at the front door and the back yard. ".repeat(20)
                + "\",\"pushStatus\":2,\"consumed\":0,\"devices\":[]}", SaasMessageInfo.class);
        Activity messages = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(SiteService.class).openSiteMessage(messages, info);
        SiteOwnerTransferActivity activity = Robolectric.buildActivity(SiteOwnerTransferActivity.class,
                shadowOf(messages).getNextStartedActivity()).setup().get();
        View page = activity.findViewById(android.R.id.content);
        // Laying out, idling, then laying out again gives any work posted during the first pass a
        // chance to run and be measured before the arrow is checked.
        OnScreen.layOut(page);
        shadowOf(Looper.getMainLooper()).idle();
        OnScreen.layOut(page);
        View arrow = activity.findViewById(com.hikvision.hikconnect.site.R.id.site_detail_remarks_more_imageview);
        // The arrow must be shown and have a real size, not merely have its visibility flag set.
        assertTrue(arrow.isShown() && arrow.getWidth() > 0 && arrow.getHeight() > 0);
        arrow.performClick();
        // Tapping the arrow lifts the TextView's line limit to Integer.MAX_VALUE, so all the
        // remarks show.
        assertEquals(Integer.MAX_VALUE, ((android.widget.TextView) activity.findViewById(
                com.hikvision.hikconnect.site.R.id.site_detail_remarks_textview)).getMaxLines());
    }

    /** A release names each permission the site gives back, with the arm control's arrow. */
    @Test
    public void aReleaseNamesThePermissionsGivenBack() throws Exception {
        // pushStatus 4 is a release; relPolicy [0,2] lists the permissions given back, which the
        // page shows as the live view and arm and disarm rows.
        SaasMessageInfo info = JsonUtils.fromJson("{\"id\":\"m4\",\"groupId\":\"site-7\",\"groupName\":\"Shop 7\","
                + "\"companyName\":\"Installer\",\"pushStatus\":4,\"consumed\":0,\"devices\":[{\"deviceSerial\":\"Q70707070\","
                + "\"deviceName\":\"Door\",\"relPolicy\":[0,2]}]}", SaasMessageInfo.class);
        Activity messages = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(SiteService.class).openSiteMessage(messages, info);
        SiteOwnerTransferActivity activity = Robolectric.buildActivity(SiteOwnerTransferActivity.class,
                shadowOf(messages).getNextStartedActivity()).setup().get();
        View page = activity.findViewById(android.R.id.content);
        assertShows(page, com.hikvision.hikconnect.site.R.id.policy_preview_layout, "Live view");
        assertShows(page, com.hikvision.hikconnect.site.R.id.policy_arc_layout, "Arm and disarm");
        // A nonzero width shows the arm row's arrow is laid out and not gone.
        assertTrue(activity.findViewById(com.hikvision.hikconnect.site.R.id.ic_more).getWidth() > 0);
    }

    /** Closing a group transfer's agreement without confirming it asks again on the next agree. */
    @Test
    public void aClosedGroupAgreementIsAskedAgain() throws Exception {
        // pushStatus 1 is a group transfer, whose agree asks for the agreement in a dialog first.
        SaasMessageInfo info = JsonUtils.fromJson("{\"id\":\"m5\",\"groupId\":\"site-7\",\"groupName\":\"Shop 7\","
                + "\"companyName\":\"Installer\",\"pushStatus\":1,\"consumed\":0,\"devices\":[]}", SaasMessageInfo.class);
        Activity messages = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(SiteService.class).openSiteMessage(messages, info);
        SiteOwnerTransferActivity activity = Robolectric.buildActivity(SiteOwnerTransferActivity.class,
                shadowOf(messages).getNextStartedActivity()).setup().get();
        activity.findViewById(com.hikvision.hikconnect.site.R.id.agreeTv).performClick();
        // Idling commits the dialog's fragment transaction so it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        AgreementDialog first = (AgreementDialog) activity.getSupportFragmentManager().findFragmentByTag("dialogFragment");
        // The close icon dismisses the dialog without confirming the agreement.
        first.getView().findViewById(com.hikvision.hikconnect.site.R.id.iv_operation_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(com.hikvision.hikconnect.site.R.id.agreeTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second agree must again put an AgreementDialog under the same tag, because closing did
        // not count as confirming.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialogFragment") instanceof AgreementDialog);
    }
}
