/*
 * Robolectric tests drive the account safety page, and the More tab entry that opens it, against a
 * local cloud stub that each test starts and closes, logging the app out afterwards. Each test
 * seeds the stub's state, builds activities from the intents the app records, clicks views, and
 * polls the main looper with idleUntil until a view's visibility changes. Results are checked on
 * both sides: on screen, through the resource id of the toggle's background drawable, and in the
 * cloud, through the terminalBinding and terminals fields of the stub's account.
 */
package com.hikvision.hikconnect.account.terminalbind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.hikconnect.account.R;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.login.LoginCtrl;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.pre.model.config.GrayConfigType;
import com.hikvision.hikconnect.sdk.pre.model.user.UserInfo;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Account safety, opened from the More tab: terminal binding switched on and off in the cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AccountSafeActivityTest {
    /**
     * Stub server for the current test. It is started in setUp and closed in tearDown, so no test
     * sees another's state.
     */
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        // Storage permissions are granted on the shadow application before any activity is built,
        // so permission checks made while the pages start find them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cloud = CloudServer.start();
    }

    @After
    public void tearDown() {
        cloud.close();
        // Logging out after the stub is closed leaves the next test without a stored session.
        AccountManager.INSTANCE.logout();
    }

    /**
     * Polls at most 300 rounds, each a 50 ms sleep followed by running the main looper's queued
     * tasks, about 15 seconds in all. The condition is checked before each round, so the method
     * returns at once when it already holds. It never fails by itself on timeout; the assertion
     * that follows the call is what reports it.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int background(View view) {
        // Returns the resource id that the view's background drawable was created from, so tests
        // can compare it with R.drawable.autologin_on or autologin_off.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void theSafetySwitchTurnsTerminalBindingOnAndOff() throws Exception {
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // Registers this device's hardware code as one of the account's terminals.
        cloud.state.addTerminal(ann, LocalInfo.getInstance().getHardwareCode(), "This phone");
        // Sets the stub's gray config value for the TERMINAL_BIND key to 1 before the main screen
        // is built.
        cloud.state.setGrayConfig(GrayConfigType.TERMINAL_BIND.getKey(), 1);
        // The extra carries the MORE tab's ordinal, so the main screen opens on that tab's
        // fragment, which is then found by the tag "MORE".
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)
                .putExtra("intent_tab_type", MainTabActivity.MainMenu.MORE.ordinal());
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, tab).setup().get();
        View more = main.getSupportFragmentManager().findFragmentByTag("MORE").getView();
        View safeEntry = more.findViewById(com.hikvision.hikconnect.localmgt.R.id.account_safe_layout);
        // the tasks that follow a login fetch the gray switches, which show the entry
        LoginCtrl.getInstance().onLogin();
        idleUntil(() -> safeEntry.getVisibility() == View.VISIBLE);

        safeEntry.performClick();
        // Robolectric only records the intent that the click starts. The test checks the intent's
        // target class and builds the page from that same intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AccountSafeActivity.class.getName(), next.getComponent().getClassName());
        AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class, next).setup().get();
        View manage = safe.findViewById(R.id.terminal_manage_layout);
        View toggle = safe.findViewById(R.id.terminal_bind_btn);
        // With binding off, the page hides the manage row. The test waits for that before it reads
        // the toggle's background.
        idleUntil(() -> manage.getVisibility() == View.GONE);
        assertEquals(R.drawable.autologin_off, background(toggle));

        toggle.performClick();
        idleUntil(() -> manage.getVisibility() == View.VISIBLE);
        // The field is read from the stub's account object, so this confirms the request reached
        // the cloud and did not only change the screen.
        assertTrue(ann.terminalBinding);
        assertEquals(R.drawable.autologin_on, background(toggle));

        // switching off is confirmed first
        toggle.performClick();
        // Taps the positive button of the newest alert dialog, which is the switch-off
        // confirmation, before waiting for the row to hide.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> manage.getVisibility() == View.GONE);
        assertFalse(ann.terminalBinding);
        assertEquals(R.drawable.autologin_off, background(toggle));

        // switched on from another phone: the retry reloads the state from the cloud
        ann.terminalBinding = true;
        safe.findViewById(R.id.terminal_bind_retry_iv).performClick();
        idleUntil(() -> manage.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.autologin_on, background(toggle));
        OnScreen.assertShows(safe.findViewById(android.R.id.content), R.id.terminal_manage_layout,
                "Manage trusted terminals");
        ImageView retry = safe.findViewById(R.id.terminal_bind_retry_iv);
        // Width is only positive once the view has been laid out, so this asserts the retry icon
        // is both drawn and given space after the checks above.
        assertTrue(retry.getDrawable() != null && retry.getWidth() > 0);
    }

    /** Binding switched on while the page could not load its status: the switch shows it on. */
    @Test
    public void theSwitchAcceptedBeforeTheStatusLoadedShowsBindingOn() throws Exception {
        // The account is set up in the stub and then the stub is closed, so the page's status
        // request cannot be answered.
        SignedInAccount.ann(cloud);
        cloud.close();
        // The page is built without an intent, directly rather than through the More tab.
        AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        View manage = safe.findViewById(R.id.terminal_manage_layout);
        View toggle = safe.findViewById(R.id.terminal_bind_btn);
        // After the failed load, the manage row ends up hidden. Waiting for that lets the load
        // finish before the direct call below.
        idleUntil(() -> manage.getVisibility() == View.GONE);

        // as the presenter does once the cloud accepted switching binding on
        safe.toggleTerminalBind();
        // One looper pass runs anything the call posted to the main thread before the background
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(R.drawable.autologin_on, background(toggle));
    }

    @Test
    public void bindingSwitchedOnFromAnUntrustedPhoneTrustsItWithTheCodeSent() throws Exception {
        CloudState.Account ann = SignedInAccount.ann(cloud);
        ann.email = "ann@example.com";
        // as an e-mail password login leaves the profile
        UserInfo profile = AccountManager.INSTANCE.getOrCreateUserInfo();
        profile.setLoginmode(2);
        profile.setLoginaccount("ann@example.com");
        AccountManager.INSTANCE.saveUserInfo(profile);
        AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        View manage = safe.findViewById(R.id.terminal_manage_layout);
        View toggle = safe.findViewById(R.id.terminal_bind_btn);
        idleUntil(() -> manage.getVisibility() == View.GONE);

        // the cloud asks to trust this phone first; confirming opens the code pages
        toggle.performClick();
        // The stub answers the switch request asynchronously, so the test polls until a dialog
        // exists instead of reading it at once.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The code-request page is built from the intent that the safety page recorded after the
        // confirmation.
        TerminalValidateCodeGetActivity codeGet = Robolectric.buildActivity(TerminalValidateCodeGetActivity.class,
                shadowOf(safe).getNextStartedActivity()).setup().get();
        // The hint text carries the login account saved in the profile above.
        assertEquals("A verification code will be sent to the email ann@example.com.",
                ((TextView) codeGet.findViewById(R.id.terminal_validate_hint_tv)).getText().toString());
        codeGet.findViewById(R.id.terminal_validate_next).performClick();
        // A one-element array lets the lambda store the intent it finds, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(codeGet).getNextStartedActivity()) != null);
        TerminalValidateCompleteActivity complete = Robolectric.buildActivity(TerminalValidateCompleteActivity.class,
                next[0]).setup().get();
        ((EditText) complete.findViewById(R.id.terminal_validate_code_et)).setText(
                cloud.state.verifyCode("TERMINAL_BIND:ann"));
        // The code typed in is the one the stub holds for the "TERMINAL_BIND:ann" key, so the
        // completion request carries the code the stub expects.
        complete.findViewById(R.id.terminal_validate_complete).performClick();
        // The check runs on the safety page built earlier; its manage row shows once binding is
        // on.
        idleUntil(() -> manage.getVisibility() == View.VISIBLE);

        // The latest toast's text is the assertion message, so a failed count also shows what the
        // app reported.
        assertEquals(String.valueOf(ShadowToast.getTextOfLatestToast()), 1, ann.terminals.size());
        // The only terminal is this device, identified by its hardware code.
        assertEquals(LocalInfo.getInstance().getHardwareCode(), ann.terminals.get(0).sign);
        assertTrue(ann.terminalBinding);
        assertEquals(R.drawable.autologin_on, background(toggle));
    }
}
