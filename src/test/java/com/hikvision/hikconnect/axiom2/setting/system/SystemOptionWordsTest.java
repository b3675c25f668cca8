/*
 * Fills a stub hub with replies for system management, device time, external devices, system fault
 * check and advanced configuration, each with its capabilities. It then opens SystemOptionActivity
 * and checks the label shown on each row. The wait holds the assertions back until rows from
 * several of these replies are visible. The switches and time rows are then checked under the
 * page's content root, and the rows of the other tabs under their own parent views.
 */
package com.hikvision.hikconnect.axiom2.setting.system;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;

import android.view.View;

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

/** The hub's system options name each switch and the two time rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SystemOptionWordsTest {
    private static final String MANAGE = "/ISAPI/SecurityCP/Configuration/systemManage";

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q68024680", "ABCDEF", 1);
        // All four switches appear in the stored settings. The capabilities below offer true and
        // false for three of them, while systemfaultArming is given as a plain true.
        hub.isapi.put(MANAGE, "{\"Manage\":{\"mandatoryArmEnabled\":false,\"tamperLinkageAlarmEnabled\":true,\"systemfaultArming\":false,\"faultMixedAutoArmEnabled\":false}}");
        hub.isapi.put(MANAGE + "/capabilities", "{\"ManageCap\":{\"mandatoryArmEnabled\":{\"@opt\":[true,false]},"
                + "\"tamperLinkageAlarmEnabled\":{\"@opt\":[true,false]},\"systemfaultArming\":true,"
                + "\"faultMixedAutoArmEnabled\":{\"@opt\":[true,false]}}}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/deviceTime", "{\"DeviceTime\":{\"sounderTime\":60,\"permeterDelayTime\":30}}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/exDevice/capabilities", "{\"ExDeviceCap\":{"
                + "\"heartBeatInterval\":{\"@min\":30,\"@max\":600},\"exCommPacketLoss\":{\"@min\":1,\"@max\":10}}}");
        // Each stored value falls inside the range its capabilities give: heartBeatInterval 60
        // lies within 30 to 600, and exCommPacketLoss 3 within 1 to 10.
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/exDevice", "{\"ExDevice\":{\"heartBeatInterval\":60,\"exCommPacketLoss\":3}}");
        // Here systemfaultDetectEnabled is offered as one comma-joined string rather than an @opt
        // array as elsewhere. ACcheckTime 120 in the stored body lies within 60 to 3600.
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/systemFaultCheck/capabilities", "{\"FaultCheckParameterCap\":{"
                + "\"systemfaultDetectEnabled\":\"true,false\",\"ACcheckTime\":{\"@min\":60,\"@max\":3600}}}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/systemFaultCheck", "{\"FaultCheckParameter\":{\"systemfaultDetectEnabled\":true,\"ACcheckTime\":120}}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/advanceCfg/capabilities", "{\"AdvancedParameterCap\":{\"delayTime\":{\"@min\":0,\"@max\":60}}}");
        // The stored delayTime of 30 lies within the 0 to 60 range just given.
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/advanceCfg", "{\"AdvancedParameter\":{\"preAlarmEnabled\":true,\"delayTime\":30}}");
        Axiom2DataManager.getInstance().setSerialNo("Q68024680");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theSwitchesAndAlarmDurationShowTheirWords() throws Exception {
        SystemOptionActivity options = Robolectric.buildActivity(SystemOptionActivity.class).setup().get();
        // The null check comes first because the row may not be in the view tree yet; findViewById
        // gives null in that case. The visibility checks cover rows on several tabs, so they are
        // all showing before any label is read.
        waitFor(() -> options.findViewById(R.id.tamperLinkageAlarmLl) != null
                && options.findViewById(R.id.tamperLinkageAlarmLl).getVisibility() == View.VISIBLE
                && options.findViewById(R.id.alarmTimeLl).getVisibility() == View.VISIBLE
                && options.findViewById(R.id.heartBeatIntervalGl).getVisibility() == View.VISIBLE
                && options.findViewById(R.id.systemFaultDetectLl).getVisibility() == View.VISIBLE
                && options.findViewById(R.id.delayTimeLl).getVisibility() == View.VISIBLE);
        // Labels on the main tab are searched under the activity's content root.
        View page = options.findViewById(android.R.id.content);
        assertShows(page, R.id.mandatoryArmEnabledLl, "Forced arming");
        assertShows(page, R.id.tamperLinkageAlarmLl, "Tamper linkage alarm");
        assertShows(page, R.id.systemStatusReportLl, "System status report");
        assertShows(page, R.id.alarmTimeLl, "Alarm duration");
        assertShows(page, R.id.aroundAlarmLaterTimeLl, "Perimeter delay");
        // The label for auto arm despite faults is looked up by the image view's id,
        // iv_bypass_arm, rather than by a row layout.
        assertShows(page, R.id.iv_bypass_arm, "Auto arm despite faults");
        assertShows(page, R.id.heartBeatIntervalLl, "Heartbeat interval");
        assertShows(page, R.id.exCommPacketLossLl, "Packet loss count");
        // the other tabs: fault detection, indicators, registration
        View faults = (View) options.findViewById(R.id.systemFaultDetectLl).getParent();
        assertShows(faults, R.id.systemFaultDetectIv, "System fault detection");
        assertShows(faults, R.id.acPowerFailureDetectTimeLl, "Power failure detect time");
        // Pre-alarm delay is searched under its row's parent but named by the row itself.
        assertShows((View) options.findViewById(R.id.delayTimeLl).getParent(), R.id.delayTimeLl, "Pre-alarm delay");
        // The registration label is found under the parent of its own text view.
        View register = (View) options.findViewById(R.id.startRegisterTv).getParent();
        assertShows(register, R.id.startRegisterTv, "Start registration");
    }
}
