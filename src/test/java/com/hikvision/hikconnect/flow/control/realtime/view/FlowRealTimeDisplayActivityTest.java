/*
 * Opens a group's live occupancy display through the connect screen helpers of
 * FlowDeviceConnectActivityTest, with a counter device placed in a group whose limit is 20. The
 * test raises a counting alarm from that counter and waits until the display shows the count. It
 * then goes round the label editor and back through an activity result to see the new label on the
 * display.
 */
package com.hikvision.hikconnect.flow.control.realtime.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hcnetsdk.jna.HCNetSDKByJNA;
import com.hcnetsdk.jna.HCNetSDKJNAInstance;
import com.hikvision.hikconnect.flow.control.R;
import com.hikvision.hikconnect.flow.control.connect.view.FlowDeviceConnectActivity;
import com.hikvision.hikconnect.flow.control.connect.view.FlowDeviceConnectActivityTest;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.netsdk.HCNetSDK;

import cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The live occupancy of a group: the connected counter's counts against the group's limit, and its edited labels. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class FlowRealTimeDisplayActivityTest {
    private CloudServer cloud;
    /**
     * The counting device the alarm is raised from; created in setUp together with the account's
     * group.
     */
    private HCNetSDK.Device counter;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        // The 20 is the group limit that the display's places-left figure is computed from.
        counter = FlowDeviceConnectActivityTest.counterInGroup(cloud, SignedInAccount.ann(cloud), 20);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theCountsAndEditedLabelsAreShown() throws Exception {
        FlowDeviceConnectActivity connect = FlowDeviceConnectActivityTest.openGroup();
        Intent started = FlowDeviceConnectActivityTest.awaitLiveOccupancy(connect);
        FlowRealTimeDisplayActivity display = Robolectric.buildActivity(FlowRealTimeDisplayActivity.class, started).setup().get();
        OnScreen.layOut(display.findViewById(android.R.id.content));
        ImageView editIcon = display.findViewById(R.id.display_edit_img);
        // The edit icon must have an image and a laid-out width, not just exist in the layout.
        assertTrue(editIcon.getDrawable() != null && editIcon.getWidth() > 0);
        assertNotNull(((ImageView) display.findViewById(R.id.display_show_title_warning_img)).getDrawable());

        // the counter counts 7 in and 2 out on its channel: 5 inside, 15 of the limit of 20 left
        HCNetSDKByJNA.NET_DVR_PDC_ALRAM_INFO info = new HCNetSDKByJNA.NET_DVR_PDC_ALRAM_INFO();
        info.byChannel = 1;
        info.dwEnterNum = 7;
        info.dwLeaveNum = 2;
        // raiseAlarm must return 1 before the wait starts, so an unexpected return shows up at
        // this line instead of as a timeout below.
        assertEquals(1, HCNetSDKJNAInstance.raiseAlarm(counter, 4355, info));
        TextView inside = display.findViewById(R.id.entered_num_one);
        // Up to 200 rounds of 50 ms, about ten seconds, for the alarm to reach the display.
        for (int i = 0; i < 200 && !"5".contentEquals(inside.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("5", inside.getText().toString());
        // Places left are shown one digit per view, tens then ones: "1" + "5" gives "15".
        assertEquals("15", text(display, R.id.available_enter_num_ten) + text(display, R.id.available_enter_num_one));

        // the edit icon opens the labels; a saved label is shown on the display
        display.findViewById(R.id.display_edit_img).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(display).getNextStartedActivityForResult();
        FlowRealTimeDisplayEditActivity editor = Robolectric.buildActivity(FlowRealTimeDisplayEditActivity.class, edit.intent).setup().get();
        ((EditText) editor.findViewById(R.id.label1)).setText("Inside now");
        editor.findViewById(R.id.save_txt).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The result carries no data, so the display has to pick up the saved label by itself when
        // the result arrives.
        shadowOf(display).receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertEquals("Inside now", text(display, R.id.entered_people_title_tv));
    }

    /**
     * Reads the text of the TextView with this id as a String.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
