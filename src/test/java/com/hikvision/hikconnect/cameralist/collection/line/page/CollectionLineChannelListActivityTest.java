/*
 * Builds the add-to-favourites screen over two cloud devices and, through saveDeviceAs, ticks one
 * device, confirms, names the new group in a dialog and saves it. The first test reopens the
 * favourites store as a later start would, then checks the saved group's items and that the screen
 * finished. The second test saves the name Gates twice and expects the second save to be refused
 * with a message, the screen left open, and one group in the store. setUp prepares the favourites
 * store and a signed-in account before the devices are added.
 */
package com.hikvision.hikconnect.cameralist.collection.line.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ExpandableListView;

import com.elvoro.iVMS.entity.Favorite;
import com.elvoro.iVMS.entity.FavoriteItem;
import com.elvoro.iVMS.manager.favorite.FavoriteManager;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.cameralist.R;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshExpandableListView;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.ys.devicemgr.DeviceManager;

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

import java.time.Duration;
import java.util.TreeSet;

/** Adding cameras to a new favourites group from the device tab's menu; a group's name is used once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class CollectionLineChannelListActivityTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        // this start's favourites store
        new LocalDeviceManagerTest().setUp();
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        cloud.state.addDevice(ann, "P10000001", "ABCDEF", 2).name = "Hall";
        cloud.state.addDevice(ann, "P10000002", "ABCDEF", 1).name = "Yard";
        DeviceManager.getDevice("P10000001").remote();
        DeviceManager.getDevice("P10000002").remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    /** Ticks a device's box on the add-to-favourites screen and saves the choice under a name. */
    private static CollectionLineChannelListActivity saveDeviceAs(String serial, String name) {
        CollectionLineChannelListActivity activity = Robolectric.buildActivity(CollectionLineChannelListActivity.class,
                CollectionLineChannelListActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        // Idling the main looper lets the fragment attach and fill its list before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        CollectionLineChannelListFragment fragment = (CollectionLineChannelListFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.camera_list_layout);
        ExpandableListView list = ((PullToRefreshExpandableListView) fragment.requireView().findViewById(R.id.cameralist_elv))
                .getRefreshableView();

        // Finds the device's group by serial, then inflates its group row with no view to reuse
        // and ticks its box.
        int device = fragment.getMAdapter().findGroupPosition(serial);
        fragment.getMAdapter().getGroupView(device, false, null, list).findViewById(R.id.select_cb).performClick();
        fragment.requireView().findViewById(R.id.certain_tv).performClick();
        // the name asked for the new group
        ShadowDialog.getLatestDialog().<EditText>findViewById(com.elvoro.iVMS.R.id.channel_favorite_nameedit).setText(name);
        ShadowDialog.getLatestDialog().findViewById(com.elvoro.iVMS.R.id.dialog_positive_btn).performClick();
        // Idling 500 ms of looper time lets the save and the screen's response run before the
        // caller checks them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    @Test
    public void theChosenCamerasAreSavedAsANamedGroup() throws Exception {
        CollectionLineChannelListActivity activity = saveDeviceAs("P10000001", "Entrances");

        // read back from the store as the next start of the app does
        LocalDeviceManagerTest.restart();
        Favorite entrances = null;
        for (Favorite favorite : FavoriteManager.getInstance().getFavorites()) {
            if ("Entrances".equals(favorite.name)) {
                entrances = favorite;
            }
        }
        assertNotNull(entrances);
        // A TreeSet sorts the cameraId/streamType pairs, so the string compares the same whatever
        // order the store returns them in.
        TreeSet<String> items = new TreeSet<>();
        for (FavoriteItem item : entrances.getVisibleItems()) {
            items.add(item.cameraId + "/" + item.streamType);
        }
        assertEquals("[P10000001/1, P10000001/2]", items.toString());
        // After a successful save the screen is finishing.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNameAlreadyUsedIsRefused() throws Exception {
        saveDeviceAs("P10000001", "Gates");

        CollectionLineChannelListActivity activity = saveDeviceAs("P10000002", "Gates");

        // the screen stays with the refusal shown, and no second group is saved
        assertFalse(activity.isFinishing());
        // The refusal is the latest dialog, and its message text is the name-exists string.
        assertEquals(activity.getString(com.elvoro.iVMS.R.string.kErrorFavoriteNameExist),
                ShadowDialog.getLatestDialog().<TextView>findViewById(com.elvoro.iVMS.R.id.dialog_message).getText().toString());
        LocalDeviceManagerTest.restart();
        // One group, the first Gates, shows that the refused save wrote nothing.
        assertEquals(1, FavoriteManager.getInstance().getFavorites().size());
    }
}
