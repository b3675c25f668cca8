/*
 * Starts a stub cloud with a signed-in account and one hub that has no output-module answer set,
 * then opens the settings page of output module 2. The test waits until the option list is hidden
 * and checks that the retry area reads "Retry". The cloud is started inside the test and closed in
 * tearDown.
 */
package com.hikvision.hikconnect.axiom2.extdev.extset;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;

import android.content.Intent;
import android.view.View;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An output module's page that could not load names its retry area. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ExtDevSettingWordsTest {
    private CloudServer cloud;

    @After
    public void tearDown() {
        // Runs after the test even when it fails, so the stub cloud started in the test is always
        // closed.
        cloud.close();
    }

    @Test
    public void theRetryAreaShowsItsWord() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // the hub does not answer its output modules
        cloud.state.addDevice(ann, "Q86420977", "ABCDEF", 1);
        // The page takes the hub serial from this shared singleton, so it must name the device
        // added above before the activity is built.
        Axiom2DataManager.getInstance().setSerialNo("Q86420977");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), ExtDevSettingListActivity.class)
                .putExtra(ExtDevSettingListActivity.INTENT_OUTPUT_MODULE_ID, 2);
        ExtDevSettingListActivity module = Robolectric.buildActivity(ExtDevSettingListActivity.class, open).setup().get();
        // A hidden option list is the page's sign that loading ended without data, so the retry
        // area should be showing by then.
        waitFor(() -> module.findViewById(R.id.devOptionRv).getVisibility() == View.GONE);
        assertShows(module.findViewById(android.R.id.content), R.id.errorRetryLayout, "Retry");
    }
}
