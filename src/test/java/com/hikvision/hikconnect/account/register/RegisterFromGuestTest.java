/*
 * Tests that a guest can become a full e-mail account, starting from the screen that refuses a
 * device add to a guest. The flow goes through region selection, the account form and the code
 * screen. setUp creates a guest in the stub cloud in area 1, opens a session for it, and stores in
 * the app the session ids, the user id and login mode 3, so the screens run as that guest. The
 * test then expects the upgraded-success toast and RESULT_OK. It also expects the cloud record for
 * the e-mail to be the same object as the guest, holding the new password.
 */
package com.hikvision.hikconnect.account.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.hikvision.hikconnect.account.R;
import com.hikvision.hikconnect.account.area.AreaSelectionActivity;
import com.hikvision.hikconnect.add.interrupt.VisitorAddNotSupportActivity;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.MD5Util;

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
 * Upgrading a guest account as the guest reaches it (a device the guest may not add): region,
 * e-mail and password, the code the cloud sent; the cloud's guest account becomes that e-mail's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class RegisterFromGuestTest {
    /**
     * The address the guest upgrades to; the cloud files the sent code and the upgraded account
     * under it.
     */
    private static final String EMAIL = "guest@example.com";
    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServer cloud;
    /**
     * Kept so the test can check that the account found by e-mail is this very object, not a new
     * one.
     */
    private CloudState.Account guest;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cloud = CloudServer.start();
        cloud.state.addArea(1, "Home", "1");
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        RetrofitFactory.clearCache();
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
        // The argument is passed as given; only the returned record is used afterwards.
        guest = cloud.state.addGuest("0123456789abcdef0123456789abcdef");
        // Matches the only area added above, so the guest belongs to the region the flow will
        // choose.
        guest.areaId = 1;
        CloudState.Session session = cloud.state.openSession(guest);
        // Stores the ids of the session just opened in the cloud, so the app's requests carry this
        // guest's session.
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        // The app's user id becomes the guest's, so the app and the cloud refer to the same
        // record.
        CommonVariables.userId.set(guest.userId);
        // a guest login's mode
        CommonVariables.loginMode.set(3);
    }

    @After
    public void tearDown() {
        cloud.close();
        // Clears the guest session stored in setUp, so it does not leak into other tests.
        AccountManager.INSTANCE.logout();
    }

    /**
     * Polls up to 200 times, sleeping 50 ms and idling the main looper between checks. It returns
     * the first non-null value, or null after about ten seconds, and the caller decides whether
     * null fails.
     */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        T result = null;
        for (int i = 0; i < 200 && (result = value.get()) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    @Test
    public void theGuestBecomesTheEmailsAccount() throws Exception {
        // The device serial is passed under the extra key string exactly as written.
        VisitorAddNotSupportActivity refused = Robolectric.buildActivity(VisitorAddNotSupportActivity.class,
                new Intent(app, VisitorAddNotSupportActivity.class).putExtra("key_device_searial", "Q36925814"))
                .setup().get();
        // This tap starts region selection, whose intent is read from the refusing activity's
        // shadow.
        refused.findViewById(R.id.become_official_user_btn).performClick();
        AreaSelectionActivity area = Robolectric.buildActivity(AreaSelectionActivity.class,
                shadowOf(refused).getNextStartedActivity()).setup().get();
        // the current region is chosen
        View confirm = ((ViewGroup) area.findViewById(R.id.title_right_layout)).getChildAt(0);
        // The button is returned only once it is enabled, so null here means no region was chosen
        // in time.
        assertNotNull("region not chosen", waitFor(() -> confirm.isEnabled() ? confirm : null));
        confirm.performClick();

        RegisterAccountActivity account = Robolectric.buildActivity(RegisterAccountActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) account.findViewById(R.id.email_et)).setText(EMAIL);
        ((EditText) account.findViewById(R.id.password_et)).setText("Secret123");
        account.findViewById(R.id.get_ver_code_btn).performClick();
        Intent next = waitFor(() -> shadowOf(account).getNextStartedActivity());
        // The latest toast serves as the failure message when no code screen was started.
        assertNotNull(String.valueOf(ShadowToast.getTextOfLatestToast()), next);
        RegisterVerificationCodeActivity verification = Robolectric.buildActivity(
                RegisterVerificationCodeActivity.class, next).setup().get();
        ((EditText) verification.findViewById(R.id.ver_code_et)).setText(cloud.state.verifyCode(EMAIL));
        verification.findViewById(R.id.next_btn).performClick();
        // Waits for the code screen to finish; the result of the wait is not checked, because the
        // assertions below show the outcome.
        waitFor(() -> verification.isFinishing() ? verification : null);

        // The toast text must be the upgraded-success string, not a generic registration message.
        assertEquals(verification.getString(R.string.upgraded_success), ShadowToast.getTextOfLatestToast());
        // The code screen reports success to its caller through RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(verification).getResultCode());
        // the cloud's guest account is now the e-mail's, with the new password
        assertSame(guest, cloud.state.findAccount(EMAIL));
        // The cloud compares the MD5 string of the password typed on the form, so a stored
        // password other than "Secret123" fails this check.
        assertTrue(CloudState.passwordMatches(guest, MD5Util.getMD5String("Secret123")));
    }
}
