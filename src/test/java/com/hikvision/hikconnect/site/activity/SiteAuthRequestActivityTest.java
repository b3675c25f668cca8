/*
 * Drives the site permission-request page under Robolectric against an in-process cloud stub that
 * each test starts fresh and closes afterwards. The main flow opens a site message through the
 * router's site service and follows the started intent into the transfer page. There it agrees and
 * confirms the agreement dialog, then follows the next started intent into the request page,
 * grants it, and reads back the stub's message and device records. The other tests build the
 * request page straight from an intent carrying the message extra. They check the expired-message
 * toast, the device list's rows, the named permissions, and check state when a row is rebound.
 */
package com.hikvision.hikconnect.site.activity;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowToast;

/** A site's group transfer, accepted from its message, goes on to the site's permission request; granting it hosts the device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SiteAuthRequestActivityTest {
    /**
     * Started in each setup and closed in teardown so no state carries over between tests; tests
     * seed devices and messages in its state and read the answers back from it.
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
    public void grantingThePermissionRequestHostsTheDeviceInTheSite() throws Exception {
        // The serial must match the deviceSerial in the message JSON below, because granting is
        // checked by reading this record's site fields.
        CloudState.Device device = cloud.state.addDevice(ann, "Q71717171", "ABCDEF", 1);
        // Two stub messages are needed: the transfer's id becomes the JSON id, which the transfer
        // page answers, while the permission message supplies ezvMsgId and appKey, which the
        // request page answers; each accepted flag is asserted separately.
        CloudState.SiteMessage transfer = cloud.state.addSiteMessage(ann, "site-8", "Shop 8");
        CloudState.SiteMessage permission = cloud.state.addSiteMessage(ann, "site-8", "Shop 8");
        // The message is parsed from JSON as the app receives it; groupName and companyName are
        // what the request page later shows in its site and tenant name fields.
        SaasMessageInfo info = JsonUtils.fromJson("{\"id\":\"" + transfer.id + "\",\"ezvMsgId\":\"" + permission.ezvMsgId
                + "\",\"appKey\":\"" + permission.appKey + "\",\"groupId\":\"site-8\",\"groupName\":\"Shop 8\",\"companyName\":\"Installer 8\","
                + "\"pushStatus\":1,\"consumed\":0,\"devices\":[{\"deviceSerial\":\"Q71717171\",\"deviceName\":\"Hall\","
                + "\"deviceType\":\"IPC\",\"curPolicy\":[],\"expPolicy\":[{\"type\":0,\"timeType\":-1,\"isSelected\":1}]}]}",
                SaasMessageInfo.class);

        // A plain activity set up as the launcher, so the intent the site service starts can be
        // read back from its shadow.
        Activity messages = Robolectric.buildActivity(Activity.class).setup().get();
        // The service is looked up through ARouter as app code does, so the routing from a message
        // to its page is covered too.
        ARouter.getInstance().navigation(SiteService.class).openSiteMessage(messages, info);
        SiteOwnerTransferActivity transferPage = Robolectric.buildActivity(SiteOwnerTransferActivity.class,
                shadowOf(messages).getNextStartedActivity()).setup().get();
        transferPage.findViewById(com.hikvision.hikconnect.site.R.id.agreeTv).performClick();
        // first time: the site terms are agreed to in the dialog
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the main looper first lets the dialog's fragment transaction commit; before that,
        // findFragmentByTag would return null.
        DialogFragment agreement = (DialogFragment) transferPage.getSupportFragmentManager().findFragmentByTag("dialogFragment");
        agreement.requireView().findViewById(com.hikvision.hikconnect.site.R.id.confirm_button).performClick();
        // The answer reaches the stub asynchronously, so the loop sleeps and drains the main
        // looper until the page finishes, giving up after 200 rounds of 50 ms, about 10 seconds.
        for (int i = 0; i < 200 && !transferPage.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The stub records the answer on the transfer message itself; comparing with Boolean.TRUE
        // matches a boxed field.
        assertEquals(Boolean.TRUE, transfer.accepted);

        // Finishing the transfer page starts the request page; that intent is replayed into a new
        // Robolectric activity.
        Intent opened = shadowOf(transferPage).getNextStartedActivity();
        SiteAuthRequestActivity activity = Robolectric.buildActivity(SiteAuthRequestActivity.class, opened).setup().get();
        assertShows(activity.findViewById(android.R.id.content), com.hikvision.hikconnect.site.R.id.agree_tv, "Agree");
        assertShows(activity.findViewById(android.R.id.content), com.hikvision.hikconnect.site.R.id.reject_tv, "Reject");
        // A top of 0 means nothing is laid out above the title bar in the content view.
        assertEquals("the title bar stands on top", 0, activity.findViewById(com.hikvision.hikconnect.site.R.id.title_bar).getTop());
        assertEquals("Shop 8", ((TextView) activity.findViewById(com.hikvision.hikconnect.site.R.id.site_name_tv)).getText().toString());
        assertEquals("Installer 8", ((TextView) activity.findViewById(com.hikvision.hikconnect.site.R.id.tenant_name_tv)).getText().toString());
        // Granting sends the answer and finishes the page once the stub replies, which the same
        // bounded loop waits for.
        activity.findViewById(com.hikvision.hikconnect.site.R.id.agree_tv).performClick();
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        // A grant marks the permission message accepted and moves the device into site-8, so its
        // record now carries the site's id and name.
        assertEquals(Boolean.TRUE, permission.accepted);
        assertEquals("site-8", device.siteId);
        assertEquals("Shop 8", device.siteName);
    }

    @Test
    public void grantingAnAnsweredRequestSaysTheMessageExpired() throws Exception {
        // The device is seeded for the account but not kept, since only the message's state
        // matters here.
        cloud.state.addDevice(ann, "Q71717172", "ABCDEF", 1);
        CloudState.SiteMessage permission = cloud.state.addSiteMessage(ann, "site-9", "Shop 9");
        // With the message already answered as refused, a grant is expected to bring the
        // expired-message toast rather than finish the page.
        permission.accepted = false;
        SaasMessageInfo info = JsonUtils.fromJson("{\"id\":\"m9\",\"ezvMsgId\":\"" + permission.ezvMsgId
                + "\",\"appKey\":\"" + permission.appKey + "\",\"groupId\":\"site-9\",\"groupName\":\"Shop 9\",\"companyName\":\"Installer 9\","
                + "\"pushStatus\":1,\"consumed\":0,\"devices\":[{\"deviceSerial\":\"Q71717172\",\"deviceName\":\"Hall\","
                + "\"deviceType\":\"IPC\",\"curPolicy\":[],\"expPolicy\":[{\"type\":0,\"timeType\":-1,\"isSelected\":1}]}]}",
                SaasMessageInfo.class);
        // The page is built straight from an intent carrying the parsed message under its extra
        // key, skipping the routing; the cast selects the Parcelable overload of putExtra.
        Intent opened = new Intent().putExtra("com.hikvision.hikconnect.EXTRA_MSG_INFO", (android.os.Parcelable) info);
        SiteAuthRequestActivity activity = Robolectric.buildActivity(SiteAuthRequestActivity.class, opened).setup().get();
        activity.findViewById(com.hikvision.hikconnect.site.R.id.agree_tv).performClick();
        // The expected text is read from resources rather than written out.
        String expired = activity.getString(com.hikvision.hikconnect.site.R.string.message_expired_tips);
        // Waits up to 300 rounds of 50 ms, about 15 seconds, for the latest toast to carry that
        // text.
        for (int i = 0; i < 300 && !expired.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expired, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoDevicesShareTheScreen() throws Exception {
        // Two devices in one message; nothing is seeded in the stub because only the list is
        // inspected and no answer is sent.
        SaasMessageInfo info = JsonUtils.fromJson("{\"id\":\"m10\",\"ezvMsgId\":\"e10\",\"appKey\":\"key10\",\"groupId\":\"site-10\","
                + "\"groupName\":\"Shop 10\",\"companyName\":\"Installer 10\",\"pushStatus\":1,\"consumed\":0,\"devices\":["
                + "{\"deviceSerial\":\"Q71717173\",\"deviceName\":\"Hall\",\"deviceType\":\"IPC\",\"curPolicy\":[],"
                + "\"expPolicy\":[{\"type\":0,\"timeType\":-1,\"isSelected\":1}]},"
                + "{\"deviceSerial\":\"Q71717174\",\"deviceName\":\"Yard\",\"deviceType\":\"IPC\",\"curPolicy\":[],"
                + "\"expPolicy\":[{\"type\":0,\"timeType\":-1,\"isSelected\":1}]}]}",
                SaasMessageInfo.class);
        Intent opened = new Intent().putExtra("com.hikvision.hikconnect.EXTRA_MSG_INFO", (android.os.Parcelable) info);
        SiteAuthRequestActivity activity = Robolectric.buildActivity(SiteAuthRequestActivity.class, opened).setup().get();
        RecyclerView devices = activity.findViewById(com.hikvision.hikconnect.site.R.id.site_device_recyclerview);
        // The list has to be measured and laid out before the RecyclerView creates any view
        // holders; without layout, both lookups below would return null.
        layOut(devices);
        // Holders at both positions mean both rows are on screen at once.
        assertTrue(devices.findViewHolderForAdapterPosition(0) != null && devices.findViewHolderForAdapterPosition(1) != null);
    }

    /** A device asked only for live view shows that one named permission row, not the others' boxes. */
    @Test
    public void aDeviceShowsOnlyTheNamedPermissionsAskedFor() throws Exception {
        // A single device whose expPolicy asks for one entry of type 0, which the page shows as
        // the live view row.
        SaasMessageInfo info = JsonUtils.fromJson("{\"id\":\"m11\",\"ezvMsgId\":\"e11\",\"appKey\":\"key11\",\"groupId\":\"site-11\","
                + "\"groupName\":\"Shop 11\",\"companyName\":\"Installer 11\",\"pushStatus\":1,\"consumed\":0,\"devices\":["
                + "{\"deviceSerial\":\"Q71717175\",\"deviceName\":\"Hall\",\"deviceType\":\"IPC\",\"curPolicy\":[],"
                + "\"expPolicy\":[{\"type\":0,\"timeType\":-1,\"isSelected\":1}]}]}",
                SaasMessageInfo.class);
        Intent opened = new Intent().putExtra("com.hikvision.hikconnect.EXTRA_MSG_INFO", (android.os.Parcelable) info);
        SiteAuthRequestActivity activity = Robolectric.buildActivity(SiteAuthRequestActivity.class, opened).setup().get();
        RecyclerView devices = activity.findViewById(com.hikvision.hikconnect.site.R.id.site_device_recyclerview);
        layOut(devices);
        // Relies on position 0 having a holder after layout; if it had none, this line would throw
        // a NullPointerException.
        View row = devices.findViewHolderForAdapterPosition(0).itemView;
        assertShows(row, com.hikvision.hikconnect.site.R.id.previewCb, "Live view");
        // isShown is false if the box or any parent is not visible, so this holds however the row
        // hides the boxes it does not ask for.
        assertFalse(row.findViewById(com.hikvision.hikconnect.site.R.id.playbackCb).isShown());
        assertFalse(row.findViewById(com.hikvision.hikconnect.site.R.id.remoteConfigurationCb).isShown());
    }

    /** A row scrolled on to another device and back still shows the permission ticked for its own device. */
    @Test
    public void aTickedPermissionStaysTickedAfterItsRowShowedAnotherDevice() throws Exception {
        // The hall starts with curPolicy [0] and isSelected 1, the yard with curPolicy [] and
        // isSelected 0, so the two rows differ in the live view tick.
        SaasMessageInfo info = JsonUtils.fromJson("{\"id\":\"m12\",\"ezvMsgId\":\"e12\",\"appKey\":\"key12\",\"groupId\":\"site-12\","
                + "\"groupName\":\"Shop 12\",\"companyName\":\"Installer 12\",\"pushStatus\":1,\"consumed\":0,\"devices\":["
                + "{\"deviceSerial\":\"Q71717176\",\"deviceName\":\"Hall\",\"deviceType\":\"IPC\",\"curPolicy\":[0],"
                + "\"expPolicy\":[{\"type\":0,\"timeType\":-1,\"isSelected\":1}]},"
                + "{\"deviceSerial\":\"Q71717177\",\"deviceName\":\"Yard\",\"deviceType\":\"IPC\",\"curPolicy\":[],"
                + "\"expPolicy\":[{\"type\":0,\"timeType\":-1,\"isSelected\":0}]}]}",
                SaasMessageInfo.class);
        Intent opened = new Intent().putExtra("com.hikvision.hikconnect.EXTRA_MSG_INFO", (android.os.Parcelable) info);
        SiteAuthRequestActivity activity = Robolectric.buildActivity(SiteAuthRequestActivity.class, opened).setup().get();
        RecyclerView devices = activity.findViewById(com.hikvision.hikconnect.site.R.id.site_device_recyclerview);
        layOut(devices);
        RecyclerView.ViewHolder row = devices.findViewHolderForAdapterPosition(0);
        CheckBox liveView = row.itemView.findViewById(com.hikvision.hikconnect.site.R.id.previewCb);
        // The hall's box starts ticked.
        assertTrue(liveView.isChecked());

        // the hall's row is reused for the yard while scrolling, then for the hall again
        devices.getAdapter().bindViewHolder(row, 1);
        // Rebinding the same holder to position 1 must clear the tick, so the reused box shows the
        // yard's state and not the hall's.
        assertFalse(liveView.isChecked());
        devices.getAdapter().bindViewHolder(row, 0);

        // After binding back to position 0, the tick must come from the hall's own data, not from
        // whatever the box last displayed.
        assertTrue(liveView.isChecked());
    }
}
