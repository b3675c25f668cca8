/*
 * Follows a login through the image-code screen into phone confirmation against a CloudServer
 * holding ann with password secret in area 1. The test turns on captchaRequired and
 * terminalBinding for ann, logs in from LoginActivity, and builds each started page from its
 * intent. On the way it checks the visible labels and hints, and reads the image code and the bind
 * code back from server state. It ends expecting MainTabActivity, with this device's hardware code
 * as ann's first bound terminal. nextStarted is the shared wait between pages.
 */
package com.hikvision.hikconnect.account.login;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.account.terminalbind.TerminalValidateCodeGetActivity;
import com.hikvision.hikconnect.account.terminalbind.TerminalValidateCompleteActivity;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.main.OnScreen;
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

/** The image-code screen the login opens, and the verification it leads on to, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class LoginNeedVerifyCodeActivityTest {
    private CloudServer cloud;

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
    }

    @After
    public void tearDown() {
        cloud.close();
        AccountManager.INSTANCE.logout();
    }

    /**
     * Up to 300 rounds of 50 ms sleep plus a main-looper idle, about 15 s, until the given
     * activity has started another. The intent is popped, so a later call will not see it again;
     * the result is null on timeout.
     */
    private static Intent nextStarted(android.app.Activity from) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void aNewPhoneAfterTheImageCodeLogsInWithTheCodeSentToTheAccount() throws Exception {
        CloudState.Account ann = cloud.state.findAccount("ann");
        ann.captchaRequired = true;
        ann.email = "ann@example.com";
        ann.terminalBinding = true;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        // Mail mode, so the account field takes the name ann.
        login.findViewById(R.id.mail_mode_icon).performClick();
        ((EditText) login.findViewById(R.id.account_text)).setText("ann");
        ((EditText) login.findViewById(R.id.password_text)).setText("secret");
        login.findViewById(R.id.login_button).performClick();
        LoginNeedVerifyCodeActivity verify = Robolectric.buildActivity(LoginNeedVerifyCodeActivity.class,
                nextStarted(login)).setup().get();
        // The expected words are literal English text, so they match the default English
        // resources.
        assertShows(verify.findViewById(android.R.id.content), R.id.cancel_btn, "Cancel");
        assertShows(verify.findViewById(android.R.id.content), R.id.certain_btn, "OK");
        assertShows(verify.findViewById(android.R.id.content), R.id.reset_tv, "Refresh");
        assertEquals("Verification code", String.valueOf(((EditText) verify.findViewById(R.id.verify_code_et)).getHint()));
        String captcha = null;
        for (int i = 0; i < 300 && captcha == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // The image code is keyed by CAPTCHA: plus this device's hardware code, and it appears
            // once the page has requested it.
            captcha = cloud.state.verifyCode("CAPTCHA:" + LocalInfo.getInstance().getHardwareCode());
        }
        ((EditText) verify.findViewById(R.id.verify_code_et)).setText(captcha);
        // Views have no width until laid out, so layout runs before the clear icon's width is read
        // after typing the code.
        OnScreen.layOut(verify.findViewById(android.R.id.content));
        ImageView clear = verify.findViewById(R.id.delete_image);
        assertTrue(clear.getDrawable() != null && clear.getWidth() > 0);
        verify.findViewById(R.id.certain_btn).performClick();
        // Waits up to about 15 s for the dialog that follows submitting the image code.
        for (int i = 0; i < 300 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // the login with the image code asks to confirm this phone by a code sent to the account
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The code request page is built from the intent the dialog's positive button started on
        // the image-code page.
        TerminalValidateCodeGetActivity codeGet = Robolectric.buildActivity(TerminalValidateCodeGetActivity.class,
                shadowOf(verify).getNextStartedActivity()).setup().get();
        assertShows(codeGet.findViewById(android.R.id.content), R.id.terminal_validate_next, "Next");
        codeGet.findViewById(R.id.terminal_validate_next).performClick();
        TerminalValidateCompleteActivity complete = Robolectric.buildActivity(TerminalValidateCompleteActivity.class,
                nextStarted(codeGet)).setup().get();
        assertShows(complete.findViewById(android.R.id.content), R.id.terminal_validate_complete, "Done");
        // words gives the view's text with separators, and only its start is fixed, so any text
        // after Resend code is allowed.
        assertTrue(OnScreen.words(complete.findViewById(R.id.retry_get_validate_code)).startsWith("|Resend code"));
        assertEquals("Verification code",
                String.valueOf(((EditText) complete.findViewById(R.id.terminal_validate_code_et)).getHint()));
        ((EditText) complete.findViewById(R.id.terminal_validate_code_et)).setText(
                cloud.state.verifyCode("TERMINAL_BIND:ann"));
        complete.findViewById(R.id.terminal_validate_complete).performClick();
        Intent next = nextStarted(complete);

        // The toast text is the failure message if no page starts after Done.
        assertNotNull(String.valueOf(ShadowToast.getTextOfLatestToast()), next);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        // The first terminal bound for ann must carry this device's hardware code, which shows the
        // phone itself was bound.
        assertEquals(LocalInfo.getInstance().getHardwareCode(), ann.terminals.get(0).sign);
    }
}
