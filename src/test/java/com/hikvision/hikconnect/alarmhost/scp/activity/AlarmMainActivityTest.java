package com.hikvision.hikconnect.alarmhost.scp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.widget.AlarmGuardTypeLayout;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** On the older panel's main page, sliding the guard selector to away arms the subsystem on the panel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AlarmMainActivityTest {
    private static final String SUBSYSTEMS = "panel/subsystems";

    private CloudServer cloud;
    private CloudState.Device panel;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        panel = cloud.state.addDevice(ann, "P57915791", "ABCDEF", 1);
        panel.isapi.put(SUBSYSTEMS, "{\"subsystems\":[{\"subsysIdx\":1,\"enable\":1,\"guardType\":0,"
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
    public void slidingToAwayArmsTheSubsystem() throws Exception {
        AlarmMainActivity main = Robolectric.buildActivity(AlarmMainActivity.class).setup().get();
        RecyclerView list = findRecycler(main.findViewById(R.id.refresh_layout));
        waitFor(() -> header(list) != null);
        ImageView state = header(list).findViewById(R.id.state_iv);
        assertEquals(R.drawable.alarm_host_guard_type_disarming, shadowOf(state.getDrawable()).getCreatedFromResId());

        ((AlarmGuardTypeLayout) header(list).findViewById(R.id.guard_type_layout)).onPositionSettled(0);

        waitFor(() -> panel.isapi.get(SUBSYSTEMS).contains("\"guardType\":1"));
        waitFor(() -> shadowOf(((ImageView) header(list).findViewById(R.id.state_iv)).getDrawable())
                .getCreatedFromResId() == R.drawable.alarm_host_guard_type_outside);
    }

    /** The list's header row, once the subsystem is loaded and the list laid out. */
    private static View header(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        return row == null ? null : row.itemView;
    }

    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
