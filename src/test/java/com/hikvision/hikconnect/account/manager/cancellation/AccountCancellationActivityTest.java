/*
 * Tests deleting the account, starting from the profile page and moving through three later
 * screens: the cancellation page, the verification-code page and the success page. Each screen is
 * built with Robolectric from the intent the previous one started, which nextOf collects. Dialogs
 * and intents appear only after server replies, so waitFor pumps the main looper until they do.
 * The verification code is read from the server's state, and the test ends by checking that the
 * server no longer has the account. setUp signs the account in and gives it an email address, and
 * tearDown closes the server and logs out.
 */
package com.hikvision.hikconnect.account.manager.cancellation;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.hikvision.hikconnect.account.R;
import com.hikvision.hikconnect.account.manager.AccountManagerActivity;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.main.AccountManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Deleting the account from the profile: with the code the cloud sent, the cloud drops the account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AccountCancellationActivityTest {
    private CloudServer cloud;
    private CloudState.Account ann;

    @Before
    public void setUp() throws Exception {
        // Grants both storage permissions to the test application before any screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cloud = CloudServer.start();
        ann = SignedInAccount.ann(cloud);
        ann.email = "ann@example.com";
    }

    @After
    public void tearDown() {
        cloud.close();
        AccountManager.INSTANCE.logout();
    }

    /**
     * Polls value up to 200 times, 50 ms apart (about 10 s), and returns the first non-null
     * result, or null on timeout. The value is read before any sleep, so a result that is already
     * there returns at once.
     */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        T result = null;
        for (int i = 0; i < 200 && (result = value.get()) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each started screen can be
     * collected only once. Callers keep the result instead of asking again.
     */
    private static Intent nextOf(Activity activity) throws InterruptedException {
        return waitFor(() -> shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theAccountIsDeletedWithTheCodeSent() throws Exception {
        AccountManagerActivity profile = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        profile.findViewById(R.id.account_cancellation_layout).performClick();
        Intent next = nextOf(profile);
        assertEquals(AccountCancellationActivity.class.getName(), next.getComponent().getClassName());
        // Built from the captured intent, so any extras the profile page put in it reach the
        // cancellation page.
        AccountCancellationActivity cancellation = Robolectric.buildActivity(AccountCancellationActivity.class, next)
                .setup().get();
        assertShows(cancellation.findViewById(android.R.id.content), R.id.cancellation_tv, "Cancel account");
        cancellation.findViewById(R.id.cancellation_tv).performClick();
        // the cloud finds no device bound: confirming asks for the code
        AlertDialog confirm = waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        // The latest toast text is the failure message, so a server error shows up in the test
        // report instead of a bare null.
        assertNotNull(String.valueOf(ShadowToast.getTextOfLatestToast()), confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next = nextOf(cancellation);
        assertNotNull(String.valueOf(ShadowToast.getTextOfLatestToast()), next);
        assertEquals(CancellationVerificationActivity.class.getName(), next.getComponent().getClassName());

        CancellationVerificationActivity verification = Robolectric.buildActivity(
                CancellationVerificationActivity.class, next).setup().get();
        assertEquals("Verification code", String.valueOf(((EditText) verification.findViewById(R.id.ver_code_et)).getHint()));
        ((EditText) verification.findViewById(R.id.ver_code_et)).setText(cloud.state.verifyCode("USER_DELETE:ann"));
        assertShows(verification.findViewById(android.R.id.content), R.id.cancellation_btn, "Confirm");
        verification.findViewById(R.id.cancellation_btn).performClick();
        next = nextOf(verification);

        assertEquals(String.valueOf(ShadowToast.getTextOfLatestToast()),
                CancellationSuccessActivity.class.getName(), next.getComponent().getClassName());
        // The server must no longer find the account, not just show the success screen.
        assertNull(cloud.state.findAccount("ann"));
        CancellationSuccessActivity success = Robolectric.buildActivity(CancellationSuccessActivity.class, next)
                .setup().get();
        assertShows(success.findViewById(android.R.id.content), R.id.cancellation_btn, "OK");
    }
}
