/*
 * Tests the password-recovery flow from start to finish against a CloudServer holding one account
 * in area 1. codeSentTo completes step one: it reads the image code's key from a private field of
 * the step-one page and takes the matching code from the server's state. It then returns step two,
 * built from the intent step one started. enterCode types a code into step two and submits it. The
 * tests then follow the started intents through step three and the success screen to
 * MainTabActivity, or check what happens on a wrong code or when the server is gone. Other tests
 * only check labels and hints on single pages.
 */
package com.hikvision.hikconnect.account.password;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.hikvision.hikconnect.account.R;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import java.lang.reflect.Field;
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

/**
 * Recovering a forgotten password in its steps against the cloud stand-in: the account and the
 * image code, the code sent to the account, the new password; the app then logs in with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class RetrievePwdStepOneActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cloud = CloudServer.start();
        // The area and the account share id 1, so the account's area matches the area saved in the
        // app below.
        cloud.state.addArea(1, "Home", "1");
        CloudState.Account ann = cloud.state.addAccount("ann", "Secret123");
        ann.email = "ann@example.com";
        ann.areaId = 1;
        // an address without the trailing slash, as the app's own server settings hold it (the
        // restful client adds "/api/...")
        LocalInfo.getInstance().setCustomServerUrl(cloud.url().substring(0, cloud.url().length() - 1));
        // Cleared after the custom server address is set, before the area is saved and before any
        // page makes a request.
        RetrofitFactory.clearCache();
        // Saves area 1 with the running server's address in both address slots.
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
    }

    @After
    public void tearDown() {
        cloud.close();
        AccountManager.INSTANCE.logout();
    }

    /**
     * Polls up to 200 times, 50 ms apart (about 10 s), and returns the first non-null value, or
     * null on timeout. Each pass idles the main looper so posted callbacks run.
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
     * Reads the page's private identifyCode field, which is the key the server's state uses for
     * the image code. Any reflection failure becomes an AssertionError, so renaming the field
     * fails the tests instead of passing null on.
     */
    private static String imageCodeIndex(Activity stepOne) {
        try {
            Field field = RetrievePwdStepOneActivity.class.getDeclaredField("identifyCode");
            field.setAccessible(true);
            return (String) field.get(stepOne);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Step one done with the image code the cloud drew: the code is sent and step two opens. */
    private RetrievePwdStepTwoActivity codeSentTo(String account) throws InterruptedException {
        // Built with an explicit intent, as the other pages are started from a captured one.
        RetrievePwdStepOneActivity stepOne = Robolectric.buildActivity(RetrievePwdStepOneActivity.class,
                new Intent(app, RetrievePwdStepOneActivity.class)).setup().get();
        // what the picture shows
        String imageCode = waitFor(() -> cloud.state.verifyCode("IMAGE:" + imageCodeIndex(stepOne)));
        ((EditText) stepOne.findViewById(R.id.user_name_et)).setText(account);
        ((EditText) stepOne.findViewById(R.id.verify_code_et)).setText(imageCode);
        // Submitting step one makes the server send the reset code, and step one then starts step
        // two.
        stepOne.findViewById(R.id.complete_btn).performClick();
        // The intent is consumed here; it is the only record of step two being started.
        Intent next = waitFor(() -> shadowOf(stepOne).getNextStartedActivity());
        assertNotNull(String.valueOf(ShadowToast.getTextOfLatestToast()), next);
        return Robolectric.buildActivity(RetrievePwdStepTwoActivity.class, next).setup().get();
    }

    /**
     * Resets toasts first, so a caller waiting for a toast sees the one this submission causes.
     */
    private static void enterCode(RetrievePwdStepTwoActivity stepTwo, String code) {
        ShadowToast.reset();
        ((EditText) stepTwo.findViewById(R.id.phone_no_et)).setText(code);
        stepTwo.findViewById(R.id.next_btn).performClick();
    }

    @Test
    public void stepOnesButtonSaysNext() {
        RetrievePwdStepOneActivity stepOne = Robolectric.buildActivity(RetrievePwdStepOneActivity.class,
                new Intent(app, RetrievePwdStepOneActivity.class)).setup().get();

        // Each button is checked by the text it shows.
        assertShows(stepOne.findViewById(android.R.id.content), R.id.complete_btn, "Next");
        assertShows(stepOne.findViewById(android.R.id.content), R.id.refresh, "Refresh");
        assertShows(stepOne.findViewById(android.R.id.content), R.id.tel_code_btn, "Register");
        // found by name: the region row hides with the region code in it
        assertFalse(stepOne.findViewById(R.id.regon_text).isShown());
    }

    @Test
    public void theNewPasswordLogsIn() throws Exception {
        RetrievePwdStepTwoActivity stepTwo = codeSentTo("ann@example.com");
        assertShows(stepTwo.findViewById(android.R.id.content), R.id.next_btn, "Next");
        assertTrue(words(stepTwo.findViewById(R.id.previous_btn)).startsWith("|Previous"));
        // The code is read from the server's state under this account's reset key, so it is the
        // one step two expects.
        enterCode(stepTwo, cloud.state.verifyCode("RESET:ann"));
        Intent next = waitFor(() -> shadowOf(stepTwo).getNextStartedActivity());
        assertNotNull(String.valueOf(ShadowToast.getTextOfLatestToast()), next);

        NewRetrievePwdSeepThreeActivity stepThree = Robolectric.buildActivity(
                NewRetrievePwdSeepThreeActivity.class, next).setup().get();
        ((EditText) stepThree.findViewById(R.id.new_pwd_et)).setText("Newpass456");
        ViewGroup right = stepThree.findViewById(R.id.title_right_layout);
        right.getChildAt(0).performClick();
        next = waitFor(() -> shadowOf(stepThree).getNextStartedActivity());
        assertNotNull(String.valueOf(ShadowToast.getTextOfLatestToast()), next);

        // the success screen logs in with the new password
        RetrievePwdSuccessActivity success = Robolectric.buildActivity(RetrievePwdSuccessActivity.class, next)
                .setup().get();
        // The success screen logs in by itself and then starts the next screen, which must be
        // MainTabActivity.
        next = waitFor(() -> shadowOf(success).getNextStartedActivity());

        assertEquals(String.valueOf(ShadowToast.getTextOfLatestToast()),
                MainTabActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        RetrievePwdStepTwoActivity stepTwo = codeSentTo("ann@example.com");
        String sent = cloud.state.verifyCode("RESET:ann");
        // Picks a code that cannot match the one sent: "123456", or "654321" if the server
        // happened to send "123456".
        enterCode(stepTwo, "123456".equals(sent) ? "654321" : "123456");
        waitFor(ShadowToast::getLatestToast);

        assertEquals(stepTwo.getString(R.string.verify_code_error_sms), ShadowToast.getTextOfLatestToast());
        // A refused code must start no further screen.
        assertNull(shadowOf(stepTwo).getNextStartedActivity());
    }

    @Test
    public void aFailedResetClosesItsWaitingDialog() throws Exception {
        RetrievePwdStepTwoActivity stepTwo = codeSentTo("ann@example.com");
        enterCode(stepTwo, cloud.state.verifyCode("RESET:ann"));
        // The reset code is correct, so step three opens; the failure in this test comes only from
        // the closed server.
        Intent next = waitFor(() -> shadowOf(stepTwo).getNextStartedActivity());
        assertNotNull(String.valueOf(ShadowToast.getTextOfLatestToast()), next);
        NewRetrievePwdSeepThreeActivity stepThree = Robolectric.buildActivity(
                NewRetrievePwdSeepThreeActivity.class, next).setup().get();
        ((EditText) stepThree.findViewById(R.id.new_pwd_et)).setText("Newpass456");
        // the cloud is gone when the new password is sent
        cloud.close();
        // Reset after the server closes, so the wait below stops on the failure toast from the
        // submission.
        ShadowToast.reset();
        ((ViewGroup) stepThree.findViewById(R.id.title_right_layout)).getChildAt(0).performClick();
        waitFor(ShadowToast::getLatestToast);

        // Once the failure toast is up, the most recent dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The empty picture-code field says what goes in it. */
    @Test
    public void stepOnesCodeFieldSaysWhatToType() {
        RetrievePwdStepOneActivity stepOne = Robolectric.buildActivity(RetrievePwdStepOneActivity.class,
                new Intent(app, RetrievePwdStepOneActivity.class)).setup().get();

        // The expected hint is read from the app's own string resource.
        assertEquals(stepOne.getString(R.string.verify_code),
                String.valueOf(((EditText) stepOne.findViewById(R.id.verify_code_et)).getHint()));
    }

    /** The empty new-password field of step three says what goes in it. */
    @Test
    public void stepThreesPasswordFieldSaysWhatToType() {
        // Step three is opened directly with a bare intent, with no earlier step, since only the
        // hint is checked.
        NewRetrievePwdSeepThreeActivity stepThree = Robolectric.buildActivity(NewRetrievePwdSeepThreeActivity.class,
                new Intent(app, NewRetrievePwdSeepThreeActivity.class)).setup().get();

        assertEquals("New password", String.valueOf(((EditText) stepThree.findViewById(R.id.new_pwd_et)).getHint()));
    }
}
