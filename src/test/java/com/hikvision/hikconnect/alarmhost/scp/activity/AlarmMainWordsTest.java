/*
 * Drives the alarm panel's main screen under Robolectric against the local cloud stub and checks
 * the words on its buttons, tabs and a zone row, plus the text shown when loading fails. setUp
 * starts the stub, signs in an account, registers a panel and seeds its subsystem and wireless
 * JSON. Each test then builds the activity, waits on a view condition and checks text with
 * assertShows. tearDown closes the stub after every test.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The older panel's main page shows its back and settings buttons, its list (the area list's dim background starts hidden), its tabs and a zone's buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AlarmMainWordsTest {
    private CloudServer cloud;
    /**
     * The account the panel belongs to. The second test adds a camera to the same account, so the
     * field is kept beyond setUp.
     */
    private CloudState.Account ann;
    private CloudState.Device panel;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        ann = SignedInAccount.ann(cloud);
        panel = cloud.state.addDevice(ann, "P57915791", "ABCDEF", 1);
        // One enabled subsystem whose zoneStatus is empty, so by default the list has no zone
        // rows. The second test overwrites this entry to add a zone.
        panel.isapi.put("panel/subsystems", "{\"subsystems\":[{\"subsysIdx\":1,\"enable\":1,\"guardType\":0,"
                + "\"zoneAddEnable\":1,\"singleZoneEnable\":0,\"extDevEnable\":1,\"zoneStatus\":[]}]}");
        // Every wireless list is empty, so the screen has no wireless devices to show.
        panel.isapi.put("panel/wireless", "{\"remoteControlInfoList\":[],\"wirelessOutputInfoList\":[],"
                + "\"wirelessRepeaterInfoList\":[],\"wirelessSirenInfoList\":[]}");
        // The user code is the same serial passed to addDevice at setup.
        LocalInfo.getInstance().setUserCode("P57915791");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theButtonsShowTheirWordsAndTheListHasRoom() throws Exception {
        // setup() takes the activity through create, start and resume before the views are read.
        AlarmMainActivity main = Robolectric.buildActivity(AlarmMainActivity.class).setup().get();
        View list = main.findViewById(R.id.refresh_layout);
        // The list is only measured and checked after it turns visible. Checking the height
        // earlier could read a view that has not been shown yet.
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        View page = main.findViewById(android.R.id.content);
        assertShows(page, R.id.back_btn, main.getString(R.string.kBack));
        assertShows(page, R.id.defend_settings, main.getString(R.string.setting));
        // A positive height means the refresh layout was given room on the page rather than
        // collapsing to nothing.
        assertTrue(list.getHeight() > 0);
    }

    @Test
    public void theTabsAndAZonesButtonsShowTheirWords() throws Exception {
        cloud.state.addDevice(ann, "C13572468", "ABCDEF", 1);
        DeviceManager.getDevice("C13572468").remote();
        // The new zoneStatus holds zone 3, "Porch", tied to the camera added above on channel 1.
        // It has to be stored before the activity is built below, or the screen would load setUp's
        // empty list.
        panel.isapi.put("panel/subsystems", "{\"subsystems\":[{\"subsysIdx\":1,\"enable\":1,\"guardType\":0,\"zoneAddEnable\":1,"
                + "\"singleZoneEnable\":0,\"extDevEnable\":1,\"zoneStatus\":[{\"zoneIdx\":3,\"zoneName\":\"Porch\","
                + "\"chanSerialNo\":\"C13572468\",\"chanIdx\":1}]}]}");
        AlarmMainActivity main = Robolectric.buildActivity(AlarmMainActivity.class).setup().get();
        RecyclerView list = AlarmMainActivityTest.findRecycler(main.findViewById(R.id.refresh_layout));
        // Row 1 holds the tabs and row 2 the first zone. Waiting for row 2 also guarantees that
        // row 1 exists.
        waitFor(() -> AlarmMainActivityTest.row(list, 2) != null);
        View tabs = AlarmMainActivityTest.row(list, 1);
        assertShows(tabs, R.id.defend_list_tab, "Zones");
        assertShows(tabs, R.id.wireless_device_list_tab, "Wireless devices");
        assertShows(tabs, R.id.add_defend_iv, "Zones");
        View zone = AlarmMainActivityTest.row(list, 2);
        assertShows(zone, R.id.defend_setting, "Porch");
        assertShows(zone, R.id.defend_play, "Porch");
    }

    @Test
    public void aFailedLoadShowsItsRetryWord() throws Exception {
        // With the subsystems entry gone, the test expects the load to end in the failure view
        // instead of the list.
        panel.isapi.remove("panel/subsystems");
        AlarmMainActivity main = Robolectric.buildActivity(AlarmMainActivity.class).setup().get();
        View failed = main.findViewById(R.id.loading_fail);
        OnScreen.waitFor(() -> failed.getVisibility() == View.VISIBLE);
        OnScreen.assertShows(main.findViewById(android.R.id.content), R.id.refresh_loading_tv, "Loading failed. Tap to retry.");
    }

}
