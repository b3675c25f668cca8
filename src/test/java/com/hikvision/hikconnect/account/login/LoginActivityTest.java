package com.hikvision.hikconnect.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.account.terminalbind.TerminalValidateCodeGetActivity;
import com.hikvision.hikconnect.account.terminalbind.TerminalValidateCompleteActivity;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import cloudstub.CloudServer;
import cloudstub.CloudState;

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
        cloud.state.addAccount("ann", "secret").areaId = 1;
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        RetrofitFactory.clearCache();
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
        login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
    }

    @After
    public void tearDown() {
        cloud.close();
        // The account manager keeps the session in memory; the next test starts as a new process.
        AccountManager.INSTANCE.logout();
    }

    private Intent logIn(String account, String password) throws InterruptedException {
        login.findViewById(R.id.mail_mode_icon).performClick();
        ((EditText) login.findViewById(R.id.account_text)).setText(account);
        ((EditText) login.findViewById(R.id.password_text)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        Intent next = null;
        for (int i = 0; i < 50 && next == null && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(login).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void anEmptyAccountIsRefused() throws Exception {
        assertNull(logIn(" ", "secret"));

        assertEquals(login.getString(R.string.login_user_name_is_null), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRightPasswordOpensTheMainTab() throws Exception {
        Intent next = logIn("ann", "secret");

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
        ann.email = "ann@example.com";
        ann.terminalBinding = true;
        assertNull(logIn("ann", "secret"));

        // the login asks to confirm this phone by a code
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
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
        assertEquals(LocalInfo.getInstance().getHardwareCode(), ann.terminals.get(0).sign);
    }

    @Test
    public void aLoginAskedForTheImageCodeGoesOnWithIt() throws Exception {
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
}
