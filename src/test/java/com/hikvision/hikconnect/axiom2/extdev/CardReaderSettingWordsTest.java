/*
 * Checks that the card reader settings page names its delete, find-me, signal test, user guide and
 * unlock controls in English. The reader is one the hub reports as locked and able to run both
 * tests. setUp seeds the test cloud with a signed-in account's hub and the three responses the
 * page reads, and points Axiom2DataManager at that hub's serial. The test then opens the page by
 * intent and waits for the page to fill in before it checks any words. tearDown closes the server
 * after each test.
 */
package com.hikvision.hikconnect.axiom2.extdev;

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
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A locked card reader's settings name their delete button, test rows, guide and unlock. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class CardReaderSettingWordsTest {
    /**
     * Base path of the reader list; the capabilities path is built from it, so the two responses
     * in setUp stay on the same path.
     */
    private static final String READERS = "/ISAPI/SecurityCP/Configuration/cardReader";

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q68024689", "ABCDEF", 1);
        // Reader id 2 is the same id the lock entry and the card_reader_id extra use, so all three
        // describe one reader.
        hub.isapi.put(READERS, "{\"List\":[{\"CardReader\":{\"id\":2,\"seq\":\"R200\",\"name\":\"Back\"}}]}");
        // Both test flags are true, which gives the find-me and signal test rows a reason to
        // appear; the test waits on the find-me row.
        hub.isapi.put(READERS + "/capabilities", "{\"CardReaderCap\":{\"isSupportSignalTest\":true,\"isSupportFindMe\":true}}");
        // A lock entry of type cardReader with status lock for id 2 is what puts this reader in
        // the locked state that the unlock row belongs to.
        hub.isapi.put("/ISAPI/SecurityCP/ModuleLock/config",
                "{\"List\":[{\"ModuleLock\":{\"id\":2,\"type\":\"cardReader\",\"status\":\"lock\",\"maxTryTimes\":5,\"lockedTime\":60}}]}");
        // Uses the same serial given to addDevice, so the page works against the hub seeded above.
        Axiom2DataManager.getInstance().setSerialNo("Q68024689");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theControlsShowTheirWords() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CardReaderSettingActivity.class)
                .putExtra("card_reader_id", 2).putExtra("model_key", "DS-PT1-WE");
        CardReaderSettingActivity reader = Robolectric.buildActivity(CardReaderSettingActivity.class, open).setup().get();
        // The page fills in from the hub after setup, so both rows are awaited first; checking at
        // once could find them still hidden.
        waitFor(() -> reader.findViewById(R.id.rly_lock).getVisibility() == View.VISIBLE
                && reader.findViewById(R.id.findme_test).getVisibility() == View.VISIBLE);
        View page = reader.findViewById(android.R.id.content);
        assertShows(page, R.id.btn_del, "Delete");
        assertShows(page, R.id.findme_test, "Find me");
        assertShows(page, R.id.signal_test, "Signal test");
        assertShows(page, R.id.user_guide, "User guide");
        assertShows(page, R.id.tv_unlock, "Unlock");
    }
}
