/*
 * Tests the hub zone settings screen and the zone type picker under Robolectric. setUp runs
 * LocalDeviceManagerTest's setUp and starts a CloudServer. It gives the hub zone capabilities
 * offering Instant and Delay with delay times 1 and 2, one Instant zone with delay 1, and a status
 * marking that zone not bypassed. The first test edits the zone through DefendZoneSettingActivity
 * and reads the hub's zone config and zone status back. The picker tests build their own
 * ZoneCapInfo and pass it to SelectZoneTypeActivity by intent, so they need no hub data.
 * waitForText and the polling loops idle the main looper between 50 ms sleeps so asynchronous
 * replies can land.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.axiom2.http.bean.OptionResp;
import com.hikvision.hikconnect.axiom2.http.bean.RangeResp;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneCapInfo;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneTypeListItemInfo;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * On the hub's zone settings screen, making a zone a delay zone with entry delay 2 saves it in the
 * hub's zone config, and switching bypass on bypasses the zone on the hub. The zone type screen
 * lists the hub's types by name, explains one on its icon (the explanation closes on its close art),
 * and hands back the one picked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class)
public class DefendZoneSettingActivityTest {
    /**
     * Base path for both the capabilities entry and zone 1's config.
     */
    private static final String ZONES = "/ISAPI/SecurityCP/Configuration/zones";
    /**
     * The status list holds each zone's bypassed flag, so bypass is checked here rather than in
     * the zone config.
     */
    private static final String ZONE_STATUS = "/ISAPI/SecurityCP/status/zones";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        new LocalDeviceManagerTest().setUp();
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q22334455", "ABCDEF", 1);
        // Both offered types list awayBypass among their supported properties, and delayTime
        // offers 1 and 2, which includes the 2 the first test picks.
        hub.isapi.put(ZONES + "/capabilities", "{\"ZonesCap\":{\"timeoutLimit\":{\"@opt\":\"true,false\"},"
                + "\"delayTime\":{\"@opt\":\"1,2\"},\"ZoneTypeList\":["
                + "{\"ZoneType\":{\"type\":\"Instant\",\"sptProp\":[\"awayBypass\"]}},"
                + "{\"ZoneType\":{\"type\":\"Delay\",\"sptProp\":[\"awayBypass\"]}}]}}");
        hub.isapi.put(ZONES + "/1", "{\"Zone\":{\"id\":1,\"zoneName\":\"Hall\",\"zoneType\":\"Instant\","
                + "\"zoneAttrib\":\"wireless\",\"delayTime\":1,\"stayAwayEnabled\":false}}");
        // Zone 1 starts not bypassed, so finding "bypassed":true later shows that the switch
        // reached the hub.
        hub.isapi.put(ZONE_STATUS, "{\"ZoneList\":[{\"Zone\":{\"id\":1,\"bypassed\":false}}]}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q22334455");
        AxiomHubDataManager.getInstance().capsCached = true;
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aDelayZoneTypeIsSavedOnTheHub() throws Exception {
        Intent open = new Intent().putExtra("com.hikvision.hikconnectEXTRA_ZONE_ID", 1);
        DefendZoneSettingActivity activity = Robolectric.buildActivity(DefendZoneSettingActivity.class, open).setup().get();
        layOut(activity.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, activity.findViewById(R.id.title).getTop());
        TextView zoneType = activity.findViewById(R.id.tv_defend_type);
        // The zone first shows the instant name, matching the zoneType Instant stored for zone 1.
        waitForText(zoneType, activity.getString(R.string.hostdef_instant_zone));

        activity.findViewById(R.id.ly_defend_type_layout).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The type picker is opened for a result and is given the zone's current type, Instant.
        assertEquals("Instant", picker.intent.getStringExtra("com.hikvision.hikconnectEXTRA_ZONE_TYPE"));
        // Returns the picker's result directly instead of driving it: type Delay, delay time 2 and
        // select time -1, with the extra names exactly as they stand.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra("com.hikvision.hikconnectEXTRA_ZONE_TYPE", "Delay")
                .putExtra("com.hikvision.hikconnect.EXTRA_DELAY_TIME", 2)
                .putExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", -1));

        waitForText(zoneType, activity.getString(R.string.ax2_hostdef_delay_zone));
        String stored = hub.isapi.get(ZONES + "/1");
        // Both the new type and the delay of 2 must be in the stored JSON. stored is the failure
        // message, so a mismatch shows the whole config.
        assertTrue(stored, stored.contains("\"zoneType\":\"Delay\"") && stored.contains("\"delayTime\":2"));

        ImageView bypass = activity.findViewById(R.id.iv_bypass);
        bypass.performClick();
        // Polls the hub's status up to 300 rounds of 50 ms, about 15 seconds, until the bypass
        // arrives.
        for (int i = 0; i < 300 && !hub.isapi.get(ZONE_STATUS).contains("\"bypassed\":true"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(hub.isapi.get(ZONE_STATUS), hub.isapi.get(ZONE_STATUS).contains("\"bypassed\":true"));
        // A second poll waits for the icon to change to autologin_on after the hub's reply; the
        // icon is identified by the resource it was created from.
        for (int i = 0; i < 300 && shadowOf(bypass.getDrawable()).getCreatedFromResId() != R.drawable.autologin_on; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(R.drawable.autologin_on, shadowOf(bypass.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theTypeListShowsTheHubsTypesAndReturnsThePickedOne() {
        // A hand-built capability with two types, Instant and Perimeter, both made by zoneType
        // with no supported properties, and an empty OptionResp as timeoutLimit.
        ZoneCapInfo cap = new ZoneCapInfo();
        cap.timeoutLimit = new OptionResp();
        cap.ZoneTypeList = Arrays.asList(zoneType("Instant"), zoneType("Perimeter"));
        Intent open = new Intent().putExtra("com.hikvision.hikconnectEXTRA_ZONE_CAP", cap)
                .putExtra("com.hikvision.hikconnectEXTRA_ZONE_TYPE", "Instant");
        SelectZoneTypeActivity types = Robolectric.buildActivity(SelectZoneTypeActivity.class, open).setup().get();
        layOut(types.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, types.findViewById(R.id.title_bar).getTop());
        ListView list = types.findViewById(R.id.lv_zone_type);
        // Idles the main looper before rows are read. Row 1 is Perimeter, the second type given.
        shadowOf(Looper.getMainLooper()).idle();

        TextView perimeter = list.getChildAt(1).findViewById(R.id.tv_type);
        assertEquals(types.getString(R.string.hostdef_perimeter_zone), perimeter.getText().toString());
        // The help icon opens a dialog whose tip text explains the perimeter type.
        list.getChildAt(1).findViewById(R.id.iv_introduce).performClick();
        Dialog introduce = ShadowDialog.getLatestDialog();
        assertEquals(types.getString(R.string.perimeter_defend_type_introduce),
                ((TextView) introduce.findViewById(R.id.tv_tip)).getText().toString());
        assertShows(introduce.getWindow().getDecorView(), R.id.iv_close, types.getString(R.string.hostdef_perimeter_zone));
        introduce.findViewById(R.id.iv_close).performClick();
        // Clicking the close art dismisses the dialog.
        assertFalse(introduce.isShowing());
        // Row 1 is picked and then back is pressed; the result read afterwards must carry
        // Perimeter with RESULT_OK.
        list.performItemClick(list.getChildAt(1), 1, 1);
        types.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(types).getResultCode());
        assertEquals("Perimeter", shadowOf(types).getResultIntent().getStringExtra("com.hikvision.hikconnectEXTRA_ZONE_TYPE"));
    }

    @Test
    public void theTimeoutTypeOpensItsTimePickerUnderItsName() {
        ZoneCapInfo cap = new ZoneCapInfo();
        cap.timeoutLimit = new OptionResp();
        // Besides Timeout, this capability carries a limitTimeout range of 10 to 600.
        cap.limitTimeout = new RangeResp();
        cap.limitTimeout.setMin(10);
        cap.limitTimeout.setMax(600);
        cap.ZoneTypeList = Arrays.asList(zoneType("Instant"), zoneType("Timeout"));
        Intent open = new Intent().putExtra("com.hikvision.hikconnectEXTRA_ZONE_CAP", cap)
                .putExtra("com.hikvision.hikconnectEXTRA_ZONE_TYPE", "Instant");
        SelectZoneTypeActivity types = Robolectric.buildActivity(SelectZoneTypeActivity.class, open).setup().get();
        ListView list = types.findViewById(R.id.lv_zone_type);
        shadowOf(Looper.getMainLooper()).idle();
        // The Timeout row is checked by its literal English name, the same words the time picker
        // must show as its title.
        assertEquals("Timeout zone", ((TextView) list.getChildAt(1).findViewById(R.id.tv_type)).getText().toString());

        list.performItemClick(list.getChildAt(1), 1, 1);
        // The intent started by picking Timeout is used to build TimeSelectActivity.
        Intent picking = shadowOf(types).getNextStartedActivity();
        TimeSelectActivity picker = Robolectric.buildActivity(TimeSelectActivity.class, picking).setup().get();
        layOut(picker.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, picker.findViewById(R.id.title_bar).getTop());
        assertEquals("Timeout zone", ((TextView) picker.findViewById(R.id.title_text)).getText().toString());
    }

    /**
     * Builds a list item that carries only a type name; all other fields stay unset.
     */
    private static ZoneTypeListItemInfo zoneType(String type) {
        ZoneTypeListItemInfo item = new ZoneTypeListItemInfo();
        item.ZoneType = new ZoneTypeListItemInfo.ZoneTypeItem();
        item.ZoneType.type = type;
        return item;
    }

    /**
     * Polls up to 300 times with 50 ms sleeps, about 15 seconds, idling the main looper each
     * round, and stops once the view shows the text. If the wait runs out, the final assertEquals
     * reports the text the view had instead.
     */
    private static void waitForText(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 300 && !text.contentEquals(view.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, view.getText().toString());
    }
}
