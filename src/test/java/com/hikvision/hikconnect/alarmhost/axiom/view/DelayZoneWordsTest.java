/*
 * Walks from the zone type picker to the entry delay page under Robolectric, using a ZoneCapInfo
 * passed by intent rather than hub data. setUp only registers the hub and sets its serial. The
 * test offers a single type, Delay, with delay options "1,2", picks it, and checks the picked
 * row's tick and help icon. It then builds DelayZoneActivity from the intent the picker started
 * for a result and checks one row per delay option.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.axiom2.http.bean.OptionResp;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneCapInfo;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneTypeListItemInfo;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The delay zone's entry delay page, opened from the zone type list, shows both delay rows with their words. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DelayZoneWordsTest {
    /**
     * Started in each setUp and closed in tearDown.
     */
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        cloud.state.addDevice(ann, "Q22334456", "ABCDEF", 1);
        AxiomHubDataManager.getInstance().setDeviceSerial("Q22334456");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void bothEntryDelayRowsShowTheirWords() {
        ZoneCapInfo cap = new ZoneCapInfo();
        cap.timeoutLimit = new OptionResp();
        cap.delayTime = new OptionResp();
        // "1,2" gives two entry delays, which are checked below as ly_delay1 and ly_delay2.
        cap.delayTime.setOpt("1,2");
        ZoneTypeListItemInfo delay = new ZoneTypeListItemInfo();
        delay.ZoneType = new ZoneTypeListItemInfo.ZoneTypeItem();
        delay.ZoneType.type = "Delay";
        cap.ZoneTypeList = Arrays.asList(delay);
        Intent open = new Intent().putExtra("com.hikvision.hikconnectEXTRA_ZONE_CAP", cap)
                .putExtra("com.hikvision.hikconnectEXTRA_ZONE_TYPE", "Instant");
        SelectZoneTypeActivity types = Robolectric.buildActivity(SelectZoneTypeActivity.class, open).setup().get();
        ListView list = types.findViewById(R.id.lv_zone_type);
        shadowOf(Looper.getMainLooper()).idle();
        // Delay is the only type, so it is row 0.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // the picked type is ticked, and each type has its help button
        shadowOf(Looper.getMainLooper()).idle();
        View picked = list.getChildAt(0);
        String name = ((TextView) picked.findViewById(R.id.tv_type)).getText().toString();
        // The tick and the help icon are checked against the row's own type name, read from
        // tv_type.
        assertShows(picked, R.id.iv_checked, name);
        assertShows(picked, R.id.iv_introduce, name);
        // Picking Delay starts an activity for a result, and its intent builds the delay page.
        DelayZoneActivity delays = Robolectric.buildActivity(DelayZoneActivity.class,
                shadowOf(types).getNextStartedActivityForResult().intent).setup().get();
        layOut(delays.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, delays.findViewById(R.id.title_bar).getTop());

        View page = delays.findViewById(android.R.id.content);
        // Each row is checked against entry_delay_format filled with its delay, 1 and 2.
        assertShows(page, R.id.ly_delay1, delays.getString(R.string.entry_delay_format, 1));
        assertShows(page, R.id.ly_delay2, delays.getString(R.string.entry_delay_format, 2));
    }
}
