/*
 * Walks through adding a card from CardListActivity against a stub hub that already holds one card
 * and one cloud user. The list's add button starts AddDeviceActivity, which finishes and opens
 * CardSettingActivity for the new card. There the test picks a user from a dialog and checks that
 * the card stored on the hub has the reader's sequence and the user's name. It then goes back and
 * expects two cards listed. Each next activity is built by hand from the intent the previous one
 * recorded, because Robolectric does not launch started activities itself.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.card;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.add.device.AddDeviceActivity;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import java.util.ArrayList;
import java.util.List;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A card held to the hub while adding from the card list is added on the hub, given to a user and listed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class CardListActivityTest {
    private static final String CARDS = "/ISAPI/SecurityCP/Configuration/card";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q24683579", "ABCDEF", 1);
        // The hub starts with one card, id 1, so the card added later is the second entry of List.
        hub.isapi.put(CARDS, "{\"List\":[{\"Card\":{\"id\":1,\"name\":\"Hall card\",\"seq\":\"1001\",\"enabled\":true}}]}");
        hub.isapi.put(CARDS + "/capabilities", "{\"CardCap\":{\"name\":{\"@min\":1,\"@max\":32}}}");
        hub.isapi.put("/ISAPI/SecurityCP/capabilities", "{\"SecurityCPCap\":{\"cardNum\":48}}");
        hub.isapi.put("/ISAPI/Security/CloudUserManage/users",
                "{\"List\":[{\"CloudUserManage\":{\"id\":1,\"userName\":\"Ann\",\"userOperateType\":2}}]}");
        Axiom2DataManager.getInstance().setSerialNo("Q24683579");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aCardHeldToTheHubIsAddedGivenToAUserAndListed() throws Exception {
        CardListActivity list = Robolectric.buildActivity(CardListActivity.class).setup().get();
        OnScreen.layOut(list.findViewById(android.R.id.content));
        // With the content laid out, the title bar must sit at the very top, at 0.
        assertEquals(0, list.findViewById(R.id.title_bar).getTop());
        RecyclerView cards = list.findViewById(R.id.rv_card);
        // Finding the existing card's name in a bound row shows the list has loaded from the hub.
        waitFor(() -> names(cards).contains("Hall card"));

        // The stub hub is given a card at its reader before the add begins, and the setting screen
        // later shows this same sequence.
        hub.cardAtReader = "2002";
        ViewGroup right = list.findViewById(R.id.title_bar).findViewById(R.id.title_right_layout);
        // The add button is taken as the first child of the title bar's right layout.
        right.getChildAt(0).performClick();
        // getNextStartedActivity returns the intent the list tried to start. Building
        // AddDeviceActivity from it runs the add flow inside the test.
        Intent add = shadowOf(list).getNextStartedActivity();
        AddDeviceActivity adding = Robolectric.buildActivity(AddDeviceActivity.class, add).setup().get();
        // The adding screen finishing marks the end of the add, and the intent it started next
        // leads to the card's settings.
        waitFor(adding::isFinishing);

        Intent opened = shadowOf(adding).getNextStartedActivity();
        // The new card must have id 2, after the existing id 1; a missing extra would read as the
        // default 0.
        assertEquals(2, opened.getIntExtra("card_id_key", 0));
        CardSettingActivity setting = Robolectric.buildActivity(CardSettingActivity.class, opened).setup().get();
        TextView user = setting.findViewById(R.id.tv_user);
        // the card as the hub keeps it is shown (it has no type, so the type row goes)
        waitFor(() -> setting.findViewById(R.id.ly_card_type).getVisibility() == android.view.View.GONE);
        assertTrue(((TextView) setting.findViewById(R.id.tv_seq)).getText().toString().contains("2002"));
        setting.findViewById(R.id.ly_user).performClick();
        // getLatestDialog returns the most recently shown dialog, here the user chooser opened by
        // tapping the user row.
        Dialog users = ShadowDialog.getLatestDialog();
        rows(users.findViewById(R.id.rv_list)).get(0).performClick();
        waitFor(() -> "Ann".contentEquals(user.getText()));

        // This parses the hub's stored card list and takes the second entry, which is the added
        // card.
        JsonObject card = JsonParser.parseString(hub.isapi.get(CARDS)).getAsJsonObject().getAsJsonArray("List")
                .get(1).getAsJsonObject().getAsJsonObject("Card");
        assertEquals("2002", card.get("seq").getAsString());
        assertEquals("Ann", card.get("relatedNetUserName").getAsString());
        // Going back must bring the list up to two names, which the wait confirms.
        setting.onBackPressed();
        waitFor(() -> names(cards).size() == 2);
    }

    /** The list's rows, each bound as the list binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<android.view.View> rows(RecyclerView view) {
        // Rows are made with createViewHolder and bindViewHolder for every item rather than taken
        // from the screen. They exist whether or not the list has been laid out, and they are new
        // views, not the ones the list shows.
        List<android.view.View> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = view.getAdapter();
        // A list with no adapter yet gives an empty result rather than failing.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(view, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            rows.add(row.itemView);
        }
        return rows;
    }

    private static List<String> names(RecyclerView cards) {
        List<String> names = new ArrayList<>();
        for (android.view.View row : rows(cards)) {
            // Each row's name is read from its tv_name text, and the names come back in adapter
            // order.
            names.add(((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }
}
