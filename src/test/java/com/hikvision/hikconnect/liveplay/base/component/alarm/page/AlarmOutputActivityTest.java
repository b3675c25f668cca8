/*
 * Checks the on-screen layout of the alarm output page under Robolectric. A local CloudServer is
 * started, a signed-in account gets one device, and the page is opened with that device's id and a
 * two-item output list in its intent. After a forced layout pass, the test compares view bounds:
 * the title bar must end above the list, and the second row must place its name left of its
 * switch. The server belongs to this one test and is closed in tearDown.
 */
package com.hikvision.hikconnect.liveplay.base.component.alarm.page;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvoro.iVMS.app.CustomApplication;
import com.hikvision.hikconnect.liveplay.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceAlarmOutputInfo;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The live view's alarm output list of a cloud device (opened by AlarmHcController). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AlarmOutputActivityTest {
    /**
     * Kept in a field so tearDown can close it even when an assertion fails first; it stays null
     * if CloudServer.start throws, hence the null check there.
     */
    private CloudServer cloud;

    @After
    public void tearDown() {
        if (cloud != null) cloud.close();
    }

    @Test
    public void theOutputListLiesBelowTheTitleBar() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // Makes ann the current user for code that reads CommonVariables.userId, before the device
        // owned by ann is added and fetched.
        CommonVariables.userId.set(ann.userId);
        cloud.state.addDevice(ann, "P10000001", "ABCDEF", 1);
        DeviceManager.getDevice("P10000001").remote();
        // two outputs, as AlarmHcController hands them on: the second on
        ArrayList<DeviceAlarmOutputInfo> outputs = new ArrayList<>();
        // Output 0 has no name; output 1 is named Gate, and it is the row whose text is asserted
        // below.
        outputs.add(new DeviceAlarmOutputInfo(0, true, false, null));
        outputs.add(new DeviceAlarmOutputInfo(1, true, true, "Gate"));
        // The ArrayList goes in through putExtra's Serializable overload, and both extra keys must
        // match the names the page reads, or it opens without the device or the outputs.
        Intent intent = new Intent(CustomApplication.getInstance(), AlarmOutputActivity.class)
                .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "P10000001")
                .putExtra("OutputAlarmConfigs", outputs);
        AlarmOutputActivity page = Robolectric.buildActivity(AlarmOutputActivity.class, intent).setup().get();
        // The bounds read below only mean something after views have been measured and placed, so
        // this pass must come before any getTop, getBottom, getLeft or getRight.
        layOut(page.getWindow().getDecorView());

        // the title bar ends where the list begins, not over its first row
        RecyclerView list = page.findViewById(R.id.alarm_output_rv);
        View title = page.findViewById(R.id.title_bar);
        // The message prints both edges on failure, and the height check keeps a zero-height title
        // bar from passing the edge comparison by accident.
        assertTrue(title.getBottom() + " > " + list.getTop(), title.getHeight() > 0 && title.getBottom() <= list.getTop());
        // each output has its row, named, its switch beside its name
        assertEquals(2, list.getChildCount());
        View second = list.getChildAt(1);
        TextView name = second.findViewById(R.id.alarm_output_textview);
        assertEquals("Gate", name.getText().toString());
        // getRight and getLeft are each in their own parent's coordinates, so this compares edges
        // within one row.
        assertTrue(name.getRight() <= second.findViewById(R.id.alarm_output_switch).getLeft());
    }
}
