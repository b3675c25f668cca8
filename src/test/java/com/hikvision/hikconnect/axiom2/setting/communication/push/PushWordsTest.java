/*
 * Checks the push screen's failure state: the hub is added with no ISAPI documents, so its cloud
 * push settings get no answer, and the test waits for the load button to show and expects it to
 * read Retry. The server is started before the test and closed after it.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;

import android.view.View;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The push page that could not load names its load button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class PushWordsTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // the hub does not answer its cloud push settings
        cloud.state.addDevice(ann, "Q68024684", "ABCDEF", 1);
        // Points the shared data manager at the hub just added, whose serial matches.
        Axiom2DataManager.getInstance().setSerialNo("Q68024684");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theLoadButtonShowsItsWord() throws Exception {
        PushActivity push = Robolectric.buildActivity(PushActivity.class).setup().get();
        // Polls because the button appears only after the load has failed, not at setup.
        waitFor(() -> push.findViewById(R.id.btn_load).getVisibility() == View.VISIBLE);
        assertShows(push.findViewById(android.R.id.content), R.id.btn_load, "Retry");
    }
}
