/*
 * Runs the path between the mobile network setting page and its parameter page, with intents
 * copied through a Parcel in both directions. The setting page loads from the local hub, and
 * clicking the parameter row starts the parameter page for a result. That page is built from the
 * copied intent; the test starts editing, changes the APN and saves. It waits until the hub holds
 * the new APN and the field is disabled, then goes back and hands the copied result to the setting
 * page. Switching on the data limit must then save a body that still has the new APN.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.mobilenet;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The hub's mobile network parameters typed in on their page (its fields take input once editing is
 * confirmed) and the page left: a later switch on the network page (the data limit) is saved with
 * the edited parameters, not the ones read before. Intents go through a parcel both ways, as
 * between the pages of a phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DialNetParameterReturnTest {
    private static final String DIAL = "/ISAPI/System/Network/WirelessDial/Interfaces/1/dial";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q68024684", "ABCDEF", 1);
        // Threshold range of 0 to 1000 for the data limit.
        hub.isapi.put(DIAL + "/capabilities", "{\"flow\":{\"threshold\":{\"min\":0,\"max\":1000}}}");
        // Mobile network on, APN "old.apn" and the data limit off, so switching the limit on later
        // causes a save.
        hub.isapi.put(DIAL, "{\"enabled\":true,\"aPNname\":\"old.apn\",\"flow\":{\"limitEnabled\":false,\"threshold\":\"100\"}}");
        Axiom2DataManager.getInstance().setSerialNo("Q68024684");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aLimitSwitchedOnAfterEditingTheParametersKeepsThem() throws Exception {
        DialNetSettingActivity dial = Robolectric.buildActivity(DialNetSettingActivity.class).setup().get();
        // Waits until both the content and the parameter row are visible, meaning the hub's
        // answers have been bound.
        waitFor(() -> dial.findViewById(R.id.contentLl).getVisibility() == View.VISIBLE
                && dial.findViewById(R.id.parameterSettingLl).getVisibility() == View.VISIBLE);

        dial.findViewById(R.id.parameterSettingLl).performClick();
        // Robolectric records the start instead of launching it; the recorded intent is used both
        // to build the parameter page and to route its result back.
        ShadowActivity.IntentForResult started = shadowOf(dial).getNextStartedActivityForResult();
        // The parameter page gets a parcelled copy, as it would on a device, not the same Intent
        // object.
        DialNetParameterActivity param = Robolectric.buildActivity(DialNetParameterActivity.class,
                parceled(started.intent)).setup().get();
        // First click of the right button starts editing; the dialog's positive button confirms
        // it.
        rightButton(param).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) param.findViewById(R.id.apnEdt)).setText("new.apn");
        // Second click of the right button saves the edited parameters.
        rightButton(param).performClick();
        // The new APN on the hub and a disabled APN field together show the save finished and the
        // page left editing.
        waitFor(() -> hub.isapi.get(DIAL).contains("\"aPNname\":\"new.apn\"") && !param.findViewById(R.id.apnEdt).isEnabled());
        param.onBackPressed();
        // With nothing unsaved, back finishes the page instead of asking.
        assertTrue(param.isFinishing());
        // The result goes back against the original request intent and is parcelled too, so the
        // setting page keeps only what survives a real return.
        shadowOf(dial).receiveResult(started.intent, Activity.RESULT_OK, parceled(shadowOf(param).getResultIntent()));

        // Switching on the data limit saves the whole dial configuration again.
        dial.findViewById(R.id.flowLimitIv).performClick();
        // Waits for the save carrying the switched-on limit to reach the hub.
        waitFor(() -> hub.isapi.get(DIAL).contains("\"limitEnabled\":true"));
        // The same save must carry the APN edited on the parameter page, not the "old.apn" first
        // read.
        assertTrue(hub.isapi.get(DIAL).contains("\"aPNname\":\"new.apn\""));
    }

    /**
     * Returns the first child of the title's right layout, clicked once to start editing and once
     * to save.
     */
    private static View rightButton(Activity page) {
        ViewGroup right = page.findViewById(R.id.title_bar).findViewById(R.id.title_right_layout);
        return right.getChildAt(0);
    }

    /** The intent as the receiving page gets it on a phone: written to a parcel and read back. */
    private static Intent parceled(Intent intent) {
        // The intent is written, the read position is rewound to 0 and a new Intent is read back,
        // so only parcelled data survives.
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            // Returns the parcel to the pool even when reading throws.
            parcel.recycle();
        }
    }
}
