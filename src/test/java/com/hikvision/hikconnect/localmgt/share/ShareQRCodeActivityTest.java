/*
 * Follows the share-QR path from the More tab to a saved file. MainTabActivity opens on its More
 * tab, and the go_app_store row there must start ShareQRCodeActivity. The first view in that
 * page's title-bar right slot then saves the QR code. The test checks the files under picture in
 * the app's files directory and the latest toast. Native graphics mode makes Robolectric draw with
 * real Android graphics, which the non-empty file check depends on.
 */
package com.hikvision.hikconnect.localmgt.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.hikvision.hikconnect.localmgt.R;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.main.StartTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Share my QR code, from the More tab: the app's QR code is saved as a picture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareQRCodeActivityTest {

    @Test
    public void theQrCodeIsSavedAsAPicture() {
        // The More tab is chosen by passing the ordinal of MainMenu.MORE under intent_tab_type.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)
                .putExtra("intent_tab_type", MainTabActivity.MainMenu.MORE.ordinal());
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
        // Idling the main looper lets pending fragment work run, so the fragment tagged MORE and
        // its view exist before the lookup below.
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentByTag("MORE").getView().findViewById(R.id.go_app_store).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareQRCodeActivity.class.getName(), next.getComponent().getClassName());
        ShareQRCodeActivity share = Robolectric.buildActivity(ShareQRCodeActivity.class, next).setup().get();

        ViewGroup right = share.findViewById(com.hikvision.hikconnect.sdk.R.id.title_right_layout);
        // The save action is taken as the first child of title_right_layout.
        right.getChildAt(0).performClick();

        // listFiles returns null when the picture directory does not exist, and the length check
        // would then throw instead of failing an assertion.
        File[] saved = new File(share.getFilesDir(), "picture").listFiles();
        assertEquals(1, saved.length);
        // Exactly one file, named with the share_qr_ prefix and holding bytes, shows that the
        // click wrote one picture.
        assertTrue(saved[0].getName().startsWith("share_qr_") && saved[0].length() > 0);
        assertEquals(share.getString(R.string.save_to_album), ShadowToast.getTextOfLatestToast());
    }
}
