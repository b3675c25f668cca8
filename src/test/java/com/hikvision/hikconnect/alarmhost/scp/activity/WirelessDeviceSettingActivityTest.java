/*
 * Runs the older panel's wireless device screen for one siren against the cloud stub. The same
 * SIRENS JSON seeds the stub and, parsed through buildDeviceList, becomes the intent's key_device
 * extra, so the screen and the stub start out agreeing. The first test changes the volume, renames
 * through ModifyDefendNameActivity and deletes, checking the stub's stored wireless JSON after
 * each step. The second test checks the delete button's words and the rename icon.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.WirelessInfo;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The older panel's siren: a volume slid on its screen and a new name are set on the panel, and deleting removes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class WirelessDeviceSettingActivityTest {
    private static final String WIRELESS = "panel/wireless";
    /**
     * One siren, devId 4, named "Hall siren" at volume 30. Every other wireless list is empty.
     */
    private static final String SIRENS = "{\"remoteControlInfoList\":[],\"wirelessOutputInfoList\":[],"
            + "\"wirelessRepeaterInfoList\":[],"
            + "\"wirelessSirenInfoList\":[{\"devId\":4,\"serialNo\":\"S4\",\"name\":\"Hall siren\",\"volume\":30}]}";

    private CloudServer cloud;
    private CloudState.Device panel;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        panel = cloud.state.addDevice(ann, "P24682468", "ABCDEF", 1);
        panel.isapi.put(WIRELESS, SIRENS);
        LocalInfo.getInstance().setUserCode("P24682468");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aSirenVolumeIsSetAndTheSirenDeletedOnThePanel() throws Exception {
        Intent open = new Intent().putExtra("key_device",
                AlarmMainActivityPresenter.buildDeviceList(new Gson().fromJson(SIRENS, WirelessInfo.class)).get(0));
        WirelessDeviceSettingActivity siren = Robolectric.buildActivity(WirelessDeviceSettingActivity.class, open)
                .setup().get();
        layOut(siren.findViewById(android.R.id.content));
        // After layOut, a top of 0 means nothing sits above the title bar.
        assertEquals("the title bar stands on top", 0, siren.findViewById(R.id.title_bar).getTop());
        assertEquals("Hall siren", ((TextView) siren.findViewById(R.id.device_name)).getText().toString());

        SeekBar volume = siren.findViewById(R.id.sound_seeker);
        volume.setProgress(80);
        // setProgress alone does not call onStopTrackingTouch, so the test calls it directly to
        // trigger the volume change.
        siren.onStopTrackingTouch(volume);
        // The stored volume goes from 30 to 80.
        waitFor(() -> panel.isapi.get(WIRELESS).contains("\"volume\":80"));
        // The volume label shows the new value without a unit.
        assertEquals("80", ((TextView) siren.findViewById(R.id.alarm_valume_value)).getText().toString());

        siren.findViewById(R.id.setting_icon).performClick();
        ShadowActivity.IntentForResult renaming = shadowOf(siren).getNextStartedActivityForResult();
        ModifyDefendNameActivity modify = Robolectric.buildActivity(ModifyDefendNameActivity.class, renaming.intent)
                .setup().get();
        ((EditText) modify.findViewById(R.id.name_text)).setText("Porch siren");
        // Same search as in the zone test: the Button whose background is the confirm selector.
        confirmButton(modify.findViewById(R.id.title_bar)).performClick();
        waitFor(modify::isFinishing);
        // Name and volume appear side by side in the stored text, which shows the rename kept the
        // volume of 80 set earlier.
        assertTrue(panel.isapi.get(WIRELESS), panel.isapi.get(WIRELESS).contains("\"name\":\"Porch siren\",\"volume\":80"));
        // The rename page's own result code is passed on here, not a fixed RESULT_OK.
        shadowOf(siren).receiveResult(renaming.intent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        assertEquals("Porch siren", ((TextView) siren.findViewById(R.id.device_name)).getText().toString());

        siren.findViewById(R.id.delete_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(siren::isFinishing);
        // The screen finishes with result code 11 after deleting.
        assertEquals(11, shadowOf(siren).getResultCode());
        // Deleting empties the siren list in the stored wireless JSON.
        assertTrue(panel.isapi.get(WIRELESS), panel.isapi.get(WIRELESS).contains("\"wirelessSirenInfoList\":[]"));
    }

    @Test
    public void theDeleteButtonAndRenameIconShow() throws Exception {
        Intent open = new Intent().putExtra("key_device",
                AlarmMainActivityPresenter.buildDeviceList(new Gson().fromJson(SIRENS, WirelessInfo.class)).get(0));
        WirelessDeviceSettingActivity siren = Robolectric.buildActivity(WirelessDeviceSettingActivity.class, open)
                .setup().get();
        View page = siren.findViewById(android.R.id.content);
        assertShows(page, R.id.delete_btn, "Delete");
        ImageView rename = siren.findViewById(R.id.setting_icon);
        // The rename icon must have a drawable and a non-zero size.
        assertNotNull(rename.getDrawable());
        assertTrue(rename.getWidth() > 0 && rename.getHeight() > 0);
    }

    /** The title bar's confirm button (the one right button the rename screen adds). */
    private static Button confirmButton(View view) {
        // Only a Button with a background can match, and the match is made on the drawable
        // resource it was created from.
        if (view instanceof Button && view.getBackground() != null
                && shadowOf(view.getBackground()).getCreatedFromResId() == R.drawable.common_title_confirm_selector) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            // Searches the children depth-first and stops at the first match.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = confirmButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // null when nothing in this subtree matches.
        return null;
    }
}
