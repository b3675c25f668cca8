/*
 * Exercises the older panel's zone settings screen against the cloud stub, reading and writing the
 * zone's JSON stored under panel/zone/3. Each flow opens DefendSettingActivity for zone 3. When
 * the screen starts another page, the test captures the started intent, builds that page itself
 * and hands its result back by hand. Success is judged by the text the stub now stores and by what
 * the screen shows. choose drives the type picker and confirmButton finds the rename page's
 * confirm button.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.DefendTypeInfo;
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

/** The older panel's zone screen shows the panel's zone, renames it, sets its zone and detector types and entry delay, bypasses and deletes it on the panel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DefendSettingActivityTest {
    /**
     * Stub key for zone index 3. It matches the EXTRA_DEFEND_ID of 3 that every test passes.
     */
    private static final String ZONE = "panel/zone/3";

    private CloudServer cloud;
    private CloudState.Device panel;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        panel = cloud.state.addDevice(ann, "P13579246", "ABCDEF", 1);
        // Starting state checked by the tests: zoneType instantZone, detectorType magneticContact,
        // inDelay 10 and bypassStatus 0. Each test then waits for one of these fields to change in
        // the stored text.
        panel.isapi.put(ZONE, "{\"zoneName\":\"Porch\",\"zoneType\":\"instantZone\",\"detectorType\":\"magneticContact\","
                + "\"inDelay\":10,\"outDelay\":20,\"bypassFlag\":1,\"bypassStatus\":0,\"wirelessFlag\":1}");
        // Two comma-separated types per list. In this order, index 1 is delayZone for zone types
        // and smokeDetector for detectors, which is what choose(zone, 1) picks.
        panel.isapi.put("panel/types", "{\"zoneType\":\"instantZone,delayZone\",\"detecType\":\"magneticContact,smokeDetector\"}");
        LocalInfo.getInstance().setUserCode("P13579246");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aZoneIsRenamedAndBypassedOnThePanel() throws Exception {
        Intent open = new Intent().putExtra("com.hikvision.hikconnect.EXTRA_DEFEND_ID", 3)
                .putExtra("com.hikvision.hikconnect.EXTRA_DEFEND_NAME", "Porch");
        DefendSettingActivity zone = Robolectric.buildActivity(DefendSettingActivity.class, open).setup().get();
        TextView name = zone.findViewById(R.id.defend_name);
        // The zone name arrives from the panel asynchronously, so the test waits for it before
        // clicking anything.
        waitFor(() -> "Porch".contentEquals(name.getText()));

        zone.findViewById(R.id.device_info_layout).performClick();
        // The rename page is started for a result. Capturing the IntentForResult keeps the request
        // intent needed later by receiveResult.
        ShadowActivity.IntentForResult renaming = shadowOf(zone).getNextStartedActivityForResult();
        ModifyDefendNameActivity modify = Robolectric.buildActivity(ModifyDefendNameActivity.class, renaming.intent)
                .setup().get();
        ((EditText) modify.findViewById(R.id.name_text)).setText("Back porch");
        // The confirm button is located by its background drawable, so the search is limited to
        // the title bar.
        confirmButton(modify.findViewById(R.id.title_bar)).performClick();
        waitFor(modify::isFinishing);
        // The stored JSON is passed as the assertion message, so a failure prints what the panel
        // actually holds.
        assertTrue(panel.isapi.get(ZONE), panel.isapi.get(ZONE).contains("\"zoneName\":\"Back porch\""));
        // The two activities are built separately, so the rename page's result is delivered to the
        // zone screen by hand.
        shadowOf(zone).receiveResult(renaming.intent, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
        assertEquals("Back porch", name.getText().toString());
        // Picks the first broadcast with the com.modify.name action. It must carry the new name
        // and zone id 3.
        Intent renamed = shadowOf(zone.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.modify.name".equals(i.getAction())).findFirst().orElse(null);
        assertEquals("Back porch", renamed.getStringExtra("com.hikvision.hikconnect.EXTRA_DEFEND_NAME"));
        assertEquals(3, renamed.getIntExtra("com.hikvision.hikconnect.EXTRA_DEFEND_ID", 0));

        zone.findViewById(R.id.defend_bypass).performClick();
        // Clicking bypass should flip the stored bypassStatus from 0 to 1.
        waitFor(() -> panel.isapi.get(ZONE).contains("\"bypassStatus\":1"));
        View bypass = zone.findViewById(R.id.defend_bypass);
        waitFor(() -> bypass.getVisibility() == View.VISIBLE);
        // The button's background must be built from autologin_on, which is how the test reads the
        // bypass as on.
        assertEquals(R.drawable.autologin_on, shadowOf(bypass.getBackground()).getCreatedFromResId());
    }

    @Test
    public void theZoneAndDetectorTypesShowAsPlainNames() throws Exception {
        Intent open = new Intent().putExtra("com.hikvision.hikconnect.EXTRA_DEFEND_ID", 3);
        DefendSettingActivity zone = Robolectric.buildActivity(DefendSettingActivity.class, open).setup().get();
        // layOut measures the page so that getTop returns a real position.
        layOut(zone.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, zone.findViewById(R.id.title).getTop());
        TextView zoneType = zone.findViewById(R.id.defend_type);
        TextView detector = zone.findViewById(R.id.detector_type);
        waitFor(() -> zoneType.getText().length() > 0 && detector.getText().length() > 0);
        // The stored value instantZone has to be shown as this readable label, not as the raw
        // field value.
        assertEquals("Hostdef instant zone", zoneType.getText().toString());
        assertEquals("Magnetic contact", detector.getText().toString());
    }

    @Test
    public void aZoneTypeAndDetectorChosenAreSetOnThePanel() throws Exception {
        Intent open = new Intent().putExtra("com.hikvision.hikconnect.EXTRA_DEFEND_ID", 3);
        DefendSettingActivity zone = Robolectric.buildActivity(DefendSettingActivity.class, open).setup().get();
        TextView zoneType = zone.findViewById(R.id.defend_type);
        TextView detector = zone.findViewById(R.id.detector_type);
        waitFor(() -> zoneType.getText().length() > 0);

        zone.findViewById(R.id.defend_type_layout).performClick();
        // Index 1 in panel/types is delayZone, so the stored zoneType and the label must both
        // change to it.
        choose(zone, 1);
        waitFor(() -> panel.isapi.get(ZONE).contains("\"zoneType\":\"delayZone\""));
        waitFor(() -> "Hostdef delay zone".contentEquals(zoneType.getText()));

        zone.findViewById(R.id.detector_type_layout).performClick();
        choose(zone, 1);
        waitFor(() -> panel.isapi.get(ZONE).contains("\"detectorType\":\"smokeDetector\""));
        assertEquals("Hostdet smoke detector", detector.getText().toString());
    }

    @Test
    public void aDeletedZoneIsGoneFromThePanel() throws Exception {
        // Zone 3 is listed in the subsystem's zoneStatus, so the test can check that deleting also
        // drops it from there.
        panel.isapi.put("panel/subsystems", "{\"subsystems\":[{\"subsysIdx\":1,\"enable\":1,\"guardType\":0,"
                + "\"zoneStatus\":[{\"zoneIdx\":3,\"zoneName\":\"Porch\"}]}]}");
        Intent open = new Intent().putExtra("com.hikvision.hikconnect.EXTRA_DEFEND_ID", 3);
        DefendSettingActivity zone = Robolectric.buildActivity(DefendSettingActivity.class, open).setup().get();
        waitFor(() -> "Porch".contentEquals(((TextView) zone.findViewById(R.id.defend_name)).getText()));

        zone.findViewById(R.id.delete_btn).performClick();
        // Deleting asks for confirmation first, and only the positive button goes on to delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(zone::isFinishing);
        // The screen must finish with result code 4.
        assertEquals(4, shadowOf(zone).getResultCode());
        assertFalse(panel.isapi.containsKey(ZONE));
        // Deleting removes both the zone's own entry and its index in the subsystem list.
        assertFalse(panel.isapi.get("panel/subsystems").contains("\"zoneIdx\":3"));
    }

    @Test
    public void aZonesEntryDelayPickedIsSetOnThePanel() throws Exception {
        // Reseeded as a delay zone linked to a camera. The inDelay of 10 appears on screen as
        // "10s".
        panel.isapi.put(ZONE, "{\"zoneName\":\"Porch\",\"zoneType\":\"delayZone\",\"detectorType\":\"magneticContact\","
                + "\"inDelay\":10,\"outDelay\":20,\"chanSerialNum\":\"C13572468\",\"linkChanIdx\":1}");
        Intent open = new Intent().putExtra("com.hikvision.hikconnect.EXTRA_DEFEND_ID", 3);
        DefendSettingActivity zone = Robolectric.buildActivity(DefendSettingActivity.class, open).setup().get();
        TextView entry = zone.findViewById(R.id.enter_delaytime);
        waitFor(() -> "10s".contentEquals(entry.getText()));

        zone.findViewById(R.id.enter_delaytime_layout).performClick();
        // The time page is started without a result, so the plain next started intent is used to
        // build it.
        AlarmTimeSettingActivity times = Robolectric.buildActivity(AlarmTimeSettingActivity.class,
                shadowOf(zone).getNextStartedActivity()).setup().get();
        ListView options = times.findViewById(R.id.list_view);
        // Clicks the third option, position 2. The test expects this to store inDelay 30 and to
        // show "30s".
        options.performItemClick(options.getAdapter().getView(2, null, options), 2, 2);

        waitFor(() -> panel.isapi.get(ZONE).contains("\"inDelay\":30"));
        waitFor(() -> "30s".contentEquals(entry.getText()));
    }

    /** Picks item {@code position} on the type page the zone screen opened, then goes back to it. */
    private static void choose(DefendSettingActivity zone, int position) throws Exception {
        ShadowActivity.IntentForResult picking = shadowOf(zone).getNextStartedActivityForResult();
        DetOrDefTypeSelectActivity picker = Robolectric.buildActivity(DetOrDefTypeSelectActivity.class, picking.intent)
                .setup().get();
        ListView types = picker.findViewById(R.id.detector_type_lv);
        // The picker loads its two entries from panel/types. Clicking before both have arrived
        // would hit an empty adapter.
        waitFor(() -> types.getAdapter().getCount() == 2);
        // A null view is enough here, because the selection is checked through the adapter item
        // rather than a row.
        types.performItemClick(null, position, position);
        waitFor(() -> ((DefendTypeInfo) types.getAdapter().getItem(position)).isSelect());
        // Going back finishes the picker and leaves its result code and intent for the next line
        // to deliver.
        picker.onBackPressed();
        shadowOf(zone).receiveResult(picking.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The title bar's confirm button (the one right button the rename screen adds). */
    static Button confirmButton(View view) {
        // Matches a Button whose background was created from common_title_confirm_selector. A view
        // with no background cannot match.
        if (view instanceof Button && view.getBackground() != null
                && shadowOf(view.getBackground()).getCreatedFromResId() == R.drawable.common_title_confirm_selector) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first search over the children, returning the first match found at any depth.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = confirmButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Returned when neither this view nor any view below it matches. A caller that clicks the
        // result would then throw.
        return null;
    }

    @Test
    public void theZonesRowsAndDeleteAndRetryShowTheirWords() throws Exception {
        Intent open = new Intent().putExtra("com.hikvision.hikconnect.EXTRA_DEFEND_ID", 3);
        DefendSettingActivity zone = Robolectric.buildActivity(DefendSettingActivity.class, open).setup().get();
        TextView name = zone.findViewById(R.id.defend_name);
        waitFor(() -> "Porch".contentEquals(name.getText()));
        View page = zone.findViewById(android.R.id.content);
        assertShows(page, R.id.device_info_layout, "Zone name");
        assertShows(page, R.id.defend_type_layout, "Zone type");
        assertShows(page, R.id.detector_type_layout, "Detector type");
        assertShows(page, R.id.connect_ipc_layout, "Linked camera");
        assertShows(page, R.id.delete_btn, "Delete");
        // Retry is read straight from the TextView, even though the failure view is not expected
        // on this path.
        assertEquals("Retry", ((TextView) zone.findViewById(R.id.refresh_loading_tv)).getText().toString());
    }

}
