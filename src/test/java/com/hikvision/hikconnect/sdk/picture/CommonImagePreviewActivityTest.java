/*
 * Opens the full-screen picture page the way a caller does, by starting it from a plain host
 * activity. It then checks that the page's back and save buttons are visible, hold an image and
 * take up width.
 */
package com.hikvision.hikconnect.sdk.picture;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A message's picture opened full screen: its back and save buttons show their art. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class CommonImagePreviewActivityTest {
    @Test
    public void theBackAndSaveButtonsShowTheirArt() throws Exception {
        Activity message = Robolectric.buildActivity(Activity.class).setup().get();
        CommonImagePreviewActivity.Companion.startWithBitmap(message);
        // The intent that the start call produced is taken from the host's shadow and used to
        // build the page, so the page receives the same extras.
        Intent opened = shadowOf(message).getNextStartedActivity();
        CommonImagePreviewActivity page = Robolectric.buildActivity(CommonImagePreviewActivity.class, opened).setup().get();
        // Views report zero width until they are laid out, so the page is laid out before any
        // width is checked.
        OnScreen.layOut(page.getWindow().getDecorView());
        for (int id : new int[] {R.id.iv_back_common_img_preview, R.id.iv_common_image_preview_download}) {
            ImageView button = page.findViewById(id);
            assertTrue(button.isShown() && button.getDrawable() != null && button.getWidth() > 0);
        }
    }
}
