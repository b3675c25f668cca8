package com.hikvision.hikconnect.alarmhost.scp.activity;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The older panel's main page shows its back and settings buttons and its list (the area list's dim background starts hidden). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AlarmMainWordsTest {
    private CloudServer cloud;
    private CloudState.Device panel;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        panel = cloud.state.addDevice(ann, "P57915791", "ABCDEF", 1);
        panel.isapi.put("panel/subsystems", "{\"subsystems\":[{\"subsysIdx\":1,\"enable\":1,\"guardType\":0,"
                + "\"zoneAddEnable\":1,\"singleZoneEnable\":0,\"extDevEnable\":1,\"zoneStatus\":[]}]}");
        panel.isapi.put("panel/wireless", "{\"remoteControlInfoList\":[],\"wirelessOutputInfoList\":[],"
                + "\"wirelessRepeaterInfoList\":[],\"wirelessSirenInfoList\":[]}");
        LocalInfo.getInstance().setUserCode("P57915791");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theButtonsShowTheirWordsAndTheListHasRoom() throws Exception {
        AlarmMainActivity main = Robolectric.buildActivity(AlarmMainActivity.class).setup().get();
        View list = main.findViewById(R.id.refresh_layout);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        View page = main.findViewById(android.R.id.content);
        assertShows(page, R.id.back_btn, main.getString(R.string.kBack));
        assertShows(page, R.id.defend_settings, main.getString(R.string.setting));
        assertTrue(list.getHeight() > 0);
    }

    @Test
    public void aFailedLoadShowsItsRetryWord() throws Exception {
        panel.isapi.remove("panel/subsystems");
        AlarmMainActivity main = Robolectric.buildActivity(AlarmMainActivity.class).setup().get();
        View failed = main.findViewById(R.id.loading_fail);
        OnScreen.waitFor(() -> failed.getVisibility() == View.VISIBLE);
        OnScreen.assertShows(main.findViewById(android.R.id.content), R.id.refresh_loading_tv, "Loading failed. Tap to retry.");
    }

}
