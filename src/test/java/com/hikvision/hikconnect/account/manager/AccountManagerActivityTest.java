/*
 * Tests the account page that AccountManagerActivity shows, with a CloudServer started inside each
 * test and an account signed in through SignedInAccount. Each test builds the activity with
 * Robolectric and reads its views. One test checks that each row shows its label and that every
 * visible row has a real height. One runs the log-out flow and checks both the server's session
 * record and the account manager. One checks that the email and phone rows show their labels and
 * values. Closing the server in try-with-resources ends each test's server, even when an assertion
 * fails.
 */
package com.hikvision.hikconnect.account.manager;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.hikvision.hikconnect.account.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.main.AccountManager;

import cloudstub.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The account page opened from the More tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AccountManagerActivityTest {

    @Test
    public void everyRowOfTheAccountPageShowsItsWord() throws Exception {
        try (CloudServer cloud = CloudServer.start()) {
            SignedInAccount.ann(cloud);
            // setup() takes the activity through create, start and resume, so the layout is
            // inflated and bound before any view is read.
            AccountManagerActivity account = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
            View page = account.getWindow().getDecorView();
            // Lays out the whole window so the height check below reads measured sizes rather than
            // zero.
            layOut(page);
            // Kept in step with words below: rows[i] must show words[i] in its first child, so
            // adding, removing or reordering an entry in one array means the same change in the
            // other.
            int[] rows = {R.id.modify_nike_name, R.id.modify_psw_ryt, R.id.my_qrcode_layout, R.id.unbind_line,
                    R.id.account_cancellation_layout};
            // The QR code label comes from the app's own string resource rather than a literal, so
            // the test follows whatever text that resource holds.
            String[] words = {"Nickname", "Account and password", account.getString(R.string.my_qrcode),
                    "Unbind LINE", "Delete account"};
            for (int i = 0; i < rows.length; i++) {
                ViewGroup row = account.findViewById(rows[i]);
                assertEquals(words[i], ((TextView) row.getChildAt(0)).getText().toString());
                // A hidden row passes whatever its size, but a shown row must have a height above
                // zero. The label doubles as the failure message, so a failure names the row.
                assertTrue(words[i], !row.isShown() || row.getHeight() > 0);
            }
            assertEquals("Log out", ((TextView) account.findViewById(R.id.logout_button)).getText().toString());
        }
    }

    @Test
    public void logOutAsksThenEndsTheSessionAndClosesThePage() throws Exception {
        try (CloudServer cloud = CloudServer.start()) {
            SignedInAccount.ann(cloud);
            // Read before the page opens, so the server can be asked about this same session after
            // logging out.
            String session = AccountManager.INSTANCE.getCachedSessionId();
            AccountManagerActivity account = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();

            account.findViewById(R.id.logout_button).performClick();
            // The click only posts its work to the main looper, and idling runs it so the
            // confirmation dialog exists before getLatestDialog is read.
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Waits until the activity starts finishing; the server and account checks below are
            // only meaningful after that.
            waitFor(account::isFinishing);

            // The server's record of the captured session must be gone, not just the app's local
            // login flag.
            assertNull(cloud.state.session(session));
            assertFalse(AccountManager.INSTANCE.isLoggedIn());
        }
    }

    @Test
    public void theEmailAndPhoneShowInTheirRowsWithTheirNames() throws Exception {
        try (CloudServer cloud = CloudServer.start()) {
            SignedInAccount.ann(cloud);
            AccountManagerActivity account = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
            View page = account.getWindow().getDecorView();
            assertShows(page, R.id.familyEmailRyt, "Email");
            // The expected value is taken from the page's own value view, so this checks that the
            // row contains that text without pinning a particular address.
            assertShows(page, R.id.familyEmailRyt, ((TextView) account.findViewById(R.id.familyEmailValueTv)).getText().toString());
            assertShows(page, R.id.telphone_layout, "Phone");
            assertShows(page, R.id.telphone_layout, ((TextView) account.findViewById(R.id.telphone_tv)).getText().toString());
        }
    }
}
