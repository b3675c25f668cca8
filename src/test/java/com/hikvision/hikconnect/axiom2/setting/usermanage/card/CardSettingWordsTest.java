/*
 * Opens one card's settings screen for a hub whose card capability offers two card types, and
 * checks the words on the user row, the card-type row and the delete button. setUp first puts one
 * patrol card, that capability and an empty user list on the hub. It then sets the hub's serial in
 * Axiom2DataManager. tearDown closes the server after each test.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.card;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

/** A card's settings name their user and type rows and the delete button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class CardSettingWordsTest {
    /**
     * The hub's card list path; the capabilities path is built from it by adding "/capabilities".
     */
    private static final String CARDS = "/ISAPI/SecurityCP/Configuration/card";

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q35792469", "ABCDEF", 1);
        // The card's cardType, patrolCard, is one of the two options the capability below lists.
        hub.isapi.put(CARDS, "{\"List\":[{\"Card\":{\"id\":1,\"name\":\"Hall card\",\"seq\":\"1001\",\"enabled\":true,"
                + "\"cardType\":\"patrolCard\"}}]}");
        hub.isapi.put(CARDS + "/capabilities", "{\"CardCap\":{\"cardType\":{\"@opt\":[\"operateCard\",\"patrolCard\"]}}}");
        hub.isapi.put("/ISAPI/Security/CloudUserManage/users", "{\"List\":[]}");
        Axiom2DataManager.getInstance().setSerialNo("Q35792469");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theControlsShowTheirWords() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen is built from the intent this call records on the plain activity, as in the
        // other card test.
        CardSettingActivity.Companion.start(home, 1, 2, "Hall card", "1001", null);
        CardSettingActivity setting = Robolectric.buildActivity(CardSettingActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        // The checks below need the card-type row visible, so the test waits until it is shown
        // rather than checking straight after setup.
        waitFor(() -> setting.findViewById(R.id.ly_card_type).getVisibility() == View.VISIBLE);
        View page = setting.findViewById(android.R.id.content);
        // The expected words are fixed English strings, so these checks follow the app's default
        // strings.
        assertShows(page, R.id.ly_user, "Relate user");
        assertShows(page, R.id.ly_card_type, "Card type");
        assertShows(page, R.id.delete_btn, "Delete");
    }
}
