/*
 * Tests the login screen against a CloudServer that holds account ann with password secret in area
 * 1. setUp points the app at that server and builds a fresh LoginActivity for each test. Most
 * tests go through logIn, which types the credentials in mail mode, clicks login and polls until
 * another activity starts or a toast shows. Flags set on ann in server state (captchaRequired,
 * terminalBinding, maxTerminals, needTrans, the transfer fields) choose the branch the login
 * takes. Each test follows its branch by building every started activity from its intent and
 * reading verification codes back from server state.
 */
package com.hikvision.hikconnect.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.os.Looper;
import android.widget.EditText;
import androidx.viewpager.widget.ViewPager;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.account.password.RetrievePwdStepOneActivity;
import com.hikvision.hikconnect.account.policy.MigrationActivity;
import com.hikvision.hikconnect.account.terminalbind.TerminalListActivity;
import com.hikvision.hikconnect.account.terminalbind.TerminalValidateCodeGetActivity;
import com.hikvision.hikconnect.account.terminalbind.TerminalValidateCompleteActivity;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.main.TerminalBindManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import java.time.Duration;
import java.util.Arrays;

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

/** The login screen against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class LoginActivityTest {
    private CloudServer cloud;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cloud = CloudServer.start();
        cloud.state.addArea(1, "Home", "1");
        // areaId 1 ties ann to the area just added, which saveArea below also stores on the app
        // side with the server URL as both domains.
        cloud.state.addAccount("ann", "secret").areaId = 1;
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        RetrofitFactory.clearCache();
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
        // Built last, so the URL, the cleared cache and the saved area are already in place when
        // the activity starts.
        login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
    }

    @After
    public void tearDown() {
        cloud.close();
        // The account manager keeps the session in memory; the next test starts as a new process.
        AccountManager.INSTANCE.logout();
    }

    /**
     * Selects the mail mode icon first, then types both fields and clicks login. Returns the next
     * started intent, or null when only a toast or a dialog follows.
     */
    private Intent logIn(String account, String password) throws InterruptedException {
        login.findViewById(R.id.mail_mode_icon).performClick();
        ((EditText) login.findViewById(R.id.account_text)).setText(account);
        ((EditText) login.findViewById(R.id.password_text)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        Intent next = null;
        // Up to 150 rounds of 100 ms, about 15 s; a toast also ends the wait, so a refused login
        // returns quickly. A dialog does not end it, so tests that expect a dialog wait the full
        // time unless a toast also shows.
        for (int i = 0; i < 150 && next == null && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(login).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void theLoginIconsShowAndTheModeInUseLooksOther() {
        assertTrue(((ImageView) login.findViewById(R.id.close_button)).getDrawable() != null);
        // Records the phone icon's tint in the current mode, which must differ from the mail
        // icon's.
        int phone = colour(R.id.phone_mode_icon);
        assertNotEquals(phone, colour(R.id.mail_mode_icon));
        // Clicks whichever of the two icons is enabled. Either click changes the mode, so the
        // phone icon's tint must change from the value recorded above.
        login.findViewById(login.findViewById(R.id.phone_mode_icon).isEnabled() ? R.id.phone_mode_icon : R.id.mail_mode_icon)
                .performClick();
        assertNotEquals(phone, colour(R.id.phone_mode_icon));
    }

    /**
     * The icon must have a tint list. The colour returned is the one that list gives for the
     * view's current drawable state, with 0 when no state matches.
     */
    private int colour(int icon) {
        ImageView view = login.findViewById(icon);
        assertNotNull(view.getDrawable());
        return view.getImageTintList().getColorForState(view.getDrawableState(), 0);
    }

    @Test
    public void anEmptyAccountIsRefused() throws Exception {
        // A single space counts as an empty account, so the check ignores whitespace.
        assertNull(logIn(" ", "secret"));

        assertEquals(login.getString(R.string.login_user_name_is_null), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyPasswordIsRefused() throws Exception {
        assertNull(logIn("ann", ""));

        assertEquals(login.getString(R.string.login_password_is_null), ShadowToast.getTextOfLatestToast());
        assertEquals("Password", String.valueOf(((EditText) login.findViewById(R.id.password_text)).getHint()));
    }

    @Test
    public void theRightPasswordOpensTheMainTab() throws Exception {
        Intent next = logIn("ann", "secret");

        // The latest toast text is the failure message, so a login that does not reach the main
        // tab reports what the app showed.
        assertEquals(String.valueOf(ShadowToast.getTextOfLatestToast()),
                MainTabActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        assertNull(logIn("ann", "wrong"));

        assertEquals(login.getString(R.string.login_password_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGuestLoginOpensTheMainTabAsANewGuest() throws Exception {
        cloud.state.setGuestEnabled(true);
        login.findViewById(R.id.guest_login).performClick();
        Intent next = null;
        // Waits up to 200 rounds of 50 ms, about 10 s, for the guest registration and login to
        // start the next activity.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(login).getNextStartedActivity();
        }

        assertEquals(String.valueOf(ShadowToast.getTextOfLatestToast()),
                MainTabActivity.class.getName(), next.getComponent().getClassName());
        // the guest account the app registered and logged in with
        assertNotNull(cloud.state.findAccount(LocalInfo.getSessionToken()));
    }

    @Test
    public void aNewPhoneLogsInWithTheCodeSentToTheAccount() throws Exception {
        CloudState.Account ann = cloud.state.findAccount("ann");
        // An e-mail plus terminalBinding makes the server ask this new phone to be confirmed.
        // logIn returns null because a dialog follows, not a new activity.
        ann.email = "ann@example.com";
        ann.terminalBinding = true;
        assertNull(logIn("ann", "secret"));

        // the login asks to confirm this phone by a code
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Builds the code request page from the intent the dialog's positive button started.
        TerminalValidateCodeGetActivity codeGet = Robolectric.buildActivity(TerminalValidateCodeGetActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        codeGet.findViewById(R.id.terminal_validate_next).performClick();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(codeGet).getNextStartedActivity();
        }
        TerminalValidateCompleteActivity complete = Robolectric.buildActivity(TerminalValidateCompleteActivity.class,
                next).setup().get();
        ((EditText) complete.findViewById(R.id.terminal_validate_code_et)).setText(
                cloud.state.verifyCode("TERMINAL_BIND:ann"));
        complete.findViewById(R.id.terminal_validate_complete).performClick();
        next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(complete).getNextStartedActivity();
        }

        assertEquals(String.valueOf(ShadowToast.getTextOfLatestToast()),
                MainTabActivity.class.getName(), next.getComponent().getClassName());
        // The first terminal the server bound for ann carries this device's hardware code, which
        // shows the phone itself was bound.
        assertEquals(LocalInfo.getInstance().getHardwareCode(), ann.terminals.get(0).sign);
    }

    @Test
    public void tooManyTerminalsOpensTheBoundTerminalsToUnbind() throws Exception {
        CloudState.Account ann = cloud.state.findAccount("ann");
        ann.email = "ann@example.com";
        ann.terminalBinding = true;
        // With maxTerminals 1 and one terminal already bound, there is no room for this phone.
        ann.maxTerminals = 1;
        cloud.state.addTerminal(ann, "TABLET0001", "Old tablet");
        assertNull(logIn("ann", "secret"));

        // the login is refused for too many terminals; confirming opens the bound terminals
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(TerminalListActivity.class.getName(), next.getComponent().getClassName());
        // The login records in the shared TerminalBindManager where the list was launched from,
        // and this path sets 4.
        assertEquals(4, TerminalBindManager.getInstance().launchFrom);
        TerminalListActivity list = Robolectric.buildActivity(TerminalListActivity.class, next).setup().get();

        // The count label is the string formatted with 1, the one bound terminal.
        assertEquals(list.getString(R.string.terminal_bind_current_count, 1),
                ((TextView) list.findViewById(R.id.terminal_device_count_tv)).getText().toString());
        // deviceInfoList holds the server's bound terminals, so the old tablet's sign is first.
        assertEquals("TABLET0001", TerminalBindManager.getInstance().deviceInfoList.get(0).getSign());
    }

    @Test
    public void tooManyTerminalsAfterTheImageCodeOpensTheBoundTerminals() throws Exception {
        CloudState.Account ann = cloud.state.findAccount("ann");
        ann.captchaRequired = true;
        ann.email = "ann@example.com";
        ann.terminalBinding = true;
        ann.maxTerminals = 1;
        cloud.state.addTerminal(ann, "TABLET0001", "Old tablet");
        // With captchaRequired set, logIn returns the image-code page's intent, and the page is
        // built from it.
        LoginNeedVerifyCodeActivity verify = Robolectric.buildActivity(LoginNeedVerifyCodeActivity.class,
                logIn("ann", "secret")).setup().get();
        // The server keys the image code by CAPTCHA: plus this device's hardware code.
        String captchaKey = "CAPTCHA:" + LocalInfo.getInstance().getHardwareCode();
        String captcha = null;
        for (int i = 0; i < 200 && captcha == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            captcha = cloud.state.verifyCode(captchaKey);
        }
        ((EditText) verify.findViewById(R.id.verify_code_et)).setText(captcha);
        verify.findViewById(R.id.certain_btn).performClick();
        // Waits up to about 10 s for the refusal dialog that the login with the image code shows.
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // the login with the image code is refused for too many terminals; confirming opens them
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(verify).getNextStartedActivity();
        assertEquals(TerminalListActivity.class.getName(), next.getComponent().getClassName());
        TerminalListActivity list = Robolectric.buildActivity(TerminalListActivity.class, next).setup().get();

        assertEquals(list.getString(R.string.terminal_bind_current_count, 1),
                ((TextView) list.findViewById(R.id.terminal_device_count_tv)).getText().toString());
        assertEquals("TABLET0001", TerminalBindManager.getInstance().deviceInfoList.get(0).getSign());
        // the cloud did not trust this phone
        assertEquals(1, ann.terminals.size());
    }

    @Test
    public void anAccountToMigrateAgreesMovesAndLogsIn() throws Exception {
        CloudState.Account ann = cloud.state.findAccount("ann");
        ann.needTrans = true;
        Intent next = logIn("ann", "secret");

        // the login opens the migration with what was typed (no phone code in e-mail mode)
        assertEquals(MigrationActivity.class.getName(), next.getComponent().getClassName());
        // No code extra is expected, since the login was typed in mail mode.
        assertNull(next.getStringExtra(MigrationActivity.keyCode));
        assertEquals("ann", next.getStringExtra(MigrationActivity.keyAccount));
        assertEquals("secret", next.getStringExtra(MigrationActivity.keyPassword));
        MigrationActivity migration = Robolectric.buildActivity(MigrationActivity.class, next).setup().get();
        ViewPager pager = migration.findViewById(R.id.view_pager);
        // Agrees on the first page, then waits until the pager has moved off page 0 before
        // agreeing on the second.
        migration.getPagerAdapter().getItem(0).requireView().findViewById(R.id.agree_btn).performClick();
        for (int i = 0; i < 200 && pager.getCurrentItem() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        migration.getPagerAdapter().getItem(1).requireView().findViewById(R.id.agree_btn).performClick();
        next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(migration).getNextStartedActivity();
        }

        assertEquals(String.valueOf(ShadowToast.getTextOfLatestToast()),
                MainTabActivity.class.getName(), next.getComponent().getClassName());
        // Both agreements reach the server: the policy is marked agreed and the account no longer
        // needs the move.
        assertTrue(ann.policyAgreed);
        assertFalse(ann.needTrans);
    }

    @Test
    public void aLoginAskedForTheImageCodeGoesOnWithIt() throws Exception {
        // Only the captcha flag is set, so once the image code is accepted the login should reach
        // the main tab.
        cloud.state.findAccount("ann").captchaRequired = true;
        Intent next = logIn("ann", "secret");

        LoginNeedVerifyCodeActivity verify = Robolectric.buildActivity(LoginNeedVerifyCodeActivity.class, next)
                .setup().get();
        String captcha = null;
        for (int i = 0; i < 200 && captcha == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            captcha = cloud.state.verifyCode("CAPTCHA:" + LocalInfo.getInstance().getHardwareCode());
        }
        ((EditText) verify.findViewById(R.id.verify_code_et)).setText(captcha);
        verify.findViewById(R.id.certain_btn).performClick();
        next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(verify).getNextStartedActivity();
        }

        assertEquals(String.valueOf(ShadowToast.getTextOfLatestToast()),
                MainTabActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theForgottenPasswordMenusPhoneItemOpensThePhoneReset() throws Exception {
        login.findViewById(R.id.forget_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The phone item is looked up by its text, not its position, so the menu's order does not
        // matter.
        CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(
                Arrays.asList(items).indexOf(login.getString(R.string.forget_pwd_by_phone)));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(login).getNextStartedActivity();

        // the reset page in its phone form (type 1: region code and phone number)
        assertEquals(RetrievePwdStepOneActivity.class.getName(), next.getComponent().getClassName());
        // Default 2 means a missing extra fails the check, because the page must receive exactly
        // 1.
        assertEquals(1, next.getIntExtra("com.hikvision.hikconnect.EXTRA_FIND_PWD_TYPE", 2));
    }

    @Test
    public void anAccountBeingMovedWaitsForTheMoveThenLogsIn() throws Exception {
        CloudState.Account ann = cloud.state.findAccount("ann");
        ann.transferringToStandaloneRegion = true;
        ann.transferPercent = 40;
        // Typed by hand instead of through logIn, so the test can inspect the dialog while the
        // login is still pending.
        login.findViewById(R.id.mail_mode_icon).performClick();
        ((EditText) login.findViewById(R.id.account_text)).setText("ann");
        ((EditText) login.findViewById(R.id.password_text)).setText("secret");
        login.findViewById(R.id.login_button).performClick();

        // the transfer dialog shows its words and the cloud's progress
        OnScreen.waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("show user transferring") != null);
        ProgressBar bar = login.getSupportFragmentManager().findFragmentByTag("show user transferring")
                .requireView().findViewById(R.id.transferring_progress);
        // The bar must become determinate and show the server's 40 percent.
        OnScreen.waitFor(() -> bar.getProgress() == 40 && !bar.isIndeterminate());
        assertTrue(OnScreen.words((android.view.View) bar.getParent())
                .contains("|" + login.getString(R.string.user_transferring) + "|"));

        // once the move is done the dialog closes and the login is tried again
        ann.transferPercent = 100;
        // Advances the main looper clock 3 s, so delayed work posted there can run after the
        // percent is set to 100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        OnScreen.waitFor(bar::isIndeterminate);
        // Another 1.5 s of looper time. peekNextStartedActivity does not consume the intent, so
        // getNextStartedActivity below still returns it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        OnScreen.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainTabActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertNull(login.getSupportFragmentManager().findFragmentByTag("show user transferring"));
    }
}
