/*
 * Tests the settings page and the pages it opens: the data-usage warning switch and its limit, the
 * region row, the ringtone choice, the decoding and tablet switches, scrolling, labels, and the
 * push row's badge. Values are read back either from the app's settings file through settings() or
 * from app-wide variables. Several tests reopen a page to show that a value survives. Tests that
 * need a signed-in account start their own cloud stub, then log out and close it in a finally
 * block, so a failing check does not leave the next test signed in.
 */
package com.hikvision.hikconnect.localmgt.set;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.scrolledIntoView;
import static com.hikvision.hikconnect.main.OnScreen.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.hikconnect.account.area.AreaSelectionActivity;
import com.hikvision.hikconnect.localmgt.R;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.data.variable.SettingVariables;
import com.hikvision.hikconnect.sdk.util.GlobalVariable;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import cloudstub.CloudServer;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.sdk.main.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** App settings from the More tab: the data-usage warning and the notification ringtone are kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SetActivityTest {

    /** The app's settings file, as the app's settings object holds it. */
    private static SharedPreferences settings() {
        // Reads the preferences the app writes through its settings object directly, without going
        // through the page.
        return LocalInfo.getInstance().prefs;
    }

    private static int switchColour(SetActivity set) {
        // The switch's background is a state drawable whose current state is a GradientDrawable;
        // its default colour tells on from off.
        return ((GradientDrawable) set.findViewById(R.id.set_flow_limit_btn).getBackground().getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void theNetworkWarningAndItsLimitAreSavedAndReadBack() {
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        // The colour is taken before any click, with the warning in its starting state.
        int on = switchColour(set);
        set.findViewById(R.id.set_flow_limit_btn).performClick();
        // A default of true means a missing key also fails, so the click must have written false.
        assertFalse(settings().getBoolean("is_net_warn", true));
        // the switch looks other when off
        assertNotEquals(on, switchColour(set));
        // The second click turns the warning back on before the limit is set; the reopened page is
        // checked in that state below.
        set.findViewById(R.id.set_flow_limit_btn).performClick();

        set.findViewById(R.id.flow_set_btn).performClick();
        // The limit page is started for a result, so its intent is read from the for-result
        // record.
        ShadowActivity.IntentForResult asked = shadowOf(set).getNextStartedActivityForResult();
        NetWarnActivity warn = Robolectric.buildActivity(NetWarnActivity.class, asked.intent).setup().get();
        ((EditText) warn.findViewById(R.id.flow_value_et)).setText("50");
        warn.findViewById(R.id.flow_confirm_btn).performClick();
        // Robolectric does not pass results between separately built activities, so the warning
        // page's result code and intent are handed back to the settings page by hand.
        shadowOf(set).receiveResult(asked.intent, shadowOf(warn).getResultCode(), shadowOf(warn).getResultIntent());

        // A default of 0 keeps a missing key from passing as the stored 50.
        assertEquals(50, settings().getInt("limit_flow", 0));
        SetActivity reopened = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.flow_set_rl).getVisibility());
        // A reopened page reads the saved limit and shows it with "MB" appended, so 50 becomes
        // "50MB".
        assertEquals("50MB", ((TextView) reopened.findViewById(R.id.flow_tv)).getText().toString());
    }

    @Test
    public void theRegionRowBeforeLoginOpensTheRegionList() {
        // Built with no account signed in, where the region row must be shown.
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertEquals(View.VISIBLE, set.findViewById(R.id.login_country_layout).getVisibility());
        set.findViewById(R.id.login_country_layout).performClick();

        Intent next = shadowOf(set).getNextStartedActivity();
        assertEquals(AreaSelectionActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aChosenRingtoneIsSavedAndShownAgain() {
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.message_push_follow_layout).performClick();
        Intent next = shadowOf(set).getNextStartedActivity();
        SetNoticeVoiceActivity voice = Robolectric.buildActivity(SetNoticeVoiceActivity.class, next).setup().get();
        // Both ringtone rows show their labels before a choice is made.
        assertShows(voice.findViewById(android.R.id.content), R.id.lly_notice_slight, "Soft sound");
        assertShows(voice.findViewById(android.R.id.content), R.id.lly_notice_strong, "Loud sound");

        voice.findViewById(R.id.lly_notice_strong).performClick();

        assertEquals(2, (int) GlobalVariable.languageType.get());
        // A page built afresh reads the saved choice back: the loud mark is visible, and the soft
        // one is invisible rather than gone.
        SetNoticeVoiceActivity reopened = Robolectric.buildActivity(SetNoticeVoiceActivity.class).setup().get();
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.notice_check_strong).getVisibility());
        assertEquals(View.INVISIBLE, reopened.findViewById(R.id.notice_check_slight).getVisibility());
    }

    @Test
    public void theHardwareDecodingSwitchTurnsItOnAndSaysWhatItLacks() {
        // Starting with hardware decoding off makes the click turn it on.
        SettingVariables.hardDecodeFirst.set(false);
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();

        set.findViewById(R.id.hard_decode_switch_imageview).performClick();

        assertTrue(SettingVariables.hardDecodeFirst.get());
        // Turning it on also shows a toast naming what it does not support.
        assertEquals(set.getString(R.string.kNotSupportCaptureAndEnlargeAndFisheye), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTabletLayoutSwitchTurnsItOnAndOffAgain() {
        // Starts from off, so the two clicks switch it on and then off.
        CommonVariables.padVersion.set(false);
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();

        set.findViewById(R.id.pad_version_button).performClick();
        assertTrue(CommonVariables.padVersion.get());
        set.findViewById(R.id.pad_version_button).performClick();
        assertFalse(CommonVariables.padVersion.get());
    }

    /** On a 1080x1920 phone the settings' rows run below the screen: the last one scrolls into view. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theLastRowOfTheSettingsScrollsIntoView() {
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        // The whole window is laid out, so the page's scroll area has a real size.
        layOut(set.getWindow().getDecorView());
        // The Wi-Fi QR row is the last row of the settings page.
        assertTrue(scrolledIntoView(set.findViewById(R.id.wifi_qr_generate_layout)));
    }

    /** The settings hub's rows and links each show a word, and those shown have a size. */
    @Test
    public void everyRowOfTheSettingsShowsItsWord() throws Exception {
        // The stub and account are set up before the try, so the finally block always has a stub
        // to close.
        CloudServer cloud = CloudServer.start();
        SignedInAccount.ann(cloud);
        try {
            SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
            View page = set.getWindow().getDecorView();
            layOut(page);

            int[] rows = {R.id.data_statistics_layout, R.id.wifi_qr_generate_layout, R.id.message_push_follow_layout,
                    R.id.login_country_layout, R.id.generate_qrcode_layout, R.id.custom_voice_layout,
                    R.id.flow_set_btn, R.id.push_config_hint_tv, R.id.device_info_storage,
                    R.id.auto_login_receive_push, R.id.message_push_ly};
            for (int id : rows) {
                View row = set.findViewById(id);
                String name = set.getResources().getResourceEntryName(id);
                assertFalse(name, words(row).replace("|", "").trim().isEmpty());
                // Unlike the More tab check, this uses the row's own visibility flag, not whether
                // it is shown on screen.
                if (row.getVisibility() == View.VISIBLE) {
                    assertTrue(name, row.getWidth() > 0 && row.getHeight() > 0);
                }
            }
            // The statistics row's joined label must equal the statistics string with no other
            // text.
            assertEquals(set.getString(R.string.kDataStatistics), words(set.findViewById(R.id.data_statistics_layout)).replace("|", ""));
        } finally {
            // Logging out and closing the stub here keeps the account and server from reaching
            // later tests, even after a failed check.
            AccountManager.INSTANCE.logout();
            cloud.close();
        }
    }

    /** With push off, the new-ringtone badge stands in the push row, beside its switch, and the notice-sound row's badge is hidden with its row. */
    @Test
    public void withPushOffTheNewRingtoneBadgeStandsInThePushRow() throws Exception {
        CloudServer cloud = CloudServer.start();
        SignedInAccount.ann(cloud);
        try {
            // Push is turned off and a new ringtone is marked before the page is built, so the
            // page reads both on creation.
            LocalInfo.getInstance().setMessagePush(false, false);
            LocalInfo.getInstance().noticeVoice = true;
            SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
            layOut(set.getWindow().getDecorView());
            View badge = set.findViewById(R.id.storage_notice);
            View row = set.findViewById(R.id.message_push_ly);
            // Each array receives a view's x and y in the window; index 1 is y.
            int[] at = new int[2];
            int[] rowAt = new int[2];
            badge.getLocationInWindow(at);
            row.getLocationInWindow(rowAt);
            assertEquals(View.VISIBLE, badge.getVisibility());
            assertTrue(badge.getWidth() > 0 && badge.getHeight() > 0);
            // The badge's top and bottom both fall inside the push row's vertical span.
            assertTrue(at[1] >= rowAt[1] && at[1] + badge.getHeight() <= rowAt[1] + row.getHeight());
            // the notice-sound row's own badge goes with its row, which push off hides
            assertFalse(set.findViewById(R.id.message_push_follow_new).isShown());
        } finally {
            // The flag lives on the shared settings object, so it is cleared again for later
            // tests.
            LocalInfo.getInstance().noticeVoice = false;
            AccountManager.INSTANCE.logout();
            cloud.close();
        }
    }
}
