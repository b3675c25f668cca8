/*
 * Drives the settings screen of one people-counting group, reached from the group list's setting
 * icon, against a CloudServer seeded with one group whose limit is 40. The limit is edited in a
 * dialog opened by tapping the limit text. A value outside 1..100000 must raise a toast and leave
 * both the screen and the cloud's threshold at 40; a valid value must reach the cloud and then the
 * screen; Cancel must change nothing. A separate check measures the notification switch in pixels
 * derived from the screen density.
 */
package com.hikvision.hikconnect.flow.control.groupconfig;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.flow.control.R;
import com.hikvision.hikconnect.flow.control.group.view.FlowGroupListActivity;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshRecyclerView;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A group's occupancy limit: one out of 1..100000 is refused on the screen, one inside is saved to the cloud; its notification switch has a switch's size. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class GroupingConfigActivityTest {
    private CloudServer cloud;
    /**
     * Kept so tests can read the threshold the cloud holds after a save or a refused entry.
     */
    private CloudState.FlowGroup shop;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        shop = new CloudState.FlowGroup("g1", "Shop floor");
        shop.threshold = 40;
        ann.flowGroups.add(shop);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theNotificationSwitchIsSwitchSized() throws Exception {
        GroupingConfigActivity activity = openSettings();
        View page = activity.findViewById(android.R.id.content);
        layOut(page);
        View notify = activity.findViewById(R.id.btn_population_notification);
        // density converts dp to pixels: at a density of 2.0 the switch must be 96 by 56 pixels,
        // and Math.round covers fractional densities.
        float dp = activity.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(48 * dp), notify.getWidth());
        assertEquals(Math.round(28 * dp), notify.getHeight());
    }

    @Test
    public void theOccupancyLimitIsCheckedAndSaved() throws Exception {
        GroupingConfigActivity activity = openSettings();
        TextView limit = activity.findViewById(R.id.tv_area_population_limit);
        assertEquals("40", limit.getText().toString());

        enterLimit(activity, limit, "100001");
        // The refusal message is the flow_c_positive_integer pattern filled with the bounds 1 and
        // 100000; 100001 is one above the upper bound.
        assertEquals(String.format(activity.getString(R.string.flow_c_positive_integer), 1, 100000), ShadowToast.getTextOfLatestToast());
        assertEquals("40", limit.getText().toString());
        assertEquals(40, shop.threshold);

        enterLimit(activity, limit, "250");
        // First waits, up to 500 rounds of about 30 ms, for the save to reach the cloud's
        // threshold.
        for (int i = 0; i < 500 && shop.threshold != 250; i++) {
            idle();
        }
        // the page shows the new limit once the cloud's answer is back
        for (int i = 0; i < 500 && !"250".contentEquals(limit.getText()); i++) {
            idle();
        }
        assertEquals(250, shop.threshold);
        assertEquals("250", limit.getText().toString());
    }

    @Test
    public void aLimitTooLongForANumberIsRefused() throws Exception {
        GroupingConfigActivity activity = openSettings();
        TextView limit = activity.findViewById(R.id.tv_area_population_limit);

        // Eleven digits, above 2147483647, the largest int. The same range toast as for 100001 is
        // expected, and nothing is saved.
        enterLimit(activity, limit, "10000000000");
        assertEquals(String.format(activity.getString(R.string.flow_c_positive_integer), 1, 100000), ShadowToast.getTextOfLatestToast());
        assertEquals("40", limit.getText().toString());
        assertEquals(40, shop.threshold);
    }

    @Test
    public void theLimitDialogShowsItsWordsAndCancelKeepsTheLimit() throws Exception {
        GroupingConfigActivity activity = openSettings();
        TextView limit = activity.findViewById(R.id.tv_area_population_limit);
        limit.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's views come from the sdk module's R, and getRootView gives the whole dialog
        // window to search for texts.
        View content = dialog.findViewById(com.hikvision.hikconnect.sdk.R.id.dialog_title).getRootView();
        OnScreen.assertShows(content, com.hikvision.hikconnect.sdk.R.id.dialog_title, "Population limit");
        OnScreen.assertShows(content, com.hikvision.hikconnect.sdk.R.id.dialog_negative_btn, "Cancel");
        OnScreen.assertShows(content, com.hikvision.hikconnect.sdk.R.id.dialog_positive_btn, "Confirm");
        EditText input = dialog.findViewById(R.id.dialog_input);
        // The input starts out holding the current limit.
        assertEquals("40", input.getText().toString());

        input.setText("250");
        // Typing 250 and then cancelling must close the dialog and leave both the screen and the
        // cloud at 40.
        dialog.findViewById(com.hikvision.hikconnect.sdk.R.id.dialog_negative_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("40", limit.getText().toString());
        assertEquals(40, shop.threshold);
    }

    /** The group's setting icon on the groups list opens its settings. */
    private static GroupingConfigActivity openSettings() throws InterruptedException {
        // Built without an intent, unlike the group list opened through the router in the other
        // tests.
        FlowGroupListActivity groups = Robolectric.buildActivity(FlowGroupListActivity.class).setup().get();
        RecyclerView list = ((PullToRefreshRecyclerView) groups.findViewById(R.id.flow_group_list_rv)).getRefreshableView();
        View setting = null;
        // Each round idles, lays out the list and takes the first row holding a device_setting
        // view; the loop ends as soon as one is found or after 500 rounds.
        for (int i = 0; i < 500 && setting == null; i++) {
            idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            for (int j = 0; j < list.getChildCount() && setting == null; j++) {
                setting = list.getChildAt(j).findViewById(R.id.device_setting);
            }
        }
        setting.performClick();
        Intent started = shadowOf(groups).getNextStartedActivity();
        // The started intent must resolve to a declared activity before the settings screen is
        // built from it.
        assertNotNull(groups.getPackageManager().resolveActivity(started, 0));
        return Robolectric.buildActivity(GroupingConfigActivity.class, started).setup().get();
    }

    /**
     * Taps the limit text, types value into the newest dialog's input, confirms and drains the
     * main looper once; the caller still has to wait for any cloud reply.
     */
    private static void enterLimit(GroupingConfigActivity activity, TextView limit, String value) {
        limit.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_input)).setText(value);
        dialog.findViewById(com.hikvision.hikconnect.sdk.R.id.dialog_positive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sleeping first lets work on other threads progress; idle then runs what was posted to the
     * main looper.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(30);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
