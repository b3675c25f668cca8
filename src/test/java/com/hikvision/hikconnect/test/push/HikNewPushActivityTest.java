/*
 * Opens the push platform page through the test menu and finds the FCM row in its list by matching
 * the item text. It taps that row, confirms the dialog that follows, and checks that
 * CommonVariables.newPushPlatform holds the value of PushType.Fcm.
 */
package com.hikvision.hikconnect.test.push;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.push.bean.PushType;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.test.HikTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The push platform page of the test menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class HikNewPushActivityTest {

    @Test
    public void choosingFcmAndConfirmingStoresItsPlatform() {
        HikTestActivity tests = Robolectric.buildActivity(HikTestActivity.class).setup().get();
        assertShows(tests.findViewById(android.R.id.content), R.id.push_type_test, "Push platform");
        tests.findViewById(R.id.push_type_test).performClick();
        HikNewPushActivity page = Robolectric.buildActivity(HikNewPushActivity.class,
                shadowOf(tests).getNextStartedActivity()).setup().get();
        assertShows(page.findViewById(android.R.id.content), R.id.btn_reset, "Reset");

        ListView list = page.findViewById(R.id.address_list);
        // fcm stays -1 when no item matches, and if the label appears twice the later position
        // wins.
        int fcm = -1;
        for (int i = 0; i < list.getCount(); i++) {
            // The label is compared with the adapter item itself, so this only matches while the
            // list's items are strings.
            if ("FCM 推送".equals(list.getItemAtPosition(i))) fcm = i;
        }
        // getChildAt takes an index among the laid-out children, so the adapter position is
        // shifted by the first visible position, which is 0 when the list sits at its top.
        View row = list.getChildAt(fcm - list.getFirstVisiblePosition());
        // A positive height shows the row has been laid out before it is clicked.
        assertTrue(row.getHeight() > 0);
        list.performItemClick(row, fcm, fcm);
        // Idling runs posted work so the confirmation dialog exists before getLatestAlertDialog
        // reads it. The second idle lets the positive button's work finish before the stored
        // platform is checked.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(PushType.Fcm.getValue(), (int) CommonVariables.newPushPlatform.get());
    }
}
