package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.setting.account.UserPermissionListActivity;
import com.hikvision.hikconnect.alarmhost.axiom.view.CardManagementActivity;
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
import org.robolectric.shadows.ShadowActivity;

/**
 * A card's disarm permission, taken away on the permission list its settings open, is saved on the
 * hub's card and the card's settings show the arm permission alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class CardPermissionTest {
    private static final String CARDS = "/ISAPI/SecurityCP/Configuration/card";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q55668898", "ABCDEF", 1);
        hub.isapi.put(CARDS + "/capabilities", "{\"CardCap\":{\"armEnabled\":{\"@opt\":\"true,false\"},"
                + "\"disarmEnabled\":{\"@opt\":\"true,false\"}}}");
        hub.isapi.put(CARDS, "{\"List\":[{\"Card\":{\"id\":1,\"seq\":\"4021577791\",\"name\":\"Front door\","
                + "\"cardType\":\"operateCard\",\"enabled\":true,\"armEnabled\":true,\"disarmEnabled\":true}}]}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q55668898");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aDisarmPermissionTakenAwayIsSavedOnTheCard() throws Exception {
        CardManagementActivity cards = Robolectric.buildActivity(CardManagementActivity.class).setup().get();
        ListView list = cards.findViewById(R.id.lv_card);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ExtDeviceSettingActivity setting = Robolectric.buildActivity(ExtDeviceSettingActivity.class,
                shadowOf(cards).getNextStartedActivityForResult().intent).setup().get();
        TextView shown = setting.findViewById(R.id.tv_permission);
        String arm = setting.getString(com.hikvision.hikconnect.axiom2.R.string.organizedefence);
        String disarm = setting.getString(com.hikvision.hikconnect.axiom2.R.string.host_disarming);
        waitFor(() -> (arm + "," + disarm).contentEquals(shown.getText()));

        setting.findViewById(R.id.ly_permission).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(setting).getNextStartedActivityForResult();
        UserPermissionListActivity permissions = Robolectric.buildActivity(UserPermissionListActivity.class, pick.intent)
                .setup().get();
        RecyclerView rows = permissions.findViewById(R.id.rv_permission);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 5000);
        rowNamed(rows, disarm).performClick();
        permissions.onBackPressed();
        shadowOf(setting).receiveResult(pick.intent, shadowOf(permissions).getResultCode(),
                shadowOf(permissions).getResultIntent());

        waitFor(() -> arm.contentEquals(shown.getText()));
        JsonObject card = JsonParser.parseString(hub.isapi.get(CARDS)).getAsJsonObject()
                .getAsJsonArray("List").get(0).getAsJsonObject().getAsJsonObject("Card");
        assertTrue(card.get("armEnabled").getAsBoolean());
        assertEquals(false, card.get("disarmEnabled").getAsBoolean());
    }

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
