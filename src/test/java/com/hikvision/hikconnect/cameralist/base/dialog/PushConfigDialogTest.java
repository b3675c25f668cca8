/*
 * Tests the push guide dialog against an activity whose package manager knows a settings activity
 * for the battery-exemption request. One test taps the step-one text, checks that the request
 * intent was started, and then checks that the app's manifest asks for the permission that request
 * needs. The other test checks five of the dialog's texts. Each test builds its own activity
 * through withBatterySettings and passes that activity's PowerManager to the dialog.
 */
package com.hikvision.hikconnect.cameralist.base.dialog;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;

import com.hikvision.hikconnect.cameralist.R;
import com.hikvision.hikconnect.main.StartTestApplication;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The home page's push guide, step one: the phone's battery page asks to let the app run in the background. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class PushConfigDialogTest {
    @Test
    public void stepOneOpensTheBatteryExemptionRequest() throws Exception {
        Activity activity = withBatterySettings();

        PushConfigDialog dialog = new PushConfigDialog(activity, activity.getSystemService(PowerManager.class));
        dialog.show();
        dialog.findViewById(R.id.open_battery_tv).performClick();

        // getNextStartedActivity returns the intent the tap started, or null if nothing was
        // started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, started.getAction());
        // that page closes at once for an app that does not request REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
        String[] requested = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(requested).contains("android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS"));
    }

    @Test
    public void theGuidesStepsAndLinksShowTheirWords() throws Exception {
        Activity activity = withBatterySettings();
        PushConfigDialog dialog = new PushConfigDialog(activity, activity.getSystemService(PowerManager.class));
        dialog.show();
        // The dialog's content view holds each step and link looked up below.
        View page = dialog.findViewById(android.R.id.content);
        assertShows(page, R.id.open_battery_tv, "Allow the app to run in the background");
        assertShows(page, R.id.set_push_tv, "Go to push settings");
        assertShows(page, R.id.not_promote_tv, "Don't remind me again");
        assertShows(page, R.id.after_set_tv, "I'll set it later");
        assertShows(page, R.id.second_step_tv, "Step 2:");
    }

    /** An activity on a phone whose settings app answers the battery exemption request. */
    private static Activity withBatterySettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers a settings activity and an intent filter for the request action, with the
        // default category and the package data scheme. An implicit intent for that action with a
        // package URI then resolves on this package manager.
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.fuelgauge.RequestIgnoreBatteryOptimizations");
        IntentFilter filter = new IntentFilter(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("package");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(settings);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(settings, filter);
        return activity;
    }
}
