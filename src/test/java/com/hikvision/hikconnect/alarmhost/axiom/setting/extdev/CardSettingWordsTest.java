package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.hikvision.hikconnect.alarmhost.R;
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

/** A card's settings page, opened from the hub's card list, names its rows and its delete button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class CardSettingWordsTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q55668898", "ABCDEF", 1);
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/card", "{\"List\":[{\"Card\":{\"id\":1,\"seq\":\"4021577792\","
                + "\"name\":\"Back door\",\"cardType\":\"operateCard\",\"enabled\":true,\"subSystem\":[1]}}]}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q55668898");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theCardsRowsAndDeleteButtonShowTheirWords() throws Exception {
        CardManagementActivity cards = Robolectric.buildActivity(CardManagementActivity.class).setup().get();
        ListView list = cards.findViewById(R.id.lv_card);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ExtDeviceSettingActivity setting = Robolectric.buildActivity(ExtDeviceSettingActivity.class,
                shadowOf(cards).getNextStartedActivityForResult().intent).setup().get();
        waitFor(() -> setting.findViewById(R.id.ly_card_type).getVisibility() == View.VISIBLE);
        View page = setting.findViewById(android.R.id.content);
        assertShows(page, R.id.ly_card_type, "Card type");
        assertShows(page, R.id.ly_permission, "Permissions");
        assertShows(page, R.id.ly_relate_subsys, "Linked area");
        assertShows(page, R.id.delete_btn, "Delete");
        assertNotNull(((ImageView) setting.findViewById(R.id.setting_icon)).getDrawable());
    }
}
