/*
 * Tests the More tab of the main screen against a local cloud stub: log out, guest sign-in and
 * quit, a refused guest sign-in, the help and test pages, and that each entry shows a label and a
 * size. openMoreTab builds the main screen on the More tab and stores it in the main field, which
 * confirm's callers and the checks use, so it must run before them. A screen started after a cloud
 * call is found by nextStarted, which polls the main looper, and a confirmation dialog is accepted
 * by confirm. Several tests first point the app at the stub and save an area there, because that
 * state lives in app-wide singletons.
 */
package com.hikvision.hikconnect.localmgt.main;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.scrolledIntoView;
import static com.hikvision.hikconnect.main.OnScreen.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.webkit.WebView;
import android.widget.EditText;

import com.hikvision.hikconnect.account.login.LoginActivity;
import com.hikvision.hikconnect.discovery.CommonWebActivity;
import com.hikvision.hikconnect.login.LoadingActivity;
import com.hikvision.hikconnect.localmgt.R;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.login.LoginStateHelper;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.test.HikTestActivity;
import com.hikvision.hikconnect.test.ISAPITestActivity;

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

/** The More tab of the main screen: log out, guest mode on and off, the help page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class LocalMgtFragmentTest {
    /**
     * Started fresh for each test in setUp and closed in tearDown.
     */
    private CloudServer cloud;
    /**
     * Set by openMoreTab; a second call replaces it with the newly built screen.
     */
    private MainTabActivity main;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cloud = CloudServer.start();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    /**
     * The tab is chosen by the MORE entry's ordinal, and its fragment is then found by the tag
     * "MORE".
     */
    private View openMoreTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)
                .putExtra("intent_tab_type", MainTabActivity.MainMenu.MORE.ordinal());
        main = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
        // Running posted main-looper work lets the fragment attach and fill in before its view is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("MORE").getView();
    }

    private void confirm() {
        // The looper is idled first, so a dialog shown through a posted call exists before the
        // latest dialog is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        // If no dialog has been shown, the latest dialog is null and this line fails the test.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The next screen the activity starts, waiting for the cloud's answer. */
    private Intent nextStarted(Activity activity) throws InterruptedException {
        // Polls up to 300 times at 50 ms, about 15 seconds, and stops at the first recorded start.
        // The sleep gives the cloud call time to answer, and the idle runs whatever it posted to
        // the main looper.
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        // A null after every try fails the test here instead of being returned.
        assertNotNull(next);
        return next;
    }

    @Test
    public void logOutEndsTheSessionAndOpensTheLogin() throws Exception {
        SignedInAccount.ann(cloud);
        // The session id is kept before logging out, so the stub can be checked for it afterward.
        String session = AccountManager.INSTANCE.getCachedSessionId();
        View more = openMoreTab();

        more.findViewById(R.id.logout_button).performClick();
        // Logout asks for confirmation before it runs.
        confirm();

        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // The stub no longer holds the session, which shows the logout reached the server.
        assertNull(cloud.state.session(session));
        assertFalse(AccountManager.INSTANCE.isLoggedIn());
        // The same tab view, read after logout, hides the logout button.
        assertEquals(View.GONE, more.findViewById(R.id.logout_button).getVisibility());
    }

    @Test
    public void afterLogOutTheLauncherOpensTheLoginNotTheAccount() throws Exception {
        // Points the app at the stub and clears Retrofit's cached clients, so the next calls use
        // the new address.
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        RetrofitFactory.clearCache();
        // Area 1 exists both on the stub and in the app's saved areas, with both of its domains
        // set to the stub's url.
        cloud.state.addArea(1, "Home", "1");
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
        // The account's area id matches the area saved above.
        cloud.state.addAccount("ann", "secret").areaId = 1;
        // The privacy dialog flag is set before the login screen is built.
        CommonVariables.launchPrivacyDialogShowed.set(true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        // Switches the login form to its mail mode before the name and password are typed.
        login.findViewById(com.hikvision.hikconnect.account.R.id.mail_mode_icon).performClick();
        ((EditText) login.findViewById(com.hikvision.hikconnect.account.R.id.account_text)).setText("ann");
        ((EditText) login.findViewById(com.hikvision.hikconnect.account.R.id.password_text)).setText("secret");
        login.findViewById(com.hikvision.hikconnect.account.R.id.login_button).performClick();
        // A good login starts the main screen.
        assertEquals(MainTabActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // openMoreTab builds a new main screen and replaces main, so the logout below and the wait
        // after it act on that screen.
        View more = openMoreTab();
        more.findViewById(R.id.logout_button).performClick();
        confirm();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // the app opened again
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();

        // The launch screen, built as on a fresh start, must send a logged-out app to login.
        assertEquals(LoginActivity.class.getName(), nextStarted(loading).getComponent().getClassName());
        assertFalse(AccountManager.INSTANCE.isLoggedIn());
    }

    @Test
    public void guestModeSignsInAsAGuestAndQuitsAgain() throws Exception {
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        RetrofitFactory.clearCache();
        cloud.state.addArea(1, "Home", "1");
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
        // The stub accepts guest sign-ins and the app offers them; both are set before the tab is
        // built.
        cloud.state.setGuestEnabled(true);
        CommonVariables.supportGuest.set(true);
        View more = openMoreTab();
        // With guest support on and no account signed in, the guest entry is visible.
        assertEquals(View.VISIBLE, more.findViewById(R.id.visitor_login).getVisibility());

        more.findViewById(R.id.visitor_login).performClick();

        // A guest sign-in starts the main screen again.
        assertEquals(MainTabActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // After the guest sign-in the login state reads 4; after quitting below it reads 1.
        assertEquals(4, LoginStateHelper.getLoginState());
        CloudState.Session guest = cloud.state.session(AccountManager.INSTANCE.getCachedSessionId());
        assertTrue(guest.account.userName.startsWith("guest"));

        // A fresh main screen is opened to read the tab in its guest state.
        more = openMoreTab();
        assertEquals(View.VISIBLE, more.findViewById(R.id.quit_visitor_mode_btn).getVisibility());
        more.findViewById(R.id.quit_visitor_mode_btn).performClick();
        confirm();

        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // Quitting guest mode removes the guest session from the stub.
        assertNull(cloud.state.session(guest.sessionId));
        assertEquals(1, LoginStateHelper.getLoginState());
    }

    @Test
    public void aGuestLoginTheCloudRefusesIsShownAndLeavesTheAppSignedOut() throws Exception {
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        RetrofitFactory.clearCache();
        // Unlike the guest test above, the stub is not set to accept guests, so it refuses the
        // sign-in.
        cloud.state.addArea(1, "Home", "1");
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
        CommonVariables.supportGuest.set(true);
        View more = openMoreTab();

        more.findViewById(R.id.visitor_login).performClick();
        // Waits up to 15 seconds (300 × 50 ms) for any toast, because the refusal comes back from
        // the cloud.
        for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The toast text doubles as the failure message, and it must begin with the login-failed
        // string.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(main.getString(R.string.login_fail)));
        assertEquals(1, LoginStateHelper.getLoginState());
        // The refused sign-in starts no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void helpOpensItsWebPage() {
        SignedInAccount.ann(cloud);
        View more = openMoreTab();

        more.findViewById(R.id.help_layout).performClick();

        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, web).setup().get();
        WebView webView = page.getWebView();
        // The help page loads from the default server address plus the help path, not from the
        // stub's url.
        assertEquals(LocalInfo.getDefaultServerAddress() + "/views/terms/help.html",
                shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void theTestButtonReachesThePassThroughPageWhoseClearButtonEmptiesTheResult() {
        SignedInAccount.ann(cloud);
        View more = openMoreTab();

        more.findViewById(R.id.test_btn).performClick();
        // Each screen is built from the intent the previous one recorded.
        HikTestActivity tests = Robolectric.buildActivity(HikTestActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        tests.findViewById(R.id.pass_through_is_api_test).performClick();
        ISAPITestActivity page = Robolectric.buildActivity(ISAPITestActivity.class,
                shadowOf(tests).getNextStartedActivity()).setup().get();

        TextView result = page.findViewById(R.id.tv_result);
        // Text is set first, so the clear button has something to remove.
        result.setText("earlier answer");
        page.findViewById(R.id.btn_clear).performClick();
        assertEquals("", result.getText().toString());
    }

    /** Each row, button and link of the More tab shows a word, and those shown have a size. */
    @Test
    public void everyEntryOfTheMoreTabShowsItsWord() {
        // signed out, where a guest may log in
        CommonVariables.supportGuest.set(true);
        // Logs out first, so the tab is built signed out.
        AccountManager.INSTANCE.logout();
        View more = laidOutMoreTab();
        // Signed out with guest support on, the guest tips line is shown.
        assertTrue(more.findViewById(R.id.visitor_login_mode_tips).isShown());
        assertEntriesShowWords(more);

        // Then signs in and checks the same entries again on a freshly built tab.
        SignedInAccount.ann(cloud);
        more = laidOutMoreTab();
        assertEntriesShowWords(more);
        // The "|" signs are stripped from the words output before the joined label is compared.
        assertEquals(main.getString(R.string.localmgt_set_txt), words(more.findViewById(R.id.setting_layout)).replace("|", ""));
        assertEquals("Log out", words(more.findViewById(R.id.logout_button)).replace("|", ""));
    }

    /** On a 1080x1920 phone the signed-in tab's rows run below the screen: the last one scrolls into view. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theLastRowOfTheMoreTabScrollsIntoView() {
        SignedInAccount.ann(cloud);
        View more = openMoreTab();
        // The whole window is laid out, so the scroll container gets its real height.
        layOut(main.getWindow().getDecorView());
        // The wish row is the last row of the signed-in tab.
        assertTrue(scrolledIntoView(more.findViewById(R.id.wish_layout)));
    }

    private View laidOutMoreTab() {
        View more = openMoreTab();
        // Only the tab's view is laid out here, not the whole window.
        layOut(more);
        return more;
    }

    private static void assertEntriesShowWords(View more) {
        // Entries hidden in one sign-in state are still checked for a label, because the label
        // check does not depend on visibility.
        int[] entries = {R.id.image_manage_layout, R.id.account_manage_layout, R.id.account_safe_layout,
                R.id.share_manage_layout, R.id.setting_layout, R.id.faq_layout, R.id.help_layout,
                R.id.wish_layout, R.id.go_app_store, R.id.about_layout, R.id.reset_device_password_layout,
                R.id.config_network_layout, R.id.question_survey_layout, R.id.saas_layout, R.id.logout_button,
                R.id.login_button, R.id.visitor_login, R.id.visitor_login_mode_tips,
                R.id.quit_visitor_mode_btn, R.id.become_official_user_btn, R.id.become_official_user_hint};
        for (int id : entries) {
            View entry = more.findViewById(id);
            String name = more.getResources().getResourceEntryName(id);
            // Every entry needs a non-blank label, shown or not; the resource name identifies the
            // failing entry.
            assertFalse(name, words(entry).replace("|", "").trim().isEmpty());
            // Size is checked only for entries shown on screen, so hidden ones may have zero width
            // or height.
            if (entry.isShown()) {
                assertTrue(name, entry.getWidth() > 0 && entry.getHeight() > 0);
            }
        }
    }
}
