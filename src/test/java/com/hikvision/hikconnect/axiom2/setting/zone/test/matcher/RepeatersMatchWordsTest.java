/*
 * Opens the match page for repeater 1 on a hub that already holds a match entry and one zone
 * routed through the repeater. It waits for the count text formatted with 1, then checks that the
 * tappable row matchDevSizeLl shows that text. The cloud is started inside the test and closed in
 * tearDown.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.test.matcher;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** After an earlier pairing test, the repeater's match page shows the paired count in its tappable row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class RepeatersMatchWordsTest {
    private static final String REPEATERS = "/ISAPI/SecurityCP/Configuration/repeaters";

    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void thePairedCountRowShowsItsWord() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q57913581", "ABCDEF", 1);
        hub.isapi.put(REPEATERS, "{\"List\":[{\"Repeater\":{\"id\":1,\"name\":\"Garage repeater\",\"seq\":\"R100\"}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[{\"Zone\":{\"id\":3,\"name\":\"Back door\","
                + "\"isViaRepeater\":true,\"repeaterName\":\"Garage repeater\"}}]}");
        // a pairing test ran before
        hub.isapi.put(REPEATERS + "/match", "{}");
        Axiom2DataManager.getInstance().setSerialNo("Q57913581");

        // ext_dev_id_key carries the repeater id, 1, which matches the seeded repeater.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RepeatersMatchActivity.class).putExtra("ext_dev_id_key", 1);
        RepeatersMatchActivity match = Robolectric.buildActivity(RepeatersMatchActivity.class, open).setup().get();
        // The expected words come from the same format string with 1, so they match whatever
        // resource text is loaded.
        String count = match.getString(R.string.ax2_repeaters_match_extdev_num, 1);
        TextView shown = match.findViewById(R.id.matchDevSizeTv);
        waitFor(() -> count.equals(shown.getText().toString()));
        // assertShows checks the text through the row's id, not only through the text view inside
        // the row.
        assertShows(match.findViewById(android.R.id.content), R.id.matchDevSizeLl, count);
    }
}
