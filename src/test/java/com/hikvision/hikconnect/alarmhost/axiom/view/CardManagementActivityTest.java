/*
 * Walks the card adding flow on a hybrid hub, from the settings page through account management
 * and card management to the keypad list and the add page. Each page is built from the intent its
 * predecessor started, and waits cover the requests each page sends to the test cloud. The hub's
 * card mode capability offers keypads 1 and 2. The test picks keypad 2, checks that the hub enters
 * card mode there, and sets a card at the reader. It then saves the card under a name and reads it
 * back from the hub and from the card list.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.setting.AxiomSettingActivity;
import com.hikvision.hikconnect.alarmhost.axiom.setting.account.AccountManagementActivity;
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel;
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

/**
 * A card is added to the first-generation hub from its card management (settings, account management):
 * on a hybrid hub the card is held to one of its keypads, picked from the list of them: the hub goes into card mode at
 * that keypad, takes in the card, and keeps the name given to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class CardManagementActivityTest {
    private static final String CARDS = "/ISAPI/SecurityCP/Configuration/card";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q55668899", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/capabilities", "{\"HostConfigCap\":{\"isSptCard\":true}}");
        // Cards are added with currentAddAsyn, and arm and disarm may each be true or false; the
        // card list starts empty.
        hub.isapi.put(CARDS + "/capabilities", "{\"CardCap\":{\"method\":{\"@opt\":\"currentAddAsyn\"},"
                + "\"armEnabled\":{\"@opt\":\"true,false\"},\"disarmEnabled\":{\"@opt\":\"true,false\"}}}");
        hub.isapi.put(CARDS, "{\"List\":[]}");
        // Two keypad addresses, 1 and 2, give the two rows the keypad list is expected to show.
        hub.isapi.put(CARDS + "/mode/capabilities", "{\"CardMode\":{\"keypadAddress\":{\"@opt\":[1,2]}}}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q55668899");
        // a hybrid hub, as its main page records it: a card is added at one of its keypads
        AxiomHubDataManager.getInstance().setDeviceModel(DeviceModel.AXIOM_HYBRID);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aCardHeldToTheHubIsAddedWithItsName() throws Exception {
        AxiomSettingActivity settings = Robolectric.buildActivity(AxiomSettingActivity.class).setup().get();
        settings.findViewById(R.id.ly_account).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        AccountManagementActivity account = Robolectric.buildActivity(AccountManagementActivity.class, opened).setup().get();
        // Waits until CapabilityManager has the configuration capability for this serial before
        // the card row is clicked.
        waitFor(() -> CapabilityManager.getInstance().getConfigCap("Q55668899") != null);
        account.findViewById(R.id.ly_card).performClick();
        CardManagementActivity cards = Robolectric.buildActivity(CardManagementActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        layOut(cards.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, cards.findViewById(R.id.title_bar).getTop());
        TextView tip = cards.findViewById(R.id.tv_tip);
        // With an empty card list, the tip shows no_card_tip.
        waitFor(() -> cards.getString(R.string.no_card_tip).contentEquals(tip.getText()));

        cards.findViewById(R.id.btn_add).performClick();
        WirelessRecvListActivity keypads = Robolectric.buildActivity(WirelessRecvListActivity.class,
                shadowOf(cards).getNextStartedActivity()).setup().get();
        RecyclerView rows = keypads.findViewById(R.id.rv_wireless_recv);
        // Rows come from the keypad addresses; the second is named with key_pad_format and "2".
        waitFor(() -> rows.getChildCount() == 2);
        TextView second = rows.getChildAt(1).findViewById(R.id.tv_name);
        assertEquals(keypads.getString(R.string.key_pad_format, "2"), second.getText().toString());
        rows.getChildAt(1).performClick();
        // Lays the list out again after the click, before its check mark is checked.
        layOut(rows);
        assertShows(rows.getChildAt(1), R.id.iv_checked, second.getText().toString());
        // Picking a row starts the add page, which is built from that intent.
        AddCardKeyfobActivity add = Robolectric.buildActivity(AddCardKeyfobActivity.class,
                shadowOf(keypads).getNextStartedActivity()).setup().get();
        waitFor(() -> hub.isapi.getOrDefault(CARDS + "/mode", "").contains("\"enter\""));
        // The mode entry must name keypad 2, the row picked above.
        assertTrue(hub.isapi.get(CARDS + "/mode").contains("\"keypadAddress\":2"));
        // Sets the card number the test cloud reports at the reader, only after the mode entry has
        // been seen.
        hub.cardAtReader = "4021577791";
        TextView seq = add.findViewById(R.id.tv_seq);
        waitFor(() -> "4021577791".contentEquals(seq.getText()));
        ((EditText) add.findViewById(R.id.et_name)).setText("Front door");
        add.findViewById(R.id.btn_save).performClick();

        waitFor(add::isFinishing);
        // The list started empty, so the new card is at index 0.
        JsonObject card = JsonParser.parseString(hub.isapi.get(CARDS)).getAsJsonObject()
                .getAsJsonArray("List").get(0).getAsJsonObject().getAsJsonObject("Card");
        assertEquals("4021577791", card.get("seq").getAsString());
        assertEquals("Front door", card.get("name").getAsString());
        assertTrue(card.get("armEnabled").getAsBoolean());
        ListView list = cards.findViewById(R.id.lv_card);
        // The card page, still open under the add page, must reload to one row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // getView builds the first row straight from the adapter, without the list having laid it
        // out.
        TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_card);
        assertEquals("Front door", row.getText().toString());
    }
}
