/*
 * Checks that a camera picked for a zone on its settings screen is saved at the hub as the zone's
 * related channel and then shown on the row. The hub's capabilities include a RelatedChan entry,
 * and zone 3 starts with no related channel. The test waits for the row keyed 23 and taps it. It
 * confirms that the screen started DetectorBindCameraActivity and feeds the screen a result as
 * though a camera was picked there. It then waits for the stored zone to carry that camera and for
 * the row to show its name.
 */
package com.hikvision.hikconnect.axiom2.setting.zone;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A camera picked for a zone on its settings screen becomes the zone's related channel at the hub. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DefendZoneCameraLinkTest {
    private static final String ZONE = "/ISAPI/SecurityCP/Configuration/zones/3";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q68024688", "ABCDEF", 1);
        hub.isapi.put(ZONE, "{\"Zone\":{\"id\":3,\"zoneName\":\"Hall\",\"zoneType\":\"Instant\",\"detectorType\":\"vibrationDetector\"}}");
        // An empty RelatedChan object is enough here; the screen then builds the row keyed 23 that
        // cameraRow looks for.
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/zones/capabilities", "{\"ZonesCap\":{\"RelatedChan\":{}}}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/subSys", "{\"List\":[]}");
        Axiom2DataManager.getInstance().setSerialNo("Q68024688");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theCameraPickedForTheZoneIsSavedAtTheHubAndShown() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DefendZoneSettingListActivity.class)
                .putExtra("com.hikvision.hikconnect.EXTRA_ZONE_ID", 3)
                .putExtra("com.hikvision.hikconnect.EXTRA_DETECTOR_TYPE", "vibrationDetector")
                .putExtra("com.hikvision.hikconnect.EXTRA_MODEL", "")
                .putExtra("com.hikvision.hikconnect.EXTRA_BYPASS", false);
        DefendZoneSettingListActivity screen = Robolectric.buildActivity(DefendZoneSettingListActivity.class, open)
                .setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.devOptionRv);
        // The row is built only after the screen loads, so cameraRow stays at -1 until then.
        waitFor(() -> cameraRow(screen) >= 0);

        View row = rowView(list, cameraRow(screen));
        row.findViewById(R.id.ll_defend_option_layout).performClick();
        // getNextStartedActivity takes the intent the tap started, and the assertion confirms it
        // names the camera picker.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(DetectorBindCameraActivity.class.getName(), pick.getComponent().getClassName());
        // the camera the user picked in DetectorBindCameraActivity
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL", "D11223344")
                .putExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", 2)
                .putExtra("com.hikvision.hikconnect.EXTRA_NAME", "Garden camera"));

        // Waits until the serial appears anywhere in the stored zone, before the JSON is parsed
        // for its exact place.
        waitFor(() -> hub.isapi.get(ZONE).contains("D11223344"));
        // The picked camera must land as the first RelatedChan entry in Zone.RelatedChanList, with
        // the serial in cameraSeq and channel 2 in relatedChan.
        JsonObject chan = JsonParser.parseString(hub.isapi.get(ZONE)).getAsJsonObject().getAsJsonObject("Zone")
                .getAsJsonArray("RelatedChanList").get(0).getAsJsonObject().getAsJsonObject("RelatedChan");
        assertEquals("D11223344", chan.get("cameraSeq").getAsString());
        assertEquals(2, chan.get("relatedChan").getAsInt());
        // The row is fetched again on each poll because a rebind can give it a new view.
        waitFor(() -> "Garden camera".contentEquals(((TextView) rowView(list, cameraRow(screen))
                .findViewById(R.id.valueTv)).getText()));
    }

    /**
     * Returns the option-item index of the first row whose int value is 23, or -1 when no row has
     * that key.
     */
    private static int cameraRow(DefendZoneSettingListActivity screen) {
        for (int i = 0; i < screen.getOptionItems().size(); i++) {
            Integer key = screen.getOptionItems().get(i).getIntValue();
            if (key != null && key == 23) {
                return i;
            }
        }
        return -1;
    }

    /** The row's view (after the list's header), scrolled into the laid out list. */
    private static View rowView(RecyclerView list, int index) {
        list.scrollToPosition(index + 1);
        // An exact 1080 by 10000 measure gives the list room to lay out every row up to the wanted
        // one.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        return list.findViewHolderForAdapterPosition(index + 1).itemView;
    }
}
