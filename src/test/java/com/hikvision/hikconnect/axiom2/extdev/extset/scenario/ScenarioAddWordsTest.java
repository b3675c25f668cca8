/*
 * Seeds the shared data manager with a relay whose only scenario is alarm, opens the scenario
 * list, taps its alarm row and builds the editor from the intent that tap started for a result.
 * The test then checks that the editor's sub type row and save button show their words.
 */
package com.hikvision.hikconnect.axiom2.extdev.extset.scenario;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.google.gson.Gson;
import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.http.bean.OutputInfo;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.StartTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A relay's alarm scenario, opened from the scenario list, names its sub type row and its save button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ScenarioAddWordsTest {
    @Test
    public void theControlsShowTheirWords() {
        // Set before the list is built, because the list is started with no intent of its own and
        // so has no extras to carry the relay.
        Axiom2DataManager.getInstance().setOutputInfo(new Gson().fromJson("{\"id\":1,\"name\":\"Relay 1\","
                + "\"scenarioType\":[\"alarm\"],\"alarmCfg\":{\"alarmType\":[],\"relayMode\":\"latch\",\"contactStatus\":\"open\"}}",
                OutputInfo.class));
        ScenarioSetListActivity list = Robolectric.buildActivity(ScenarioSetListActivity.class).setup().get();
        list.findViewById(R.id.eventAlarmGl).performClick();
        // The editor is built from the very intent the list started, so it gets whatever extras
        // the tap put there.
        ScenarioAddActivity edit = Robolectric.buildActivity(ScenarioAddActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        View page = edit.findViewById(android.R.id.content);
        assertShows(page, R.id.subEventTypeLl, "Event sub type");
        assertShows(page, R.id.saveBtn, "Save");
    }
}
