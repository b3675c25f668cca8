/*
 * Drives the guest upgrade page against a CloudServer. setUp creates a guest in area 1, opens a
 * server session for it, and stores the session ids and user id in the app's globals so the page
 * acts as that guest. The first test switches to e-mail mode, requests a code, reads it back from
 * server state and submits it with a password. It then expects the page to finish with RESULT_OK
 * and the success toast, and the same account object to be found under the e-mail with the new
 * password. The second test checks that the area code field opens area selection for a result.
 */
package com.hikvision.hikconnect.account.guest;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.hikvision.hikconnect.account.R;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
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

/** The guest upgrade page, opened by its intent: the guest account becomes an e-mail's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class GuestUpgradeActivityTest {
    private static final String EMAIL = "guest@example.com";
    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServer cloud;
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
        guest = cloud.state.addGuest("0123456789abcdef0123456789abcdef");
        // Matches the area added above, so the server places the guest in the Home area that
        // saveArea also stores on the app side.
        guest.areaId = 1;
        // The session is opened on the server and its two ids are saved in AccountManager, so
        // requests from the page are authenticated as this guest.
        CloudState.Session session = cloud.state.openSession(guest);
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        CommonVariables.userId.set(guest.userId);
        com.hikvision.hikconnect.sdk.data.variable.UserVariables.reset(); // as a login does: the per-user stores (device passwords, keyed by the user id) follow the new user
        // a guest login's mode
        CommonVariables.loginMode.set(3);
    }

    @After
    public void tearDown() {
        cloud.close();
        AccountManager.INSTANCE.logout();
    }

    @Test
    public void completeMakesTheGuestTheEmailsAccount() throws Exception {
        GuestUpgradeActivity page = Robolectric.buildActivity(GuestUpgradeActivity.class,
                new Intent(app, GuestUpgradeActivity.class)).setup().get();
        page.findViewById(R.id.switch_type_btn).performClick();
        // the phone row hides with the phone field in it
        assertFalse(page.findViewById(R.id.phone_et).isShown());
        ((EditText) page.findViewById(R.id.email_et)).setText(EMAIL);
        assertShows(page.findViewById(android.R.id.content), R.id.get_ver_code_btn,
                page.getString(R.string.kGetVerifyCode));
        page.findViewById(R.id.get_ver_code_btn).performClick();
        // Polls until the server has recorded a code for the e-mail; the test then reads that code
        // straight from server state.
        waitFor(() -> cloud.state.verifyCode(EMAIL) != null);
        ((EditText) page.findViewById(R.id.ver_code_et)).setText(cloud.state.verifyCode(EMAIL));
        ((EditText) page.findViewById(R.id.password_et)).setText("Secret123");

        // assertShows checks that the complete button carries the complete_txt label before it is
        // clicked.
        assertShows(page.findViewById(android.R.id.content), R.id.complete_btn, page.getString(R.string.complete_txt));
        page.findViewById(R.id.complete_btn).performClick();
        // The upgrade request completes asynchronously, and the page finishing is the signal that
        // it is done.
        waitFor(page::isFinishing);

        assertEquals(page.getString(R.string.upgraded_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // assertSame, not assertEquals: the upgrade must turn the existing guest account into the
        // e-mail's account rather than create a second one.
        assertSame(guest, cloud.state.findAccount(EMAIL));
        // passwordMatches is given the MD5 of the typed password, so the stored password is
        // expected to match that hash.
        assertTrue(CloudState.passwordMatches(guest, MD5Util.getMD5String("Secret123")));
    }

    @Test
    public void theAreaCodeOpensTheAreaList() {
        GuestUpgradeActivity page = Robolectric.buildActivity(GuestUpgradeActivity.class,
                new Intent(app, GuestUpgradeActivity.class)).setup().get();
        page.findViewById(R.id.area_code_tv).performClick();
        // Returns the intent recorded by startActivityForResult together with its request code;
        // the test then checks both the target class and the code 4098.
        org.robolectric.shadows.ShadowActivity.IntentForResult area = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(com.hikvision.hikconnect.account.area.AreaSelectionActivity.class.getName(),
                area.intent.getComponent().getClassName());
        assertEquals(4098, area.requestCode);
    }
}
