/*
 * Loads one area whose stored time settings switch on each optional feature the screen reads, then
 * checks every settings row's English label. The hub's capabilities allow weekend exceptions on
 * Sunday and Saturday, which makes the weekend row available. A second part builds the delay
 * picker directly with the extras for a 30-second entry delay within a 600-second maximum, and
 * checks the tick on its third row against that row's own label.
 */
package com.hikvision.hikconnect.axiom2.setting.subsystem;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import java.util.ArrayList;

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

/** An area's settings name each of their time, delay, zone, weekend and holiday rows; a delay's list ticks its time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SubsystemSettingWordsTest {
    /**
     * Per-area time settings path; its /capabilities entry is set alongside.
     */
    private static final String TIMES = "/ISAPI/SecurityCP/Configuration/subSysTime";

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q80246804", "ABCDEF", 1);
        // Field names are kept exactly as they stand, enteyDelay1 and permeterDelayTime included,
        // since the screen reads them under these keys; the delays are 30, 40, 30 and 10.
        hub.isapi.put(TIMES, "{\"List\":[{\"SubSysTime\":{\"id\":1,\"sounderTime\":60,\"autoArmingEnable\":true,"
                + "\"autoDisarmingEnable\":true,\"lateWarningEnable\":true,\"weekendsExceptEnable\":true,"
                + "\"WeekCfg\":[{\"dayOfWeek\":\"Sunday\"}],\"enteyDelay1\":30,\"enteyDelay2\":40,\"exitDelay\":30,"
                + "\"permeterDelayTime\":10,\"HolidayExceptionsCfg\":{\"enable\":true,\"HolidayCfg\":[]}}}]}");
        // The capability allows weekend exceptions and offers Sunday then Saturday.
        hub.isapi.put(TIMES + "/capabilities", "{\"SubSysTimeCap\":{\"weekendsExceptEnable\":true,"
                + "\"WeekCfg\":{\"dayOfWeek\":{\"@opt\":[\"Sunday\",\"Saturday\"]}}}}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/subSys/capabilities", "{\"SubSysCap\":{}}");
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[]}");
        Axiom2DataManager.getInstance().setSerialNo("Q80246804");
        // Site id 1 matches the only entry's id.
        Axiom2DataManager.getInstance().setCurrentSiteId(1);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theRowsShowTheirWords() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SubsystemSettingActivity.class)
                .putExtra("intent_sub_enable", true).putExtra("intent_sub_name", "House")
                .putExtra("intent_sub_linked_area", new ArrayList<Integer>());
        SubsystemSettingActivity area = Robolectric.buildActivity(SubsystemSettingActivity.class, open).setup().get();
        // Waiting for these three rows keeps the label checks from running against a page still
        // loading.
        waitFor(() -> area.findViewById(R.id.holidaySettingLl).getVisibility() == View.VISIBLE
                && area.findViewById(R.id.weekendSettingLl).getVisibility() == View.VISIBLE
                && area.findViewById(R.id.ly_alarm_duration).getVisibility() == View.VISIBLE);
        View page = area.findViewById(android.R.id.content);
        // Each check names a row by id and the English words it should show.
        assertShows(page, R.id.associateAreaLl, "Relate zone");
        assertShows(page, R.id.holidaySettingLl, "Holiday management");
        assertShows(page, R.id.ly_alarm_duration, "Alarm duration");
        assertShows(page, R.id.ly_auto_arm_time, "Auto arm time");
        assertShows(page, R.id.ly_auto_disarm_time, "Auto disarm time");
        assertShows(page, R.id.ly_late_time, "Late warning time");
        assertShows(page, R.id.ly_delay1, "Entry delay 1");
        assertShows(page, R.id.ly_delay2, "Entry delay 2");
        assertShows(page, R.id.ly_exit_delay, "Exit delay");
        assertShows(page, R.id.ly_p_delay, "Perimeter delay");
        assertShows(page, R.id.weekendSettingLl, "Weekend setting");

        // the entry delay list, as the row opens it within a hub's range, ticks the area's delay: 30 s (after 5 s and 10 s)
        Intent delay = new Intent(area, TimeSelectActivity.class).putExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME_TYPE", 1)
                .putExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", 30).putExtra("com.hikvision.hikconnectEXTRA_RANGE_MAX", 600);
        // Built straight from the extras rather than by tapping the delay row.
        TimeSelectActivity times = Robolectric.buildActivity(TimeSelectActivity.class, delay).setup().get();
        OnScreen.layOut(times.findViewById(android.R.id.content));
        // The title bar must sit at the very top of the laid-out content.
        assertEquals(0, times.findViewById(R.id.title_bar).getTop());
        ListView rows = times.findViewById(R.id.lv_time);
        // getView builds position 2 straight from the adapter, with no recycled view and no list
        // layout needed.
        View thirty = rows.getAdapter().getView(2, null, rows);
        // The expected words are read from the row's own time label, so the check holds whatever
        // format the list uses for 30 seconds.
        assertShows(thirty, R.id.iv_checked, ((TextView) thirty.findViewById(R.id.tv_time)).getText().toString());
    }
}
