/*
 * Builds the keyfob key-function page directly from an Intent, with no server, after making one
 * serial the current hub and storing a keyfob capability, parsed from inline JSON, under that same
 * serial. The page is then laid out. Each key row is checked for its formatted key label, and the
 * first row is also checked for the not-enabled text.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager;
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlCapInfo;
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlInfo;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A keyfob's key function page, as its settings open it, names each key row and its function. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class KeyforbFunctionWordsTest {
    @Test
    public void theKeyRowsShowTheirWords() {
        // The same serial is used to store the capability below, so the current hub and the stored
        // capability refer to one device.
        AxiomHubDataManager.getInstance().setDeviceSerial("Q57685770");
        // the keyfob's settings hold the hub's keyfob capability
        CapabilityManager.getInstance().setRemoteCtrlCap("Q57685770", new Gson().fromJson(
                "{\"selKey\":{\"@opt\":[\"3\",\"4\"]},\"combKey\":{\"@opt\":[\"13\",\"24\",\"34\",\"12\"]}}", RemoteCtrlCapInfo.class));
        // An empty RemoteCtrlInfo fills the "type_info" extra, so the rows checked below show no
        // configured key function.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), KeyforbFunctionSettingActivity.class)
                .putExtra("type_info", new RemoteCtrlInfo());
        KeyforbFunctionSettingActivity keys = Robolectric.buildActivity(KeyforbFunctionSettingActivity.class, open).setup().get();
        // The page is laid out before the title bar's position is read, so getTop comes from a
        // layout pass.
        layOut(keys.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, keys.findViewById(R.id.title_bar).getTop());
        View page = keys.findViewById(android.R.id.content);
        // Labels are built from the same format resource the page uses. For example, key I's label
        // is key_function_format filled with "I".
        String one = keys.getString(R.string.key_function_format, "I");
        String two = keys.getString(R.string.key_function_format, "II");
        String none = keys.getString(R.string.not_enable);
        assertShows(page, R.id.ly_first, one);
        // The first row holds both its key label and the not-enabled text, since the empty
        // RemoteCtrlInfo sets no function for it.
        assertShows(page, R.id.ly_first, none);
        assertShows(page, R.id.ly_second, two);
        // Combined rows join two labels with " + ". Lock and Unlock appear raw beside a key label
        // here, but both are formatted as keys in the last row.
        assertShows(page, R.id.ly_first_lock, one + " + Lock");
        assertShows(page, R.id.ly_second_unlock, two + " + Unlock");
        assertShows(page, R.id.ly_first_second, one + " + " + two);
        assertShows(page, R.id.ly_lock_unlock, keys.getString(R.string.key_function_format, "Lock") + " + "
                + keys.getString(R.string.key_function_format, "Unlock"));
    }
}
