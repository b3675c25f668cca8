/*
 * Signs a test account in against a local cloud stub, writes a user profile, then opens the More
 * tab and checks that the account entry shows the profile's name and email. Clicking the entry
 * must start the account manager page. That page is built from the recorded intent and shows the
 * same name and an area name. A fresh stub is started before the test and closed after it.
 */
package com.hikvision.hikconnect.localmgt.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.hikvision.hikconnect.account.manager.AccountManagerActivity;
import com.hikvision.hikconnect.localmgt.R;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.pre.model.user.UserInfo;

import cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The account entry of the More tab: it shows the signed-in account and opens the account's page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class LocalMgtAccountEntryTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        // Storage read and write permissions are granted before any activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cloud = CloudServer.start();
    }

    @After
    public void tearDown() {
        // @After runs even when the test fails, so the stub is always closed.
        cloud.close();
    }

    @Test
    public void theAccountEntryShowsTheAccountAndOpensItsPage() {
        SignedInAccount.ann(cloud);
        // as a password login leaves the profile
        UserInfo profile = AccountManager.INSTANCE.getOrCreateUserInfo();
        profile.setUsername("ann");
        profile.setEmail("ann@example.com");
        // The profile is saved before the More tab is built, because the checks below expect these
        // values straight after setup.
        AccountManager.INSTANCE.saveUserInfo(profile);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)
                .putExtra("intent_tab_type", MainTabActivity.MainMenu.MORE.ordinal());
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
        // Idling the main looper runs work posted during setup before the fragment's views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        View more = main.getSupportFragmentManager().findFragmentByTag("MORE").getView();
        assertEquals("ann", ((TextView) more.findViewById(R.id.account_name_tv)).getText().toString());
        assertEquals("ann@example.com", ((TextView) more.findViewById(R.id.account_contact_tv)).getText().toString());

        more.findViewById(R.id.account_manage_layout).performClick();

        // The click only records the start; the account page is built from that recorded intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AccountManagerActivity.class.getName(), next.getComponent().getClassName());
        AccountManagerActivity account = Robolectric.buildActivity(AccountManagerActivity.class, next).setup().get();
        assertEquals("ann", ((TextView) account.findViewById(com.hikvision.hikconnect.account.R.id.tv_userName_account_value)).getText().toString());
        // The area row of the account page shows "Home" for this signed-in account.
        assertEquals("Home", ((TextView) account.findViewById(com.hikvision.hikconnect.account.R.id.account_area_tv)).getText().toString());
    }
}
