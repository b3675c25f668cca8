/*
 * Builds a PIR camera detector's detail page straight from an intent, with no dashboard, against a
 * stub cloud that answers the picture-push request for channel 2. The test creates the header row,
 * lays it out and checks that the take-photo button is visible with an image and a height. It then
 * taps the button and waits for the push alert toast.
 */
package com.hikvision.hikconnect.axiom2.external;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.constant.ExtDevType;
import com.hikvision.hikconnect.axiom2.http.bean.constant.DetectorType;
import com.hikvision.hikconnect.axiom2.main.model.DeviceInfo;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.axiom2.widget.pulltorefresh.PullToRefreshRecyclerView;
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
import org.robolectric.shadows.ShadowToast;

/**
 * A PIR camera detector's page shows its take-photo button, which asks the hub for a picture (a class of its own:
 * the hub client keeps the first cloud it meets).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ExternalDevicePirCameraTest {
    private CloudServer cloud;

    @After
    public void tearDown() {
        // The stub is started inside the test, so teardown only closes it; there is no screen
        // controller to unwind.
        cloud.close();
    }

    @Test
    public void thePirCamerasTakePhotoButtonAsksTheHubForAPicture() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q35791360", "ABCDEF", 1);
        // Channel 2 in the path is the same number as the detector built below.
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/eventRecord/channels/2/picturePush", "{\"statusCode\":1}");
        Axiom2DataManager.getInstance().setSerialNo("Q35791360");
        Axiom2DataManager.getInstance().setHostOnline(true);
        // The detector is built by hand with number 2 and the PIR camera detector type, and the
        // same type is also passed as a string extra.
        DeviceInfo porch = new DeviceInfo(ExtDevType.Detector, 2, "Porch");
        porch.setDetectorType(DetectorType.PIRCAM_DETECTOR);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ExternalDeviceActivity.class)
                .putExtra("intent_external_device_info", porch).putExtra("detector_type_key", "PIRCAM_DETECTOR");
        ExternalDeviceActivity page = Robolectric.buildActivity(ExternalDeviceActivity.class, open).setup().get();

        // the button in the page's header (above the status rows)
        RecyclerView rows = ((PullToRefreshRecyclerView) page.findViewById(R.id.settingRv)).getRefreshableView();
        // A view holder is created for the first position's view type, the header, outside the
        // recycler's own layout.
        ImageView photo = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(0)).itemView
                .findViewById(R.id.iv_external_take_photo);
        // The parent is laid out so the button gets a measured height, since unmeasured views
        // report zero.
        layOut((View) photo.getParent());
        assertTrue(photo.getVisibility() == View.VISIBLE && photo.getDrawable() != null && photo.getHeight() > 0);
        photo.performClick();
        // The latest toast's text must equal the app's push alert string.
        waitFor(() -> page.getString(R.string.picture_device_push_alert).equals(ShadowToast.getTextOfLatestToast()));
    }
}
