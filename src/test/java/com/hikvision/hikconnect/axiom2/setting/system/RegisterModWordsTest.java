/*
 * Opens the register mode screen against a stub hub registered under its serial and checks that
 * the exit button shows the English word Exit.
 */
package com.hikvision.hikconnect.axiom2.setting.system;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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

/** The register mode page names its exit button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class RegisterModWordsTest {
    /**
     * Started inside the test rather than in a setup method, and closed in tearDown.
     */
    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theExitButtonShowsItsWord() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        cloud.state.addDevice(ann, "Q79135792", "ABCDEF", 1);
        // Must match the serial the device was added under just above.
        Axiom2DataManager.getInstance().setSerialNo("Q79135792");

        RegisterModActivity screen = Robolectric.buildActivity(RegisterModActivity.class).setup().get();
        // assertShows takes the page, the button's id and the words expected on it.
        assertShows(screen.findViewById(android.R.id.content), R.id.btn_exit, "Exit");
    }
}
