/*
 * Checks that pressing back on the parameter page after changing the APN opens a dialog whose
 * positive button reads "Save". The parameters come only from the intent, with no local cloud.
 * Editing is started from the title's right button and confirmed in its dialog before the APN is
 * changed.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.mobilenet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.http.bean.WirelessDialResp;
import com.hikvision.hikconnect.main.StartTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Leaving the hub's mobile network parameters with an unsaved edit asks whether to save them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DialNetParameterLeaveTest {
    @Test
    public void leavingWithAnEditOffersSave() {
        WirelessDialResp dial = new WirelessDialResp();
        // An old APN is set so the later text is a real change from what the page was given.
        dial.setAPNname("old.apn");
        DialNetParameterActivity page = Robolectric.buildActivity(DialNetParameterActivity.class,
                new Intent().putExtra("com.hikvision.hikconnect.EXTRA_DIAL_PARAM", dial)).setup().get();
        ViewGroup right = page.findViewById(R.id.title_bar).findViewById(R.id.title_right_layout);
        // Starts editing, and the positive button of the dialog that follows confirms it.
        right.getChildAt(0).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the confirmation take effect so the APN field accepts the new text.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) page.findViewById(R.id.apnEdt)).setText("new.apn");

        // Back with an unsaved edit, which is what opens the question.
        page.onBackPressed();

        AlertDialog asked = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The expected label is the English "Save", so the check depends on the default locale's
        // strings.
        assertEquals("Save", asked.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }
}
