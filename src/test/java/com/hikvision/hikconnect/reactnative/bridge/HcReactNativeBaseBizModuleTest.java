/*
 * Tests that the base "EzvizRNBridge" module, asked through pushOtherPage with "countryCode",
 * starts AreaSelectionActivity for a result. A choice made there then comes back to the page's
 * callback as that area's calling code. The stub cloud serves two areas; the test starts the list
 * activity from the recorded Intent and waits for the "Away" row. After clicking it, the test
 * passes the list's result back through ReactApplicationContext.onActivityResult, which is how the
 * bridge receives it.
 */
package com.hikvision.hikconnect.reactnative.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.hikvision.hikconnect.account.R;
import com.hikvision.hikconnect.account.area.AreaSelectionActivity;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.reactnative.HcReactPackage;

import cloudstub.CloudServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The base bridge ("EzvizRNBridge"): a page asks for a country's calling code and gets the one chosen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class HcReactNativeBaseBizModuleTest {
    /**
     * Started inside the test and closed in tearDown.
     */
    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aPageGetsTheCallingCodeOfTheCountryChosen() throws Exception {
        cloud = CloudServer.start();
        SignedInAccount.ann(cloud);
        // Two areas, each with its calling code; choosing Away must give back "44" and not Home's
        // "1".
        cloud.state.addArea(1, "Home", "1");
        cloud.state.addArea(2, "Away", "44");
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        HcReactNativeBaseBizModule bridge = null;
        for (NativeModule module : new HcReactPackage().createNativeModules(context)) {
            if ("EzvizRNBridge".equals(module.getName())) {
                bridge = (HcReactNativeBaseBizModule) module;
            }
        }
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The page is made current, so the bridge starts the list activity for a result from it.
        context.onHostResume(page);
        // Collects the first argument of each callback.
        List<Object> answered = new ArrayList<>();

        bridge.pushOtherPage("countryCode", args -> answered.add(args[0]));

        // The list is expected to have been started for a result, and its request code is needed
        // to pass the answer back.
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(AreaSelectionActivity.class.getName(), asked.intent.getComponent().getClassName());
        // visible() lets the RecyclerView lay out rows, since itemNamed only sees rows that have
        // been laid out.
        AreaSelectionActivity areas = Robolectric.buildActivity(AreaSelectionActivity.class, asked.intent).setup().visible().get();
        RecyclerView list = areas.findViewById(R.id.area_list);
        View away = null;
        // Polls for up to 200 rounds of 50 ms until the areas have loaded and the Away row exists.
        for (int i = 0; i < 200 && (away = itemNamed(list, "Away")) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        away.performClick();
        // Clicking a row sets the result and finishes the list.
        assertTrue(areas.isFinishing());
        // the React page's host hands the result on to its context, as ReactActivity does
        context.onActivityResult(page, asked.requestCode, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());

        // The callback runs once, with Away's calling code.
        assertEquals(1, answered.size());
        assertEquals("44", answered.get(0));
    }

    /**
     * Returns the first laid-out row whose name text equals name, or null when no such row exists
     * yet; contentEquals compares the characters of the displayed CharSequence.
     */
    private static View itemNamed(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameView = list.getChildAt(i).findViewById(R.id.area_item_name);
            if (nameView != null && name.contentEquals(nameView.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
