/*
 * Seeds the shared data manager with a relay holding disarm and manual scenarios, builds the
 * scenario list from it, and checks that each held event group and the add row show their words.
 * It then lays the page out and checks that the manual event's delete icon is shown, has an image
 * and has a real height.
 */
package com.hikvision.hikconnect.axiom2.extdev.extset.scenario;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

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

/** A relay's scenario list names each event it holds, shows their delete icons and names its add row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ScenarioSetListWordsTest {
    @Test
    public void theEventGroupsShowTheirWords() {
        // the relay as its output module's page left it for this list
        Axiom2DataManager.getInstance().setOutputInfo(new Gson().fromJson("{\"id\":1,\"name\":\"Relay 1\","
                + "\"scenarioType\":[\"disarm\",\"manual\"],\"disarmCfg\":{\"relayMode\":\"latch\",\"contactStatus\":\"open\"},"
                + "\"manualCfg\":{\"relayMode\":\"latch\"}}", OutputInfo.class));
        ScenarioSetListActivity list = Robolectric.buildActivity(ScenarioSetListActivity.class).setup().get();
        View page = list.findViewById(android.R.id.content);
        // The expected words come from the app's own strings, so the test follows whatever text
        // those resources hold.
        assertShows(page, R.id.eventDisarmGl, list.getString(R.string.action_disaclarm));
        assertShows(page, R.id.eventManualGl, list.getString(R.string.hand_mapping));
        assertShows(page, R.id.addLinkageEventTypeLl, "Add");
        // Views not yet measured have zero height, so the page is laid out before the icon's
        // height is read.
        layOut(page);
        ImageView delete = list.findViewById(R.id.eventDeleteManual);
        // isShown also requires every ancestor to be visible, so a hidden event group fails this
        // even if the icon itself is visible.
        assertTrue(delete.isShown() && delete.getDrawable() != null && delete.getHeight() > 0);
    }
}
