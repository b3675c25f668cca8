/*
 * Drives the test menu activity in Robolectric. One test matches each control id to its label. One
 * checks that Clear session wipes only the access session. One checks that the new-push switch
 * keeps its state when a session button is pressed. Each test builds a fresh activity with
 * setup(), but the session and the push flag are read through static holders
 * (AccountManager.INSTANCE, CommonVariables). So each test sets the value it depends on before it
 * builds the page.
 */
package com.hikvision.hikconnect.test;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.restful.YSNetSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The test menu, opened from the More tab's test button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class HikTestActivityTest {

    @Test
    public void everyButtonAndTheSwitchShowTheirWord() {
        HikTestActivity tests = Robolectric.buildActivity(HikTestActivity.class).setup().get();
        View page = tests.findViewById(android.R.id.content);
        // The two arrays are parallel, and controls[i] must show words[i]. Both hold 19 entries,
        // so a new button needs its id and its label added at the same index.
        int[] controls = {R.id.activate_state, R.id.app_market_evaluate_reset, R.id.change_api_btn,
                R.id.clear_area_id_btn, R.id.clear_rfsession, R.id.clear_session, R.id.entrance_finger_reset,
                R.id.invalid_rfsession, R.id.invalid_session, R.id.many_request_btn, R.id.pass_through_is_api_test,
                R.id.play_type_setting, R.id.playback_debug, R.id.push_info, R.id.push_type_test,
                R.id.react_native_bundle_info, R.id.saas_api_test, R.id.stream_save, R.id.switch_new_push};
        String[] words = {"Device activation", "Reset app rating", "Select API domain",
                "Clear area ID", "Clear refresh session", "Clear session", "Show the fingerprint prompt again",
                "Invalid refresh session", "Invalid session", "Many requests", "ISAPI pass-through",
                "Play type", "Playback debug", "Push address", "Push platform",
                "React Native bundles", "SaaS environment", "Save raw stream", "New push SDK"};
        // The loop is bounded by controls.length, so a words array shorter than controls throws an
        // index error instead of skipping a check.
        for (int i = 0; i < controls.length; i++) {
            assertShows(page, controls[i], words[i]);
        }
    }

    @Test
    public void clearSessionEmptiesTheStoredSessionAndKeepsTheRefreshSession() {
        // The session is saved before the activity is built because the session text view already
        // reads s1 straight after setup.
        AccountManager.INSTANCE.saveSession("s1", "r1");
        HikTestActivity tests = Robolectric.buildActivity(HikTestActivity.class).setup().get();
        assertEquals("s1", ((TextView) tests.findViewById(R.id.session_tv)).getText().toString());

        tests.findViewById(R.id.clear_session).performClick();

        assertNull(YSNetSDK.getInstance().getSessionId());
        // read back from storage
        AccountManager.userInfo = null;
        // The cleared session comes back as an empty string rather than null, while the refresh
        // session r1 saved with it survives the clear.
        assertEquals("", AccountManager.INSTANCE.getUserSessionId());
        assertEquals("r1", AccountManager.INSTANCE.getRfSessionId());
    }

    @Test
    public void theNewPushSwitchStaysOnWhenASessionButtonIsPressed() {
        // Forcing the flag off first means the single click below must turn it on, whatever an
        // earlier test left in this shared flag.
        CommonVariables.useNewPushSdk.set(false);
        HikTestActivity tests = Robolectric.buildActivity(HikTestActivity.class).setup().get();
        Switch newPush = tests.findViewById(R.id.switch_new_push);
        newPush.performClick();
        assertTrue(CommonVariables.useNewPushSdk.get());

        // Clear refresh session is one of the session buttons, and pressing it must leave both the
        // switch's checked state and the stored flag on.
        tests.findViewById(R.id.clear_rfsession).performClick();

        assertTrue(newPush.isChecked());
        assertTrue(CommonVariables.useNewPushSdk.get());
    }
}
