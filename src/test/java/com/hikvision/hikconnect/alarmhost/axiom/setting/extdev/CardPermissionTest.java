/*
 * Checks a card's settings page, reached the way a user does, from the hub's card list. setUp adds
 * a hub, renews the helper's client and clears cached card capabilities, so each test asks the
 * seeded hub again. One test removes the disarm permission on the permission list, hands that
 * list's result back to the settings page, and reads the saved card from the hub's map. Another
 * checks there is no offline time row and that the area picker has no Save button and ticks the
 * card's area. A third checks the row labels, the delete button and the icon. tearDown empties the
 * shared area list that one test fills.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.IsapiHelperClients;
import com.hikvision.hikconnect.alarmhost.axiom.setting.account.UserPermissionListActivity;
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager;
import com.hikvision.hikconnect.alarmhost.axiom.view.CardManagementActivity;
import com.hikvision.hikconnect.alarmhost.axiom.view.RelateSubsysActivity;
import com.hikvision.hikconnect.axiom2.http.bean.SubSysStatusResp;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;

import java.util.ArrayList;
import java.util.Collections;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * A card's settings page, opened from the hub's card list: it names its rows and its delete button; a card has no
 * offline time row and its area picker relates on a tap (no Save); a disarm permission taken away on the permission
 * list it opens is saved on the hub's card and the settings show the arm permission alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class CardPermissionTest {
    /**
     * Path of the hub's card list; each test seeds it with one card, and the first also reads the
     * saved card back from it.
     */
    private static final String CARDS = "/ISAPI/SecurityCP/Configuration/card";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q55668898", "ABCDEF", 1);
        AxiomHubDataManager.getInstance().setDeviceSerial("Q55668898");
        // each test reaches the hub through ISAPIHelper: give it this test's stand-in, whichever test ran first
        IsapiHelperClients.renew();
        // and the card capabilities one test got are kept for the JVM: the others ask the hub again
        CapabilityManager.getInstance().setCardCap("Q55668898", null);
    }

    /**
     * Resets the shared area list to empty, since theCardsSettingsShowNoOfflineTimeAndNoAreaSave
     * puts area 1 into the shared hub data and later tests would see it.
     */
    @After
    public void tearDown() {
        AxiomHubDataManager.getInstance().setSubsysList(new ArrayList<>());
        cloud.close();
    }

    /**
     * A card that starts with both arm and disarm permitted ends with disarm removed, both on
     * screen and in the card stored on the hub.
     */
    @Test
    public void aDisarmPermissionTakenAwayIsSavedOnTheCard() throws Exception {
        // Both permissions are offered as true/false options, so the permission list can show rows
        // for both.
        hub.isapi.put(CARDS + "/capabilities", "{\"CardCap\":{\"armEnabled\":{\"@opt\":\"true,false\"},"
                + "\"disarmEnabled\":{\"@opt\":\"true,false\"}}}");
        hub.isapi.put(CARDS, "{\"List\":[{\"Card\":{\"id\":1,\"seq\":\"4021577791\",\"name\":\"Front door\","
                + "\"cardType\":\"operateCard\",\"enabled\":true,\"armEnabled\":true,\"disarmEnabled\":true}}]}");
        CardManagementActivity cards = Robolectric.buildActivity(CardManagementActivity.class).setup().get();
        ListView list = cards.findViewById(R.id.lv_card);
        // Waits for exactly one card row, the seeded one, before tapping it.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The row view is made here and passed to performItemClick, which runs the list's item
        // click listener for position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ExtDeviceSettingActivity setting = Robolectric.buildActivity(ExtDeviceSettingActivity.class,
                shadowOf(cards).getNextStartedActivityForResult().intent).setup().get();
        TextView shown = setting.findViewById(R.id.tv_permission);
        String arm = setting.getString(com.hikvision.hikconnect.axiom2.R.string.organizedefence);
        String disarm = setting.getString(com.hikvision.hikconnect.axiom2.R.string.host_disarming);
        // With both permissions on, the row shows the arm and disarm labels joined by a comma,
        // with no space.
        waitFor(() -> (arm + "," + disarm).contentEquals(shown.getText()));

        setting.findViewById(R.id.ly_permission).performClick();
        // The settings page opens the permission list for a result; that request is kept so its
        // result can be delivered back to the same request.
        ShadowActivity.IntentForResult pick = shadowOf(setting).getNextStartedActivityForResult();
        UserPermissionListActivity permissions = Robolectric.buildActivity(UserPermissionListActivity.class, pick.intent)
                .setup().get();
        layOut(permissions.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, permissions.findViewById(R.id.title_bar).getTop());
        RecyclerView rows = permissions.findViewById(R.id.rv_permission);
        // measure(0, 0) passes an unspecified size, and layout then gives the list 1000 by 5000
        // pixels so its rows are created and can be found as children.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 5000);
        rowNamed(rows, disarm).performClick();
        // The two activities were built separately, so the list's result code and intent are
        // handed to the settings page by hand.
        permissions.onBackPressed();
        shadowOf(setting).receiveResult(pick.intent, shadowOf(permissions).getResultCode(),
                shadowOf(permissions).getResultIntent());

        // Once the result is applied, only the arm label is left on screen.
        waitFor(() -> arm.contentEquals(shown.getText()));
        // The stored body is parsed as List[0].Card, the only card seeded.
        JsonObject card = JsonParser.parseString(hub.isapi.get(CARDS)).getAsJsonObject()
                .getAsJsonArray("List").get(0).getAsJsonObject().getAsJsonObject("Card");
        assertTrue(card.get("armEnabled").getAsBoolean());
        assertEquals(false, card.get("disarmEnabled").getAsBoolean());
    }

    /**
     * The card has area 1 in subSystem, and the shared area list is given an area with id 1 so the
     * picker has that area to show.
     */
    @Test
    public void theCardsSettingsShowNoOfflineTimeAndNoAreaSave() throws Exception {
        hub.isapi.put(CARDS, "{\"List\":[{\"Card\":{\"id\":1,\"seq\":\"4021577792\",\"name\":\"Back door\","
                + "\"cardType\":\"operateCard\",\"subSystem\":[1],\"enabled\":true,\"armEnabled\":true,\"disarmEnabled\":true}}]}");
        SubSysStatusResp area = new SubSysStatusResp();
        area.id = 1;
        AxiomHubDataManager.getInstance().setSubsysList(Collections.singletonList(area));
        CardManagementActivity cards = Robolectric.buildActivity(CardManagementActivity.class).setup().get();
        ListView list = cards.findViewById(R.id.lv_card);
        HubPeripheralPage.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ExtDeviceSettingActivity setting = Robolectric.buildActivity(ExtDeviceSettingActivity.class,
                shadowOf(cards).getNextStartedActivityForResult().intent).setup().get();
        TextView name = setting.findViewById(R.id.device_name);
        HubPeripheralPage.waitFor(() -> "Back door".contentEquals(name.getText()));

        // A card's settings hide the offline time row completely (GONE, not merely empty).
        assertEquals(View.GONE, setting.findViewById(R.id.ly_offline_time).getVisibility());

        // its area picker relates on a tap: it offers no Save
        setting.findViewById(R.id.ly_relate_subsys).performClick();
        RelateSubsysActivity picker = Robolectric.buildActivity(RelateSubsysActivity.class,
                shadowOf(setting).getNextStartedActivityForResult().intent).setup().get();
        layOut(picker.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, picker.findViewById(R.id.title_bar).getTop());
        assertEquals(View.GONE, picker.findViewById(R.id.btn_save).getVisibility());
        // the card's area shows ticked
        RecyclerView areas = picker.findViewById(R.id.rv_subsystem);
        // The holder is made and bound by hand at position 0 with view type 0, so the first area
        // row can be checked without laying out the list.
        RecyclerView.ViewHolder row = areas.getAdapter().createViewHolder(areas, 0);
        areas.getAdapter().bindViewHolder(row, 0);
        // The tick on the first area row is checked against the area name format filled with 1,
        // the id of the card's area.
        assertShows(row.itemView, R.id.iv_checked, picker.getString(R.string.subsystem_name_format, 1));
    }

    /**
     * The expected words are literal English text, so this test depends on the resources picked
     * for the test's default locale.
     */
    @Test
    public void theCardsRowsAndDeleteButtonShowTheirWords() throws Exception {
        hub.isapi.put(CARDS, "{\"List\":[{\"Card\":{\"id\":1,\"seq\":\"4021577792\","
                + "\"name\":\"Back door\",\"cardType\":\"operateCard\",\"enabled\":true,\"subSystem\":[1]}}]}");
        CardManagementActivity cards = Robolectric.buildActivity(CardManagementActivity.class).setup().get();
        ListView list = cards.findViewById(R.id.lv_card);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ExtDeviceSettingActivity setting = Robolectric.buildActivity(ExtDeviceSettingActivity.class,
                shadowOf(cards).getNextStartedActivityForResult().intent).setup().get();
        // The card type row becoming visible marks the card as loaded.
        waitFor(() -> setting.findViewById(R.id.ly_card_type).getVisibility() == View.VISIBLE);
        View page = setting.findViewById(android.R.id.content);
        assertShows(page, R.id.ly_card_type, "Card type");
        assertShows(page, R.id.ly_permission, "Permissions");
        assertShows(page, R.id.ly_relate_subsys, "Linked area");
        assertShows(page, R.id.delete_btn, "Delete");
        // The settings icon must have a drawable set.
        assertNotNull(((ImageView) setting.findViewById(R.id.setting_icon)).getDrawable());
    }

    /**
     * Searches only the list's attached children by their tv_name text, so the list must be laid
     * out first; throws AssertionError when no row matches.
     */
    private static View rowNamed(RecyclerView rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_name)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
