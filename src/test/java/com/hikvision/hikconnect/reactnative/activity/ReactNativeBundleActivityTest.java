/*
 * Tests that a React Native bundle written to disk after the bundle service has read its starting
 * state is picked up by the later check, and that ReactNativeBundleActivity's table then lists it.
 * The service is fetched through ARouter. The test first writes a bundle at version 1.2.0 and
 * calls initBundleInfo, then overwrites the version with 1.10.0 and calls checkBundleInfo. The
 * order matters: the activity must show the version read by the check and not the one read at
 * init.
 */
package com.hikvision.hikconnect.reactnative.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.arouter.reactnative.ReactBundleUpdateService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A newer bundle downloaded since the start is taken up by the check at login and listed with its version. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ReactNativeBundleActivityTest {

    @Test
    public void aDownloadedBundleIsListedWithItsNewVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The bundle service is obtained through ARouter, as the app itself obtains it.
        ReactBundleUpdateService bundles = ARouter.getInstance().navigation(ReactBundleUpdateService.class);
        // The first version is on disk before initBundleInfo reads the starting state.
        place(app, "HCShareDevice", "1.2.0");
        bundles.initBundleInfo(app);
        // 1.10.0 is written after init, so only checkBundleInfo can report it; 1.10.0 also sorts
        // before 1.2.0 as a string but is newer by number.
        place(app, "HCShareDevice", "1.10.0");
        bundles.checkBundleInfo(app);

        ReactNativeBundleActivity activity = Robolectric.buildActivity(ReactNativeBundleActivity.class).setup().get();
        // Lays out the content view so that getTop returns real positions.
        OnScreen.layOut(activity.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, activity.findViewById(com.hikvision.hikconnect.reactnative.R.id.title_bar).getTop());
        TableLayout table = activity.findViewById(com.hikvision.hikconnect.reactnative.R.id.rn_bundle_table);
        // The last row of the table is expected to be the bundle that was placed.
        TableRow row = (TableRow) table.getChildAt(table.getChildCount() - 1);
        assertEquals("HCShareDevice", ((TextView) row.getChildAt(0)).getText().toString());
        assertEquals("1.10.0", ((TextView) row.getChildAt(1)).getText().toString());
    }

    /**
     * Writes a bundle file and a version file under files/rnbundle/<biz>, which is where the
     * service is expected to look for them.
     */
    private static void place(Application app, String biz, String version) throws Exception {
        File dir = new File(new File(app.getFilesDir(), "rnbundle"), biz);
        // mkdirs makes both the rnbundle folder and the biz folder, and it also works when they
        // already exist.
        dir.mkdirs();
        Files.write(new File(dir, "index.android.bundle").toPath(), "// bundle".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "version").toPath(), version.getBytes(StandardCharsets.UTF_8));
    }
}
