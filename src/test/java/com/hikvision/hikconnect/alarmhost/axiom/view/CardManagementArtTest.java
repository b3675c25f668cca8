/*
 * Checks the art on card management's reload and add buttons, first with the hub offline and then
 * online. The hub's online flag on the test cloud is switched off before the page opens, so its
 * first load fails. It is switched back on before reload is clicked, after which an empty card
 * list leaves the add button showing.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ImageButton;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The hub's card management shows art on its reload button after a failed load and on its add button when no card is held. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class CardManagementArtTest {
    private static final String CARDS = "/ISAPI/SecurityCP/Configuration/card";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q55668800", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        // An empty card capability and an empty card list.
        hub.isapi.put(CARDS + "/capabilities", "{\"CardCap\":{}}");
        hub.isapi.put(CARDS, "{\"List\":[]}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q55668800");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theReloadAndAddButtonsShowArt() throws Exception {
        // Set before the page is built, so the requests it sends while opening meet an offline
        // hub.
        hub.online = false;
        CardManagementActivity cards = Robolectric.buildActivity(CardManagementActivity.class).setup().get();
        View page = cards.findViewById(android.R.id.content);
        ImageButton reload = cards.findViewById(R.id.btn_load);
        // A failed load shows the reload button and hides the add button.
        waitFor(() -> reload.getVisibility() == View.VISIBLE && cards.findViewById(R.id.btn_add).getVisibility() == View.GONE);
        assertNotNull(reload.getDrawable());
        assertShows(page, R.id.btn_load, cards.getString(R.string.load_fail));

        // Turned back on before the click, so the reload reaches the hub.
        hub.online = true;
        reload.performClick();
        ImageButton add = cards.findViewById(R.id.btn_add);
        waitFor(() -> add.getVisibility() == View.VISIBLE);
        assertNotNull(add.getDrawable());
        // The add button stands with the no-card tip.
        assertShows(page, R.id.btn_add, cards.getString(R.string.no_card_tip));
    }
}
