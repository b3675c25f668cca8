/*
 * Tests the screen that picks which events a device pushes, against a stub cloud whose device
 * stores an ISAPI subscribeEvent JSON document under SUBSCRIBE_EVENT. The screen loads that
 * document into collapsed groups. Each group's check icon carries a state in tag
 * R.id.tag_key_value2, which the assertions expect to be 0 for none, 1 for partly and 2 for fully
 * checked. The test checks a group and saves. It then compares the JSON the stub now holds and the
 * states a freshly opened screen reads back.
 */
package com.hikvision.hikconnect.devicesetting.eventpush;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Which events a device pushes: the checked groups are saved on the device and read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class EventMessagePushActivityTest {
    /**
     * Key in the stub device's isapi map under which the subscription JSON is stored and updated.
     */
    private static final String SUBSCRIBE_EVENT = "/ISAPI/Event/notification/subscribeEvent";

    private CloudServer cloud;
    private CloudState.Device device;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        RetrofitFactory.clearCache();
        cloud.state.addArea(1, "Home", "1");
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        ann.areaId = 1;
        CloudState.Session session = cloud.state.openSession(ann);
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        CommonVariables.userId.set(ann.userId);
        device = cloud.state.addDevice(ann, "Q55667788", "ABCDEF", 1);
        // Only one event code is subscribed at the start, so group 0 loads as partly checked (tag
        // 1) and open() waits for that.
        device.isapi.put(SUBSCRIBE_EVENT,
                "{\"SubscribeEvent\":{\"alarmHost\":[1028],\"faceCheck\":[],\"accessControl\":[],\"intercom\":[]}}");
        DeviceManager.getDevice("Q55667788").remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    /**
     * One polling step: a 50 ms sleep, then run whatever the main looper has queued.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the page and waits until the device's events are loaded. */
    private static EventMessagePushActivity open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventMessagePushActivity.class);
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "Q55667788");
        EventMessagePushActivity activity = Robolectric.buildActivity(EventMessagePushActivity.class, intent).setup().get();
        // Polls for at most 300 rounds until group 0's tag equals 1. Integer.valueOf(1).equals
        // returns false while the tag is still null before loading.
        for (int i = 0; i < 300 && !Integer.valueOf(1).equals(groupCheck(activity, 0).getTag(R.id.tag_key_value2)); i++) {
            idle();
        }
        return activity;
    }

    /** The check icon of a group header (groups are collapsed, so group n is row n). */
    private static View groupCheck(EventMessagePushActivity activity, int group) {
        RecyclerView list = activity.findViewById(R.id.list_view);
        // Scrolling and laying out binds the row, so its view holder exists for the lookup below.
        list.scrollToPosition(group);
        layOut(list);
        return list.findViewHolderForAdapterPosition(group).itemView.findViewById(R.id.group_check_icon);
    }

    private static int checkColour(EventMessagePushActivity activity, int group) {
        ImageView icon = (ImageView) groupCheck(activity, group);
        // getCurrent picks the drawable for the icon's present state, whose GradientDrawable fill
        // colour tells the three states apart.
        return ((GradientDrawable) icon.getDrawable().getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void aCheckedGroupIsSavedOnTheDeviceAndReadBack() throws Exception {
        EventMessagePushActivity activity = open();
        assertEquals(1, groupCheck(activity, 0).getTag(R.id.tag_key_value2));

        // Clicking group 2's icon checks that whole group.
        groupCheck(activity, 2).performClick();
        // partly, fully and not checked groups look different
        int partly = checkColour(activity, 0);
        int fully = checkColour(activity, 2);
        int none = checkColour(activity, 3);
        assertNotEquals(partly, fully);
        assertNotEquals(partly, none);
        assertNotEquals(fully, none);
        assertShows(activity.findViewById(android.R.id.content), R.id.save_button, "Save");
        activity.findViewById(R.id.save_button).performClick();
        // Saving finishes the activity once the device accepts the new JSON; the test allows at
        // most 300 rounds.
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            idle();
        }

        assertTrue(activity.isFinishing());
        JSONObject events = new JSONObject(device.isapi.get(SUBSCRIBE_EVENT)).getJSONObject("SubscribeEvent");
        // The alarmHost list is unchanged, while accessControl now holds the 11 codes that
        // checking group 2 subscribed.
        assertEquals("[1028]", events.getJSONArray("alarmHost").toString());
        assertEquals("[20080,20081,20090,20123,20126,21024,21025,21026,21027,21031,21034]",
                events.getJSONArray("accessControl").toString());
        // A new screen reads the saved JSON back: group 2 is fully checked and group 3 empty.
        EventMessagePushActivity again = open();
        assertEquals(2, groupCheck(again, 2).getTag(R.id.tag_key_value2));
        assertEquals(0, groupCheck(again, 3).getTag(R.id.tag_key_value2));
    }
}
