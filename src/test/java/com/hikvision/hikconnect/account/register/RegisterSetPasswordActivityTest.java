/*
 * Opens the set-password step of registration directly, with the extras the code screen would
 * send: a RegisterBean holding e-mail, area code and contact type, plus a verification code. The
 * first test issues a real code on the stub cloud and saves a hashed registration key as the saved
 * account. It then completes the form and expects the cloud to hold the e-mail's account and the
 * main tabs to open. The other two tests only build the page to check the password field's eye
 * toggle and hint, so the code they pass is never checked. setUp points the app at the stub cloud;
 * tearDown closes it and logs out.
 */
package com.hikvision.hikconnect.account.register;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.ViewGroup;
import android.widget.EditText;

import com.hikvision.hikconnect.account.R;
import com.hikvision.hikconnect.account.register.base.RegisterBaseActivity;
import com.hikvision.hikconnect.account.register.base.RegisterBean;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.MD5Util;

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
import org.robolectric.shadows.ShadowToast;

/**
 * The set-password step of a registration, opened as the code screen opens it (bean and code):
 * an e-mail registration registers the e-mail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class RegisterSetPasswordActivityTest {
    /**
     * The address registered in the first test; the cloud files the issued code and the new
     * account under it.
     */
    private static final String EMAIL = "cy@example.com";
    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cloud = CloudServer.start();
        // Area 1 must exist in the cloud before the app saves it, because the bean's area code "1"
        // refers to it.
        cloud.state.addArea(1, "Home", "1");
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        // Cleared after the URL change, so that no client built earlier keeps calling an old
        // address.
        RetrofitFactory.clearCache();
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
    }

    @After
    public void tearDown() {
        cloud.close();
        AccountManager.INSTANCE.logout();
    }

    @Test
    public void anEmailRegistrationRegistersTheEmail() throws Exception {
        // the code the cloud sent to the e-mail, and the token that came with it
        String code = cloud.state.issueVerifyCode(EMAIL);
        // Saved before the page is built. The value is the MD5 of the prefix "USER_REGISTRATION:"
        // joined to EMAIL, so a different prefix or address gives a different hash.
        AccountManager.INSTANCE.setSavedAccount(MD5Util.md5("USER_REGISTRATION:" + EMAIL));
        // The bean matches what the code screen passes on: e-mail, area code and contact type.
        RegisterBean bean = new RegisterBean();
        bean.setEmail(EMAIL);
        bean.setAreaCode("1");
        // The e-mail contact type makes the page register by e-mail rather than by phone.
        bean.setContactType(RegisterBaseActivity.Companion.getEmailType());
        Intent intent = new Intent(app, RegisterSetPasswordActivity.class)
                .putExtra(RegisterBaseActivity.Companion.getRegisterBeanKey(), bean)
                .putExtra(RegisterBaseActivity.Companion.getVerCodeKey(), code);
        // The code extra holds the value the cloud issued above, so completing the form can
        // succeed.
        RegisterSetPasswordActivity page = Robolectric.buildActivity(RegisterSetPasswordActivity.class, intent)
                .setup().get();
        // Checks that the button is labelled before it is tapped, so a wrong button fails here.
        assertShows(page.findViewById(android.R.id.content), R.id.complete_btn, "Done");
        ((EditText) page.findViewById(R.id.password_et)).setText("Secret123");
        page.findViewById(R.id.complete_btn).performClick();
        Intent next = null;
        // Each pass sleeps and idles before it reads, so at least one 50 ms wait happens; after
        // 200 passes next stays null.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }

        CloudState.Account cy = cloud.state.findAccount(EMAIL);
        // The latest toast serves as the failure message when the cloud made no account.
        assertNotNull(String.valueOf(ShadowToast.getTextOfLatestToast()), cy);
        assertEquals(EMAIL, cy.email);
        // The main tabs opening shows that the page logged the new account in after registering
        // it.
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The password starts hidden, and the first tap on its eye shows it. */
    @Test
    public void theEyesFirstTapShowsThePassword() throws Exception {
        // The code "123456" is never submitted in this test, so it need not be one the cloud
        // issued.
        RegisterBean bean = new RegisterBean();
        bean.setEmail(EMAIL);
        bean.setAreaCode("1");
        bean.setContactType(RegisterBaseActivity.Companion.getEmailType());
        Intent intent = new Intent(app, RegisterSetPasswordActivity.class)
                .putExtra(RegisterBaseActivity.Companion.getRegisterBeanKey(), bean)
                .putExtra(RegisterBaseActivity.Companion.getVerCodeKey(), "123456");
        EditText password = Robolectric.buildActivity(RegisterSetPasswordActivity.class, intent).setup().get()
                .findViewById(R.id.password_et);
        // A PasswordTransformationMethod means the characters are masked when the page opens.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        ((ViewGroup) password.getParent()).getChildAt(2).performClick(); // the eye, after the clear button

        // After one tap the method is HideReturnsTransformationMethod, so the password shows as
        // plain text.
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
    }

    /** The empty password field says what goes in it. */
    @Test
    public void thePasswordFieldSaysWhatToType() {
        // The bean has no area code and there is no code extra, since only the field's hint is
        // read.
        RegisterBean bean = new RegisterBean();
        bean.setEmail(EMAIL);
        bean.setContactType(RegisterBaseActivity.Companion.getEmailType());
        Intent intent = new Intent(app, RegisterSetPasswordActivity.class)
                .putExtra(RegisterBaseActivity.Companion.getRegisterBeanKey(), bean);
        RegisterSetPasswordActivity page = Robolectric.buildActivity(RegisterSetPasswordActivity.class, intent)
                .setup().get();

        // String.valueOf turns a null hint into the text "null", so a missing hint fails the
        // comparison instead of throwing.
        assertEquals(page.getString(R.string.password_et_hint),
                String.valueOf(((EditText) page.findViewById(R.id.password_et)).getHint()));
    }
}
