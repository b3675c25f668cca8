/*
 * Robolectric tests of the registration account form and the code screen, run against a stub cloud
 * that serves area 1. The main test fills the form, waits for the code screen it starts, and types
 * a code that is sure to differ from the one the cloud recorded. It then expects the
 * incorrect-code toast and no account in the cloud. The other two tests build the screens and
 * compare their empty fields' hints. idleUntil does all the waiting by polling a condition while
 * it runs the main looper.
 */
package com.hikvision.hikconnect.account.register;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.hikvision.hikconnect.account.R;
import com.hikvision.hikconnect.account.register.base.RegisterBaseActivity;
import com.hikvision.hikconnect.account.register.base.RegisterBean;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A registration code other than the one the cloud sent is refused, and no account is made. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class RegisterVerificationCodeActivityTest {
    /**
     * The address used on the form; the cloud files the sent code under it.
     */
    private static final String EMAIL = "bob@example.com";
    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cloud = CloudServer.start();
        cloud.state.addArea(1, "Home", "1");
        // The URL is set, the Retrofit cache cleared and area 1 saved before any screen is built,
        // so requests reach the stub.
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        RetrofitFactory.clearCache();
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    /**
     * Checks the condition up to 200 times, sleeping 50 ms and idling the main looper after each
     * false result. It returns quietly after about ten seconds, so callers must assert afterwards.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        // The form is built straight from an intent, with no agreement or region screens before
        // it.
        RegisterAccountActivity account = Robolectric.buildActivity(RegisterAccountActivity.class,
                new Intent(app, RegisterAccountActivity.class)).setup().get();
        // The label check runs before the fields are filled, so a wrong button fails at once.
        assertShows(account.findViewById(android.R.id.content), R.id.get_ver_code_btn, "Get code");
        ((EditText) account.findViewById(R.id.email_et)).setText(EMAIL);
        ((EditText) account.findViewById(R.id.password_et)).setText("Secret123");
        account.findViewById(R.id.get_ver_code_btn).performClick();
        // A one-element array lets the lambda store the intent, because a lambda may only capture
        // effectively final locals.
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent that ended the wait.
        idleUntil(() -> (next[0] = shadowOf(account).getNextStartedActivity()) != null);
        // The latest toast serves as the failure message when no code screen opened.
        assertNotNull(String.valueOf(ShadowToast.getTextOfLatestToast()), next[0]);
        RegisterVerificationCodeActivity verification = Robolectric.buildActivity(
                RegisterVerificationCodeActivity.class, next[0]).setup().get();
        // The code screen must show its Next button before the wrong code is typed.
        assertShows(verification.findViewById(android.R.id.content), R.id.next_btn, "Next");

        // Reads the code the cloud recorded for EMAIL, so the typed code below can be chosen to
        // differ from it.
        String sent = cloud.state.verifyCode(EMAIL);
        // Clears earlier toasts, so the toast awaited below can only come from checking the code.
        ShadowToast.reset();
        ((EditText) verification.findViewById(R.id.ver_code_et)).setText("123456".equals(sent) ? "654321" : "123456");
        // The typed code is "654321" if the cloud sent "123456", and "123456" otherwise. Example:
        // for a sent code of "123456" the typed text is "654321", so it can never match.
        verification.findViewById(R.id.next_btn).performClick();
        // Waits for any toast at all; the next assertion checks which one appeared.
        idleUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals(verification.getString(R.string.register_verify_code_is_incorrect),
                ShadowToast.getTextOfLatestToast());
        // The lookup returns null, which shows the refused code created no account.
        assertNull(cloud.state.findAccount(EMAIL));
    }

    /** The empty fields of the account page (before the code is sent) say what goes in them. */
    @Test
    public void theAccountPagesFieldsSayWhatToType() {
        // The form is built and read without any tap.
        RegisterAccountActivity account = Robolectric.buildActivity(RegisterAccountActivity.class,
                new Intent(app, RegisterAccountActivity.class)).setup().get();

        // These two hints are compared with literal English text, while the password hint is read
        // from resources.
        assertEquals("Phone", String.valueOf(((EditText) account.findViewById(R.id.phone_et)).getHint()));
        assertEquals("Email", String.valueOf(((EditText) account.findViewById(R.id.email_et)).getHint()));
        assertEquals(account.getString(R.string.password_et_hint),
                String.valueOf(((EditText) account.findViewById(R.id.password_et)).getHint()));
    }

    /** The empty code field says what goes in it. */
    @Test
    public void theCodeFieldSaysWhatToType() {
        // The bean carries only the e-mail and contact type; no code extra is passed, since only
        // the hint is read.
        RegisterBean bean = new RegisterBean();
        bean.setEmail(EMAIL);
        bean.setContactType(RegisterBaseActivity.Companion.getEmailType());
        RegisterVerificationCodeActivity verification = Robolectric.buildActivity(RegisterVerificationCodeActivity.class,
                new Intent(app, RegisterVerificationCodeActivity.class)
                        .putExtra(RegisterBaseActivity.Companion.getRegisterBeanKey(), bean)).setup().get();

        // String.valueOf turns a null hint into the text "null", so a missing hint fails the
        // comparison instead of throwing.
        assertEquals(verification.getString(R.string.verify_code),
                String.valueOf(((EditText) verification.findViewById(R.id.ver_code_et)).getHint()));
    }
}
