/*
 * Checks how the message tab's alarm list words the source of an alarm whose customer info marks
 * it as coming from an alarm receiver centre. One hub with one alarm dated today is put on the
 * local cloud server for a signed-in account. The message fragment returned through ARouter is
 * then attached to a bare activity. The first row's source text is compared with the hub name
 * followed by the centre's number and its event wording.
 */
package com.hikvision.hikconnect.msg.page.event;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.msg.R;
import com.hikvision.hikconnect.msg.base.MyPullToRefreshRecyclerView;
import com.hikvision.hikconnect.sdk.arouter.MsgService;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The message tab's row for an alarm a hub reports from its alarm receiver centre. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class EventMessageListAlarmCenterTest {
    private CloudServer cloud;
    private ActivityController<AppCompatActivity> host;

    @After
    public void tearDown() {
        if (host != null) {
            host.destroy();
        }
        cloud.close();
    }

    @Test
    public void anAlarmCentreMessageNamesTheCentreAndItsEvent() throws Exception {
        // Reuses the sibling test's guarded Firebase setup, since the message page asks Firebase
        // for a push token.
        EventMessageListFragmentTest.firebaseProject();
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "D10000001", "ABCDEF", 1);
        hub.name = "Hub";
        DeviceManager.getDevice("D10000001").remote();
        CloudState.Alarm alarm = cloud.state.addAlarm(hub, 1, 10002,
                new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + " 09:15:00");
        alarm.alarmName = "Hub";
        // type 1009: alarm receiver centre 2 reports an alarm (event type 11)
        alarm.customerInfo = "hostAlarmType=10|type=1009|channelNo=2|evttype=11|SerialNum=D10000001";

        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        Fragment page = ARouter.getInstance().navigation(MsgService.class).getMsgFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView list = ((MyPullToRefreshRecyclerView) page.requireView().findViewById(R.id.message_list)).getRefreshableView();
        // The adapter may not exist yet on early rounds, so it is checked for null before its rows
        // are counted.
        EventMessageListFragmentTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // An exact 1080 by 4000 measure and layout make the RecyclerView bind its rows; without it
        // findViewHolderForAdapterPosition finds no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        TextView from = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.message_from);
        // The 2 after the centre's name comes from channelNo=2 in the customer info; the expected
        // text keeps the space after the opening bracket exactly as shown.
        assertEquals("Hub( " + page.getString(com.hikvision.hikconnect.sdk.R.string.alarm_receiver_center) + " 2: "
                + page.getString(com.hikvision.hikconnect.sdk.R.string.host_msg_alarm) + ")", from.getText().toString());
    }
}
