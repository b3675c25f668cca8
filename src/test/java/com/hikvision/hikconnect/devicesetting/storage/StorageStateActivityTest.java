/*
 * Robolectric tests of the storage status screen, each run against its own stub cloud server that
 * is closed in a finally block so no device or session state carries into the next test. A device
 * is added to the stub for the signed-in account and read through DeviceManager, then the activity
 * is built by serial and its layout or navigation is checked. openStorage does this setup for a
 * single camera with a given support string. The two-disk test builds its own camera and recorder
 * pair and a saved status record instead.
 */
package com.hikvision.hikconnect.devicesetting.storage;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.constant.UrlManager;
import com.hikvision.hikconnect.sdk.restful.YSNetSDK;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.ys.devicemgr.DeviceManager;
import com.ys.devicemgr.model.filter.DeviceStatusInfo;

import androidx.recyclerview.widget.RecyclerView;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The storage status page opens with its title on top and a worded cloud row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class StorageStateActivityTest {

    @Test
    public void theCloudRowShowsItsWordUnderTheTitle() throws Exception {
        CloudServer cloud = CloudServer.start();
        try {
            // The camera gets only the support string passed here, so any cloud row it shows comes
            // from this device's own supports.
            StorageStateActivity page = openStorage(cloud, "Q55667788", "{\"4\":\"1\"}");
            View root = page.getWindow().getDecorView();
            // Lays out the decor view before the checks below read heights and tops, which stay
            // zero until a layout pass has run.
            layOut(root);

            ViewGroup cloudRow = page.findViewById(R.id.cloud_layout);
            View title = page.findViewById(R.id.title_bar);
            // The row's first child must be a TextView carrying the label, or the cast itself
            // fails the test.
            assertEquals("Cloud", ((TextView) cloudRow.getChildAt(0)).getText().toString());
            assertTrue(cloudRow.isShown() && cloudRow.getHeight() > 0);
            // The title bar must have height and end at or above the cloud row's top, so the row
            // sits below it rather than overlapping it.
            assertTrue(title.getHeight() > 0 && title.getBottom() <= cloudRow.getTop());
        } finally {
            cloud.close();
        }
    }

    @Test
    public void bothDisksShareTheScreen() throws Exception {
        CloudServer cloud = CloudServer.start();
        try {
            // The second device is named "Recorder" so the belong row below can be checked by that
            // name.
            CloudState.Account ann = SignedInAccount.ann(cloud);
            cloud.state.addDevice(ann, "Q55667788", "ABCDEF", 1);
            cloud.state.addDevice(ann, "Q55660000", "ABCDEF", 1).name = "Recorder";
            DeviceManager.getDevice("Q55667788").remote();
            DeviceManager.getDevice("Q55660000").remote();
            // A saved status record ties the camera to the recorder as its super device; the disk
            // state "00" has two characters, matching the disk count of 2.
            DeviceStatusInfo status = new DeviceStatusInfo();
            status.setDeviceSerial("Q55667788");
            status.setSuperDeviceSerial("Q55660000");
            status.setDiskNum(2);
            status.setDiskState("00");
            status.save();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), StorageStateActivity.class)
                    .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "Q55667788");
            StorageStateActivity page = Robolectric.buildActivity(StorageStateActivity.class, intent).setup().get();
            RecyclerView disks = page.findViewById(R.id.disk_rv);
            // One adapter row per disk, so 2 here follows from the disk count saved above.
            assertEquals(2, disks.getAdapter().getItemCount());
            // The belong row shows the super device's name, taken from the recorder added above.
            assertShows(page.getWindow().getDecorView(), R.id.deleteBlongStorage, "Cancel bind");
            assertShows(page.getWindow().getDecorView(), R.id.belong_layout, "Recorder");
            // Checked before the explicit layOut below, so the height here comes from the
            // activity's own setup pass.
            assertTrue("the disks have no room", disks.getHeight() > 0);
            layOut(disks);
            // Both holders exist only if both rows were bound after layout, meaning the two disks
            // fit on screen together.
            assertTrue(disks.findViewHolderForAdapterPosition(0) != null && disks.findViewHolderForAdapterPosition(1) != null);
            View arrow = disks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.disk_arrow);
            assertTrue("the disk's arrow has no size", arrow.isShown() && arrow.getWidth() > 0 && arrow.getHeight() > 0);
        } finally {
            cloud.close();
        }
    }

    /** The cloud row of a camera with cloud storage opens the cloud service's web page for it, titled by that page once loaded. */
    @Test
    public void theCloudRowOpensTheCloudServicePage() throws Exception {
        CloudServer cloud = CloudServer.start();
        try {
            StorageStateActivity storage = openStorage(cloud, "Q55667700", "{\"4\":\"1\",\"11\":\"1\",\"12\":\"1\"}");
            // The stub's URL ends in "/" and substring drops only that last character, so the
            // expected URL below joins server and path with exactly one slash.
            String server = cloud.url().substring(0, cloud.url().length() - 1); // an address as the cloud gives its domains: no "/" at its end
            LocalInfo.getInstance().setCustomServerUrl(server);
            // Drops anything started during setup, so the next started activity read below is the
            // one the click opened.
            shadowOf(storage).clearNextStartedActivities(); // a storage permission request, when asked
            storage.findViewById(R.id.cloud_layout).performClick();

            Intent opened = shadowOf(storage).getNextStartedActivity();
            assertEquals(CloudManageActivity.class.getName(), opened.getComponent().getClassName());
            CloudManageActivity page = Robolectric.buildActivity(CloudManageActivity.class, opened).setup().get();
            WebView web = page.getWebView();
            // The expected address joins server, page path, session id, camera serial, the version
            // parameter and "&from=android", in that order.
            assertEquals(server + "/service/cloud/mobile/index_en.html?sessionId=" + YSNetSDK.getLoggedInAccount() + "&serial=Q55667700"
                    + UrlManager.VERSION_PARAM + "&from=android", shadowOf(web).getLastLoadedUrl());
            View title = page.findViewById(R.id.title_bar);
            // Until the page reports finished, the title bar reads "Loading".
            assertShows(title, R.id.title_bar, "Loading");
            // Calls the WebView client's onPageFinished by hand, since no page really loads here,
            // after which the title must follow web.getTitle().
            shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
            assertShows(title, R.id.title_bar, web.getTitle());
            // Finishing must leave RESULT_OK with a non-null result intent for the storage page to
            // read.
            page.finish(); // the storage page reads the returned intent
            assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
            assertTrue(shadowOf(page).getResultIntent() != null);
        } finally {
            cloud.close();
        }
    }

    /** The storage page of a signed-in account's camera with these supports. */
    private static StorageStateActivity openStorage(CloudServer cloud, String serial, String supportExt) throws Exception {
        // Creates the camera for the signed-in account with the support string given, then reads
        // it through DeviceManager before the page opens.
        cloud.state.addDevice(SignedInAccount.ann(cloud), serial, "ABCDEF", 1).supportExt = supportExt;
        DeviceManager.getDevice(serial).remote();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StorageStateActivity.class)
                .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", serial);
        return Robolectric.buildActivity(StorageStateActivity.class, intent).setup().get();
    }
}
