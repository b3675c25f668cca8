/*
 * Follows one alarm from the cloud into the message tab, then through a push delivered to
 * FcmPushService, the notification it posts, and the detail activity that notification opens.
 * Setup readies Firebase and WorkManager, signs ann in on a local CloudServer and adds one device
 * with one alarm timed today. After the detail shows the alarm's type, time and device name, the
 * test waits for the alarm to be read both on the cloud record and in the message list's first
 * item. waitFor advances the main looper's clock and sleeps in real time so network replies can
 * land.
 */
package com.hikvision.hikconnect.msg.detail.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.WorkManagerInitializer;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.RemoteMessage;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.msg.R;
import com.hikvision.hikconnect.msg.base.MyPullToRefreshRecyclerView;
import com.hikvision.hikconnect.msg.page.event.EventMessageListAdapter;
import com.hikvision.hikconnect.push.fcm.FcmPushService;
import com.hikvision.hikconnect.sdk.androidpn.v2.HcPushManager;
import com.hikvision.hikconnect.sdk.arouter.MsgService;
import com.hikvision.hikconnect.sdk.common.ActivityStack;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The full-screen alarm page, opened from an alarm's notification while the message tab runs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class MessageDetailActivityTest {
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

    private CloudServer cloud;
    private ActivityController<AppCompatActivity> host;

    @After
    public void tearDown() {
        if (host != null) host.destroy();
        if (cloud != null) cloud.close();
    }

    @Test
    public void theNotifiedAlarmShowsAndIsMarkedRead() throws Exception {
        // initializeApp for the default app throws if one already exists in this process, so it
        // runs only when none is registered.
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), new FirebaseOptions.Builder()
                    .setApplicationId("1:1:android:1").setProjectId("hikconnect-test").setApiKey("test").build());
        }
        // Sets up WorkManager's initializer content provider under the given authority, so
        // WorkManager is initialized before the push is handled.
        Robolectric.setupContentProvider(WorkManagerInitializer.class, "com.hikvision.hikconnect.workmanager-init");
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        HcPushManager.applyHikPushState(true);
        CloudState.Device hall = cloud.state.addDevice(ann, "D10000001", "ABCDEF", 1);
        hall.name = "Hall";
        DeviceManager.getDevice("D10000001").remote();
        // The arguments 1 and 10002 reappear in the push's ext field below, together with this
        // alarm's time and the device serial.
        CloudState.Alarm alarm = cloud.state.addAlarm(hall, 1, 10002, TODAY + " 10:30:00");

        // the main tab with its message page
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        ActivityStack.getInstance().mainActivity = host.get();
        // The message page comes from MsgService through ARouter, a lookup that works because
        // StartTestApplication filled ARouter's route cache.
        Fragment page = ARouter.getInstance().navigation(MsgService.class).getMsgFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // the phone's task list, with the main tab on top
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = host.get().getComponentName();
        // Exactly one running task is reported, with the host's component as its top activity.
        shadowOf(host.get().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        RecyclerView list = ((MyPullToRefreshRecyclerView) page.requireView().findViewById(R.id.message_list)).getRefreshableView();
        // The alarm must already be listed, so the read-state check at the end has an item 0 to
        // inspect.
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        // the alarm's push, and the tap on its notification
        Robolectric.buildService(FcmPushService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("sender@fcm.googleapis.com")
                        .addData("id", alarm.alarmId)
                        .addData("ext", "1,10002," + alarm.time + ",D10000001,1,")
                        .addData("message", "Hall")
                        .build());
        // Idling runs what the push handling posted to the main thread, so the notification exists
        // before it is queried.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
        // The notification's content PendingIntent is unwrapped to the Intent it was built from,
        // which then starts the detail as a tap would.
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The type label must equal the app's string for this alarm's type.
        assertEquals(detail.getString(com.hikvision.hikconnect.sdk.R.string.alarm_type_motion_detection),
                ((TextView) detail.findViewById(R.id.message_type)).getText().toString());
        RecyclerView rows = detail.findViewById(R.id.rv_msg_detail_open_view);
        // AT_MOST lets the rows take only the height they need, up to 2000, and layout binds them
        // before they are read.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, 2000);
        assertEquals(detail.getString(R.string.today) + " 10:30:00", expandValue(rows, 0));
        assertEquals("Hall", expandValue(rows, 1));
        // seen: read at the cloud and in the list
        waitFor(() -> alarm.read);
        waitFor(() -> ((EventMessageListAdapter) list.getAdapter()).getItems().get(0).getReadState() == 1);
    }

    /**
     * Reads the right-hand text of the row at the given position; the rows must already be laid
     * out.
     */
    private static String expandValue(RecyclerView rows, int position) {
        View row = rows.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.tv_item_msg_detail_expand_info_right)).getText().toString();
    }

    private static void waitFor(BooleanSupplier done) {
        // At most 200 rounds of a 50 ms looper advance plus a 50 ms sleep, about 10 s of real
        // time.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One last idle delivers anything posted during the final sleep before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
