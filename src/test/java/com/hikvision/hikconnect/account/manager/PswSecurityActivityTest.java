/*
 * Tests the three-step password change in PswSecurityActivity against a CloudServer whose
 * signed-in account starts with a known old password. The change helper fills each step's field
 * and presses the title bar's first button after each one. It then pumps the main looper until a
 * toast appears. The tests read that toast and try logging in through LoginRepository, to check
 * whether the server holds the new password or still the old one. setUp also points the app's
 * custom server address at the running server, and tearDown closes it and logs out so the next
 * test starts signed out.
 */
package com.hikvision.hikconnect.account.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.hikvision.hikconnect.account.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.user.LoginRepository;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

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

/** Changing the account's password in its three steps: the cloud takes the new one, which logs in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class PswSecurityActivityTest {
    /**
     * One server per test, started in setUp and closed in tearDown.
     */
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // The old password the tests type must match this value for the change to succeed.
        ann.password = "Oldpass123";
        // an address without the trailing slash, as the app's own server settings hold it (the
        // restful client adds "/api/...")
        LocalInfo.getInstance().setCustomServerUrl(cloud.url().substring(0, cloud.url().length() - 1));
    }

    @After
    public void tearDown() {
        cloud.close();
        // Clears the app's login so a later test signs in from scratch.
        AccountManager.INSTANCE.logout();
    }

    /** Types the steps' passwords, each followed by the title bar's button. */
    private PswSecurityActivity change(String old, String newPassword) throws InterruptedException {
        // The same title bar button advances every step, so it is looked up once and clicked three
        // times.
        PswSecurityActivity activity = Robolectric.buildActivity(PswSecurityActivity.class).setup().get();
        ViewGroup titleButtons = activity.findViewById(R.id.title_right_layout);
        ((EditText) activity.findViewById(R.id.input_old_pwd_et)).setText(old);
        titleButtons.getChildAt(0).performClick();
        ((EditText) activity.findViewById(R.id.input_new_pwd_et)).setText(newPassword);
        titleButtons.getChildAt(0).performClick();
        ((EditText) activity.findViewById(R.id.confirm_new_pwd_et)).setText(newPassword);
        // Cleared before the final click, so the wait below stops on the toast this submission
        // produces and not on an earlier one.
        ShadowToast.reset();
        titleButtons.getChildAt(0).performClick();
        // Polls up to 200 times, 50 ms apart (about 10 s). The sleep lets the request run on its
        // own thread, and idle runs any callbacks it posted to the main looper. On timeout the
        // activity is still returned, and the caller's toast assertion then fails.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** Each step shows its own field alone, and the field says what goes in it. */
    @Test
    public void eachStepShowsOnlyItsOwnField() {
        PswSecurityActivity activity = Robolectric.buildActivity(PswSecurityActivity.class).setup().get();
        int[] fields = {R.id.input_old_pwd_et, R.id.input_new_pwd_et, R.id.confirm_new_pwd_et};
        String[] hints = {"Old password", "New password", "Confirm new password"};
        // At step s, only fields[s] may be shown. For example, at step 1 the old and confirm
        // fields are hidden and the new-password field is shown.
        for (int step = 0; step < fields.length; step++) {
            for (int i = 0; i < fields.length; i++) {
                assertEquals(hints[i], i == step, activity.findViewById(fields[i]).isShown());
            }
            EditText field = activity.findViewById(fields[step]);
            assertEquals(hints[step], String.valueOf(field.getHint()));
            // Only the first two steps are advanced; the third is checked but never submitted, so
            // this test sends nothing to the server.
            if (step < 2) {
                field.setText(step == 0 ? "Oldpass123" : "Newpass456");
                ((ViewGroup) activity.findViewById(R.id.title_right_layout)).getChildAt(0).performClick();
            }
        }
    }

    @Test
    public void theNewPasswordLogsIn() throws Exception {
        PswSecurityActivity activity = change("Oldpass123", "Newpass456");

        assertEquals(activity.getString(R.string.modify_password_success), ShadowToast.getTextOfLatestToast());
        // A fresh login with the new password must give a non-null remote result, which shows that
        // the server stored it.
        assertNotNull(LoginRepository.loginWithCredentials(null, "ann", "Newpass456", null).remote());
    }

    @Test
    public void aWrongOldPasswordIsRefused() throws Exception {
        PswSecurityActivity activity = change("Wrongpass1", "Newpass456");

        assertEquals(activity.getString(R.string.old_password_error), ShadowToast.getTextOfLatestToast());
        // The old password must still log in, which shows that the refused attempt left the
        // server's account unchanged.
        assertNotNull(LoginRepository.loginWithCredentials(null, "ann", "Oldpass123", null).remote());
    }
}
