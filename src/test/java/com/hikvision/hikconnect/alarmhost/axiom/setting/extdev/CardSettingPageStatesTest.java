package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.alarmhost.R;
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

/**
 * A card's settings page, opened from the hub's card list: a card has no offline time, so no offline time row;
 * its area picker relates on a tap, so no Save, and shows the card's area ticked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class CardSettingPageStatesTest {
    private static final String CARDS = "/ISAPI/SecurityCP/Configuration/card";

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q55668899", "ABCDEF", 1);
        hub.isapi.put(CARDS, "{\"List\":[{\"Card\":{\"id\":1,\"seq\":\"4021577792\",\"name\":\"Back door\","
                + "\"cardType\":\"operateCard\",\"subSystem\":[1],\"enabled\":true,\"armEnabled\":true,\"disarmEnabled\":true}}]}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q55668899");
        SubSysStatusResp area = new SubSysStatusResp();
        area.id = 1;
        AxiomHubDataManager.getInstance().setSubsysList(Collections.singletonList(area));
    }

    @After
    public void tearDown() {
        AxiomHubDataManager.getInstance().setSubsysList(new ArrayList<>());
        cloud.close();
    }

    @Test
    public void theCardsSettingsShowNoOfflineTimeAndNoAreaSave() throws Exception {
        CardManagementActivity cards = Robolectric.buildActivity(CardManagementActivity.class).setup().get();
        ListView list = cards.findViewById(R.id.lv_card);
        HubPeripheralPage.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ExtDeviceSettingActivity setting = Robolectric.buildActivity(ExtDeviceSettingActivity.class,
                shadowOf(cards).getNextStartedActivityForResult().intent).setup().get();
        TextView name = setting.findViewById(R.id.device_name);
        HubPeripheralPage.waitFor(() -> "Back door".contentEquals(name.getText()));

        assertEquals(View.GONE, setting.findViewById(R.id.ly_offline_time).getVisibility());

        // its area picker relates on a tap: it offers no Save
        setting.findViewById(R.id.ly_relate_subsys).performClick();
        RelateSubsysActivity picker = Robolectric.buildActivity(RelateSubsysActivity.class,
                shadowOf(setting).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(View.GONE, picker.findViewById(R.id.btn_save).getVisibility());
        // the card's area shows ticked
        RecyclerView areas = picker.findViewById(R.id.rv_subsystem);
        RecyclerView.ViewHolder row = areas.getAdapter().createViewHolder(areas, 0);
        areas.getAdapter().bindViewHolder(row, 0);
        assertShows(row.itemView, R.id.iv_checked, picker.getString(R.string.subsystem_name_format, 1));
    }
}
