/*
 * Drives a zone's settings screen to check its two pickers. The zone type picker must show the
 * current type ticked. The cross-zone partner picker must show the hub's current partner ticked,
 * and saving another zone must reach the hub. setUp serves zone 3, linked to zone 5. It also
 * serves capabilities in which the Instant type supports crossZoneCfg, and it puts zones 4 and 5
 * into the shared zone status map for the picker to list. The row helper turns an option key into
 * an option-item index, and rowView lays the list out and returns the item view at an adapter
 * position.
 */
package com.hikvision.hikconnect.axiom2.setting.zone;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.words;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneStatusResp;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * A zone's cross-zone partner: the hub's current one shows ticked in the picker, and another picked is saved;
 * the zone type picker shows the current type ticked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class CrossZonePickTest {
    private static final String ZONE = "/ISAPI/SecurityCP/Configuration/zones/3";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q68024688", "ABCDEF", 1);
        // Zone 3 starts linked to zone 5 alone, so the later wait for [4] shows the saved partner
        // replaced it.
        hub.isapi.put(ZONE, "{\"Zone\":{\"id\":3,\"zoneName\":\"Hall\",\"zoneType\":\"Instant\",\"detectorType\":\"vibrationDetector\","
                + "\"CrossZoneCfg\":{\"isAssociated\":true,\"associateZoneCfg\":[5],\"associateTime\":10}}}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/zones/capabilities",
                "{\"ZonesCap\":{\"ZoneTypeList\":[{\"ZoneType\":{\"type\":\"Instant\",\"sptProp\":[\"crossZoneCfg\"]}}]}}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/subSys", "{\"List\":[]}");
        Axiom2DataManager.getInstance().setSerialNo("Q68024688");
        // Both zones are in subsystem 1, which is why the partner picker shows an area title
        // followed by zone 4 and then zone 5.
        for (int id : new int[] {4, 5}) {
            ZoneStatusResp zone = new ZoneStatusResp();
            zone.id = id;
            zone.name = "Zone " + id;
            zone.subSystemNo = 1;
            zone.detectorType = "vibrationDetector";
            Axiom2DataManager.getInstance().getZoneStatusMap().put(id, zone);
        }
    }

    @After
    public void tearDown() {
        // The status map belongs to the singleton and outlives this test, so it is cleared to keep
        // zones 4 and 5 out of other tests.
        Axiom2DataManager.getInstance().getZoneStatusMap().clear();
        cloud.close();
    }

    @Test
    public void currentPartnerShowsTickedAndAnotherPickedIsSaved() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DefendZoneSettingListActivity.class)
                .putExtra("com.hikvision.hikconnect.EXTRA_ZONE_ID", 3)
                .putExtra("com.hikvision.hikconnect.EXTRA_DETECTOR_TYPE", "vibrationDetector")
                .putExtra("com.hikvision.hikconnect.EXTRA_MODEL", "")
                .putExtra("com.hikvision.hikconnect.EXTRA_BYPASS", false);
        DefendZoneSettingListActivity screen = Robolectric.buildActivity(DefendZoneSettingListActivity.class, open)
                .setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.devOptionRv);
        // The row keyed 72 exists only after the screen has loaded the zone, so this wait also
        // covers the load.
        waitFor(() -> row(screen, 72) >= 0);
        // row() indexes option items, while the adapter puts a header before them, so +1 turns the
        // index into an adapter position.
        rowView(list, row(screen, 22) + 1).findViewById(R.id.ll_defend_option_layout).performClick();
        RecyclerView types = ShadowDialog.getLatestDialog().findViewById(R.id.rv_list);
        View instant = rowView(types, 0);
        assertShows(instant, R.id.iv_checked, ((TextView) instant.findViewById(R.id.tv_name)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        rowView(list, row(screen, 72) + 1).findViewById(R.id.ll_defend_option_layout).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView zones = dialog.findViewById(R.id.rv_list);
        // rows: area title, zone 4, zone 5 (the current partner)
        View current = rowView(zones, 2).findViewById(R.id.select_cb);
        assertTrue(current instanceof Checkable && ((Checkable) current).isChecked());

        rowView(zones, 1).findViewById(R.id.select_cb).performClick();
        ViewGroup sheet = (ViewGroup) zones.getParent();
        // The whole window is laid out so that the sheet's buttons get real heights before they
        // are checked.
        layOut(sheet.getRootView());
        // Each Cancel or OK child of the sheet must have a nonzero height and show its label.
        for (int i = 0; i < sheet.getChildCount(); i++) {
            View button = sheet.getChildAt(i);
            if (button.getId() == R.id.tv_cancel || button.getId() == R.id.tv_certain) {
                assertTrue(button.getHeight() > 0);
                assertTrue(words(button).equals(button.getId() == R.id.tv_cancel ? "|Cancel|" : "|OK|"));
            }
        }
        for (int i = 0; i < sheet.getChildCount(); i++) {
            if (sheet.getChildAt(i).getId() == R.id.tv_certain) {
                sheet.getChildAt(i).performClick();
            }
        }
        // After OK, the stored zone must list zone 4 alone as its partner, in place of the 5 it
        // started with.
        waitFor(() -> hub.isapi.get(ZONE).contains("\"associateZoneCfg\":[4]"));
    }

    /**
     * Searches the option items linearly for the first whose int value equals wanted. It returns
     * -1 until such a row exists, and a row with no int value never matches.
     */
    private static int row(DefendZoneSettingListActivity screen, int wanted) {
        for (int i = 0; i < screen.getOptionItems().size(); i++) {
            Integer key = screen.getOptionItems().get(i).getIntValue();
            if (key != null && key == wanted) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Unlike the helper of the same name in the camera link test, position is already an adapter
     * position here.
     */
    private static View rowView(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Measuring exactly 1080 by 10000 pixels makes the list tall enough to lay out and bind
        // the rows before the wanted position as well.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
