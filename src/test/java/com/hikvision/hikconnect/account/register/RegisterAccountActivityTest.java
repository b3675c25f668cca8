/*
 * Drives a full e-mail registration through Robolectric screens in the order the app chains them:
 * agreement, region selection, the account form and the code screen. Each screen is built from the
 * intent the one before it started. A stub cloud serves area 1 and records the codes it sends and
 * the accounts it creates. setUp points the app's server URL and saved area at that cloud.
 * codeSent carries the flow as far as the code screen, and the test finishes it with the code the
 * cloud recorded. The test then checks the new cloud account and that the main tabs open.
 */
package com.hikvision.hikconnect.account.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.hikvision.hikconnect.account.R;
import com.hikvision.hikconnect.account.agreement.AgreementActivity;
import com.hikvision.hikconnect.account.area.AreaSelectionActivity;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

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
import org.robolectric.shadows.ShadowToast;

/**
 * Registering an account as the login screen starts it: agreement, region, e-mail and password,
 * the code the cloud sent to the e-mail; the new account logs in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class RegisterAccountActivityTest {
    /**
     * The address that is registered, and the key under which the cloud files both the sent code
     * and the new account.
     */
    private static final String EMAIL = "bob@example.com";
    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cloud = CloudServer.start();
        // Added to the cloud before the app saves the area, so that region selection and
        // registration both find area 1.
        cloud.state.addArea(1, "Home", "1");
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        // Cleared after the URL changes, so that no client built earlier keeps calling an old
        // address.
        RetrofitFactory.clearCache();
        // Both domains saved for area 1 are the stub's URL, so every request from the app reaches
        // the stub.
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
    }

    @After
    public void tearDown() {
        cloud.close();
        // Needed because the test ends with the new account logged in.
        AccountManager.INSTANCE.logout();
    }

    /**
     * Polls up to 200 times, sleeping 50 ms and idling the main looper between checks, which is
     * about ten seconds in all. It returns the first non-null value, or null on timeout, so
     * callers assert on the result. Example: if the value appears on the third check, the loop
     * sleeps twice.
     */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        T result = null;
        // The assignment sits inside the condition, so the value that ends the loop is the one
        // returned, and a value that is ready at once costs no sleep.
        for (int i = 0; i < 200 && (result = value.get()) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    /** From the agreement to the code screen, with the code sent to the e-mail. */
    private RegisterVerificationCodeActivity codeSent() throws InterruptedException {
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class,
                new Intent(app, AgreementActivity.class).putExtra(AgreementActivity.KEY_NEXT_ROUTER,
                        "/account/areaSelection")).setup().get();
        // The route extra above makes this tap start region selection; getNextStartedActivity then
        // takes that intent off the queue.
        agreement.findViewById(R.id.agree_btn).performClick();

        AreaSelectionActivity area = Robolectric.buildActivity(AreaSelectionActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // the current region is chosen
        View confirm = ((ViewGroup) area.findViewById(R.id.title_right_layout)).getChildAt(0);
        // The lambda returns the button once it is enabled and null until then, so a null result
        // means no region was chosen in time.
        assertNotNull("region not chosen", waitFor(() -> confirm.isEnabled() ? confirm : null));
        confirm.performClick();

        RegisterAccountActivity account = Robolectric.buildActivity(RegisterAccountActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) account.findViewById(R.id.email_et)).setText(EMAIL);
        ((EditText) account.findViewById(R.id.password_et)).setText("Secret123");
        account.findViewById(R.id.get_ver_code_btn).performClick();
        // The code screen is started only after the get-code tap has been handled, so its intent
        // is polled for rather than read once.
        Intent next = waitFor(() -> shadowOf(account).getNextStartedActivity());
        // The latest toast serves as the failure message, so a refused request shows its reason.
        assertNotNull(String.valueOf(ShadowToast.getTextOfLatestToast()), next);
        return Robolectric.buildActivity(RegisterVerificationCodeActivity.class, next).setup().get();
    }

    @Test
    public void theRegisteredAccountLogsIn() throws Exception {
        RegisterVerificationCodeActivity verification = codeSent();

        ((EditText) verification.findViewById(R.id.ver_code_et)).setText(cloud.state.verifyCode(EMAIL));
        // The text typed above is the code the cloud recorded for EMAIL, so this tap submits a
        // valid code.
        verification.findViewById(R.id.next_btn).performClick();
        Intent next = waitFor(() -> shadowOf(verification).getNextStartedActivity());

        CloudState.Account bob = cloud.state.findAccount(EMAIL);
        // Checked first, so a failed registration reports its toast before any
        // NullPointerException on bob.
        assertNotNull(String.valueOf(ShadowToast.getTextOfLatestToast()), bob);
        // Area 1 is the only area the cloud offers, so this shows the chosen region was sent with
        // the registration.
        assertEquals(1, bob.areaId);
        // The main tabs opening shows that the new account was logged in.
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
    }
}
