/*
 * Starts the stub with panel P13571357 at guardType 1 while LocalInfo's user code holds a
 * different serial. It then asks the alarm host service to open the panel by serial and checks
 * that the launched intent targets the main activity. The main page is built from that intent, and
 * the test waits for its header to show the away icon, which only that panel's data should
 * produce.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.arouter.AlarmHostService;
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

/**
 * The channel list opens the older panel through the service by its serial: the main page then loads that
 * panel, not the one opened before (it reads the serial from LocalInfo's user code, which the service never set).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AlarmMainByDeviceIdTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // guardType 1 is what the header must show as the away icon.
        CloudState.Device panel = cloud.state.addDevice(ann, "P13571357", "ABCDEF", 1);
        panel.isapi.put("panel/subsystems", "{\"subsystems\":[{\"subsysIdx\":1,\"enable\":1,\"guardType\":1,"
                + "\"zoneAddEnable\":1,\"singleZoneEnable\":0,\"extDevEnable\":1,\"zoneStatus\":[]}]}");
        panel.isapi.put("panel/wireless", "{\"remoteControlInfoList\":[],\"wirelessOutputInfoList\":[],"
                + "\"wirelessRepeaterInfoList\":[],\"wirelessSirenInfoList\":[]}");
        // A different serial, so the away icon can only come from the serial carried in the
        // intent.
        LocalInfo.getInstance().setUserCode("P24682468");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void thePanelOpenedBySerialIsLoaded() throws Exception {
        Activity channels = Robolectric.buildActivity(Activity.class).setup().get();
        // The service only starts an intent from this activity, and Robolectric records it instead
        // of launching it.
        ARouter.getInstance().navigation(AlarmHostService.class).openAlarmHostByDeviceId(channels, "P13571357");
        Intent opened = shadowOf(channels).getNextStartedActivity();
        // Checks the service opened the main activity and not some other page.
        assertEquals(AlarmMainActivity.class.getName(), opened.getComponent().getClassName());

        AlarmMainActivity main = Robolectric.buildActivity(AlarmMainActivity.class, opened).setup().get();
        RecyclerView list = findRecycler(main.findViewById(R.id.refresh_layout));
        // Polls until the header exists and shows the away icon; the assertion after it repeats
        // the check.
        waitFor(() -> header(list) != null && stateOf(header(list)) == R.drawable.alarm_host_guard_type_outside);
        assertEquals(R.drawable.alarm_host_guard_type_outside, stateOf(header(list)));
    }

    private static int stateOf(View header) {
        android.widget.ImageView state = header.findViewById(R.id.state_iv);
        // Returns 0 while no drawable is set yet, so the wait keeps polling instead of failing on
        // null.
        return state.getDrawable() == null ? 0 : shadowOf(state.getDrawable()).getCreatedFromResId();
    }

    private static View header(RecyclerView list) {
        // Lays out without scrolling first, which is enough for position 0.
        layOut(list);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        return row == null ? null : row.itemView;
    }

    /**
     * Depth-first search for the first RecyclerView under view, including view itself; null when
     * there is none.
     */
    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
