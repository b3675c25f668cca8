/*
 * Checks the words on a key fob's key functions page and its two pickers. The first test goes the
 * full way: a seeded hub, the remote control settings page, a tap on its key function row, and the
 * started page built from the resulting intent. The second test needs no cloud. It puts a
 * capability straight into CapabilityManager, hands the page a RemoteCtrlInfo parsed by Gson, and
 * opens each picker in turn. The row helper builds a bound list row without a layout pass, which
 * is how the ticked rows are read.
 */
package com.hikvision.hikconnect.axiom2.extdev;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlCapInfo;
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlInfo;
import com.hikvision.hikconnect.axiom2.util.CapabilityManager;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.OnScreen;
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
import org.robolectric.shadows.ShadowDialog;

/** A key fob's key functions page shows each key row's name and function, and its output row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class KeyforbFunctionWordsTest {
    private static final String REMOTES = "/ISAPI/SecurityCP/Configuration/remoteCtrl";

    private CloudServer cloud;

    /**
     * Only the first test starts a cloud server, so the field is null after the second one and is
     * closed only when set.
     */
    @After
    public void tearDown() {
        if (cloud != null) {
            cloud.close();
        }
    }

    @Test
    public void theKeyRowsShowTheirWords() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q68024692", "ABCDEF", 1);
        // Key 3 is set to operateOutputs on output 1; the first key row is expected to show the
        // control-mode words for this.
        hub.isapi.put(REMOTES, "{\"List\":[{\"RemoteCtrl\":{\"id\":1,\"seq\":\"K100\",\"name\":\"Fob\",\"enabled\":true,"
                + "\"SelKeyList\":[{\"SelKey\":{\"key\":3,\"func\":\"operateOutputs\",\"outputNo\":1}}]}}]}");
        // Two selKey options and four combKey pairs; the page is expected to show a first and
        // second key row, plus an arm and disarm row.
        hub.isapi.put(REMOTES + "/capabilities", "{\"RemoteCtrlCap\":{\"selKey\":{\"@opt\":[\"3\",\"4\"]},"
                + "\"combKey\":{\"@opt\":[\"13\",\"24\",\"34\",\"12\"]}}}");
        // An empty user list is enough for the remote settings page to load.
        hub.isapi.put("/ISAPI/Security/CloudUserManage/users", "{\"List\":[]}");
        Axiom2DataManager.getInstance().setSerialNo("Q68024692");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), RemoteCtrlSettingActivity.class)
                .putExtra("remote_ctrl_id_key", 1);
        RemoteCtrlSettingActivity remote = Robolectric.buildActivity(RemoteCtrlSettingActivity.class, open).setup().get();
        // The fob's name appearing means the hub data has loaded, so the key function row can now
        // be tapped.
        waitFor(() -> "Fob".equals(((TextView) remote.findViewById(R.id.tv_name)).getText().toString()));
        // The tap starts the key functions page for a result; its intent is taken from the shadow
        // and built into a real activity.
        remote.findViewById(R.id.ly_key_function).performClick();
        KeyforbFunctionSettingActivity keys = Robolectric.buildActivity(KeyforbFunctionSettingActivity.class,
                shadowOf(remote).getNextStartedActivityForResult().intent).setup().get();
        OnScreen.layOut(keys.findViewById(android.R.id.content));
        // After layout the title bar's top must be 0, so nothing sits above it.
        assertEquals(0, keys.findViewById(R.id.title_bar).getTop());
        View page = keys.findViewById(android.R.id.content);
        // The first row's name comes from key_function_format filled with "I", and the second
        // row's name uses "II".
        assertShows(page, R.id.ly_first, keys.getString(R.string.key_function_format, "I"));
        assertShows(page, R.id.ly_first, keys.getString(R.string.ax2_panic_button_mode_control));
        assertShows(page, R.id.ly_second, keys.getString(R.string.key_function_format, "II"));
        // The combined row joins the arm and disarm words with " + ".
        assertShows(page, R.id.ly_lock_unlock, keys.getString(R.string.action_arm) + " + " + keys.getString(R.string.action_disaclarm));
        assertShows(page, R.id.ly_first_output, "Output module");
    }

    /** The key's function picker ticks its function; the output picker's rows show the output, the current one ticked. */
    @Test
    public void thePickersTickTheCurrentChoice() {
        Gson gson = new Gson();
        // The serial set here is the one the capability is stored under on the next line, so the
        // page finds it without any hub.
        Axiom2DataManager.getInstance().setSerialNo("Q68024693");
        CapabilityManager.getInstance().setRemoteCtrlCap("Q68024693", gson.fromJson("{\"selKey\":{\"@opt\":[\"3\"]},"
                + "\"func\":{\"@opt\":[\"operateOutputs\"]}}", RemoteCtrlCapInfo.class));
        // supportAssociatedRelay [1] together with outputNo 1 gives the output picker one output,
        // and that output is the current one.
        RemoteCtrlInfo fob = gson.fromJson("{\"id\":1,\"name\":\"Fob\",\"supportAssociatedRelay\":[1],"
                + "\"SelKeyList\":[{\"SelKey\":{\"key\":3,\"func\":\"operateOutputs\",\"outputNo\":1}}]}", RemoteCtrlInfo.class);
        KeyforbFunctionSettingActivity keys = Robolectric.buildActivity(KeyforbFunctionSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KeyforbFunctionSettingActivity.class).putExtra("type_info", fob)).setup().get();

        // Opens the function picker for the first key and builds the page its started intent
        // names.
        keys.findViewById(R.id.ly_first).performClick();
        KeyforbFunctionActivity functions = Robolectric.buildActivity(KeyforbFunctionActivity.class,
                shadowOf(keys).getNextStartedActivityForResult().intent).setup().get();
        OnScreen.layOut(functions.findViewById(android.R.id.content));
        assertEquals(0, functions.findViewById(R.id.title_bar).getTop());
        RecyclerView list = functions.findViewById(R.id.rv_function);
        String control = functions.getString(R.string.ax2_panic_button_mode_control);
        // The list's last row is taken as the operateOutputs one, which is expected to carry the
        // control-mode words and the tick.
        View ticked = row(list, list.getAdapter().getItemCount() - 1);
        assertEquals(control, ((TextView) ticked.findViewById(R.id.tv_name)).getText().toString());
        assertShows(ticked, R.id.iv_checked, control);

        keys.findViewById(R.id.ly_first_output).performClick();
        // The output row's click opens a dialog rather than an activity, so the picker is read
        // from the latest dialog.
        Dialog outputs = ShadowDialog.getLatestDialog();
        View output = row(outputs.findViewById(R.id.rv_list), 0);
        String name = ((TextView) output.findViewById(R.id.tv_name)).getText().toString();
        // The row's root and its tick are both checked against the name that row itself shows.
        assertShows(output, R.id.ly_root, name);
        assertShows(output, R.id.iv_checked, name);
    }

    /** The list's row at this position, bound as the list binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(RecyclerView view, int position) {
        RecyclerView.Adapter adapter = view.getAdapter();
        // Creates a fresh holder of the position's view type and binds it directly, so a row can
        // be read without the RecyclerView having laid one out; raw types are used because the
        // adapter's holder type is unknown here.
        RecyclerView.ViewHolder row = adapter.createViewHolder(view, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        return row.itemView;
    }
}
