package com.hikvision.hikconnect.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.main.AccountManager;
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
}
