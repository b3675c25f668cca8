/*
 * Opens an alarm receiving centre's page through the React Native bridge module and deauthorises
 * it. With ann signed in and the stub cloud holding a centre for one site, the test finds the
 * ConvergedCloudBridge module in the app's React package and calls its detail method with the
 * centre's JSON and the site id. It builds the page from the intent this starts, confirms
 * deauthorisation, and expects the page to finish and the stub to drop the site's centre.
 */
package com.hikvision.hikconnect.site.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.reactnative.HcReactPackage;
import com.hikvision.hikconnect.reactnative.bridge.HcConvergedCloudBizModule;

import cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

/** The site page's alarm receiving centre, opened through its bridge and deauthorised. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class, shadows = ArcInfoActivityTest.JavaOnlyArguments.class,
        instrumentedPackages = "com.facebook.react.bridge")
public class ArcInfoActivityTest {
    /** No JS runtime nor its native maps here: the events sent to the pages carry Java maps. */
    @Implements(Arguments.class)
    public static class JavaOnlyArguments {
        /**
         * Stands in for Arguments.createMap so that maps built for events are JavaOnlyMap objects.
         * The shadow applies only because the bridge package is listed as instrumented in the test
         * config.
         */
        @Implementation
        protected static WritableMap createMap() {
            return new JavaOnlyMap();
        }
    }

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        SignedInAccount.ann(cloud);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void deauthorisingTheArcRemovesItFromTheSite() throws Exception {
        cloud.state.siteArcs.put("site-9", "Watch Co");
        Activity sitePage = Robolectric.buildActivity(Activity.class).setup().get();
        // Resuming the context with the host activity gives the module a current activity to start
        // the page from.
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.onHostResume(sitePage);
        // Only the module named ConvergedCloudBridge is called; it is cast to its class to reach
        // the detail method.
        for (NativeModule module : new HcReactPackage().createNativeModules(context)) {
            if ("ConvergedCloudBridge".equals(module.getName())) {
                ((HcConvergedCloudBizModule) module).onToArcDetail(
                        "{\"arcid\":\"arc-site-9\",\"companyName\":\"Watch Co\",\"email\":\"arc@watch.example\"}", "site-9");
            }
        }
        // The detail page is read from the intents that the host activity started.
        Intent opened = shadowOf(sitePage).getNextStartedActivity();
        ArcInfoActivity activity = Robolectric.buildActivity(ArcInfoActivity.class, opened).setup().get();
        OnScreen.layOut(activity.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, activity.findViewById(com.hikvision.hikconnect.site.R.id.title_bar).getTop());
        assertEquals("Watch Co", ((TextView) activity.findViewById(com.hikvision.hikconnect.site.R.id.company_name)).getText().toString());

        activity.findViewById(com.hikvision.hikconnect.site.R.id.operationTv).performClick();
        // Confirming the dialog's positive button starts the deauthorisation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper every 50 ms until the page finishes, for at most 200 rounds (about
        // 10 seconds).
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertFalse(cloud.state.siteArcs.containsKey("site-9"));
    }
}
