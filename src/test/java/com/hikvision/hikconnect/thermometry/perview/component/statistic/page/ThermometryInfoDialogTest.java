/*
 * Opens the temperature live view in landscape, checks that its info button is laid out with a
 * size, taps it and checks the dialog that appears. setUp prepares the signed-in account, a device
 * whose channel 1 has the temperature service on, and the per-user globals; tearDown closes the
 * stub. A recursive helper finds the dialog fragment, because it may sit in a child fragment
 * manager rather than in the activity's own.
 */
package com.hikvision.hikconnect.thermometry.perview.component.statistic.page;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair;
import com.hikvision.hikconnect.sdk.util.GlobalVariableByUser;
import com.hikvision.hikconnect.thermometry.R;
import com.hikvision.hikconnect.thermometry.perview.ThermometryLivePlayActivity;
import com.ys.devicemgr.DeviceManager;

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

/** The temperature live view's counts: the info button opens what they mean. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ThermometryInfoDialogTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        cloud.state.addDevice(ann, "Q12345679", "ABCDEF", 1).camera(1).tempServiceEnable = true;
        DeviceManager.getDevice("Q12345679").remote();
        // as the temperature-screening list does before it opens the live view
        GlobalVariableByUser.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    /**
     * Depth-first search: each fragment is tested itself and then its child fragments, and the
     * first InfoDialog met is returned. Null means none is attached anywhere under the given
     * manager, and the caller then fails with a NullPointerException on getDialog.
     */
    private static ThermometryStatisticFragment.InfoDialog infoDialog(FragmentManager fragments) {
        for (Fragment fragment : fragments.getFragments()) {
            if (fragment instanceof ThermometryStatisticFragment.InfoDialog) return (ThermometryStatisticFragment.InfoDialog) fragment;
            ThermometryStatisticFragment.InfoDialog inner = infoDialog(fragment.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }

    /** In landscape (where the counts show) the info button has a size, and the dialog it opens shows its button's word. */
    @Test
    @Config(qualifiers = "land")
    public void theInfoButtonOpensADialogWhoseButtonShowsItsWord() {
        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        cameras.add(new SimpleDeviceCameraPair("Q12345679", -1L, 1, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThermometryLivePlayActivity.class)
                .putParcelableArrayListExtra("deviceCameras", cameras);
        ThermometryLivePlayActivity page = Robolectric.buildActivity(ThermometryLivePlayActivity.class, intent).setup().get();
        // Idling the main looper runs the work posted during setup, so that fragments are attached
        // before layout.
        shadowOf(Looper.getMainLooper()).idle();
        layOut(page.getWindow().getDecorView());
        View info = page.findViewById(R.id.info);
        assertTrue("the info button has no size", info.getWidth() > 0 && info.getHeight() > 0);

        info.performClick();
        // Showing the dialog fragment is posted work, so the looper is idled again before the
        // search.
        shadowOf(Looper.getMainLooper()).idle();

        View dialog = infoDialog(page.getSupportFragmentManager()).getDialog().getWindow().getDecorView();
        // The dialog's own decor view is searched because a dialog window is not part of the
        // activity's view tree.
        assertShows(dialog, R.id.ok_button, "I know");
    }
}
