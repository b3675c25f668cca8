/*
 * Checks how a launch URI with the app's scheme leads from LoadingActivity to the screen it names,
 * with a cloud stub serving one area, one account and a two-channel device. setUp grants storage
 * permissions, logs out, points the app's HTTP layer at the stub, and stores the area and the
 * login details. nextStarted polls for up to about ten seconds for the next started activity,
 * because the stub's answers arrive while the test thread sleeps and are then run on the main
 * looper. Each flow test checks the started intent's class and extras, and that
 * UriRequest.findRequest no longer returns the request. The last test checks which URIs fromUri
 * turns down.
 */
package com.hikvision.hikconnect.customize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.hikvision.hikconnect.account.agreement.AgreementActivity;
import com.hikvision.hikconnect.customize.hikconnect.HcLineRequest;
import com.hikvision.hikconnect.customize.hikconnect.HcPlayRequest;
import com.hikvision.hikconnect.customize.hikconnect.HikConvergenceRegisterRequest;
import com.hikvision.hikconnect.devicesetting.line.LineSwitchActivity;
import com.hikvision.hikconnect.liveplay.main.page.MainLivePlayActivity;
import com.hikvision.hikconnect.login.LoadingActivity;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** A launch URI from outside the app opens the screen it names once the app has started. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class UriRequestTest {
    /**
     * Started in setUp and closed in tearDown for each test.
     */
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Logging out first clears any account state left by an earlier test before this test's
        // login details are saved below.
        AccountManager.INSTANCE.logout();
        cloud = CloudServer.start();
        cloud.state.addArea(1, "Home", "1");
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        ann.areaId = 1;
        cloud.state.addDevice(ann, "D00000001", "ABCDEF", 2);
        // Requests are sent to the stub's URL. Clearing RetrofitFactory's cache after the change
        // makes new requests use that URL.
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        RetrofitFactory.clearCache();
        // Marks the launch privacy dialog as already shown, so the loading flow runs as it does
        // after that dialog.
        CommonVariables.launchPrivacyDialogShowed.set(true);
        // Area 1 is saved with both of its domains pointing at the stub.
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
        AccountManager.INSTANCE.saveLoginInfo(0, null, "ann", "secret");
        // the password a login remembers (a log-out forgets it)
        LocalInfo.setPwd("secret");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    /** The next screen started from anywhere in the app, waiting for the cloud's answers. */
    private static Intent nextStarted() throws InterruptedException {
        // Recorded starts are read from the application's shadow, which sees activities started
        // from any screen.
        Application app = RuntimeEnvironment.getApplication();
        Intent next = null;
        // Up to 100 rounds of 100 ms each, so about 10 s at most; the loop stops at the first
        // non-null intent.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        // Fails here with a clear assertion rather than with a null pointer in the caller.
        assertNotNull(next);
        return next;
    }

    @Test
    public void aLiveViewUriOpensTheLiveViewOfItsCameraAfterTheDeviceListLoads() throws Exception {
        // Host "liveplay" with s=D00000001_2: the assertions below expect serial D00000001 and
        // channel 2, the two parts on either side of the underscore.
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("alkamdvs://liveplay?s=D00000001_2"));
        // The loading screen is built with the URI as its launch intent and is expected to start
        // MainTabActivity first.
        Robolectric.buildActivity(LoadingActivity.class, launch).setup();

        Intent main = nextStarted();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        // The live view is only expected after the main screen is built from the intent it was
        // given, which lets the device list load.
        Robolectric.buildActivity(MainTabActivity.class, main).setup();

        Intent live = nextStarted();
        assertEquals(MainLivePlayActivity.class.getName(), live.getComponent().getClassName());
        ArrayList<SimpleDeviceCameraPair> cameras = live.getParcelableArrayListExtra("deviceCameras");
        assertEquals(1, cameras.size());
        assertEquals("D00000001", cameras.get(0).getDeviceSerial());
        // The channel number comes from the part after the underscore in the URI.
        assertEquals(2, cameras.get(0).getChannelNo());
        // done: it does not open again
        assertNull(UriRequest.findRequest(HcPlayRequest.class));
    }

    @Test
    public void theLineNotifyReturnUriReopensTheLineSwitchPageOfTheRunningApp() throws Exception {
        // The main screen is opened on its MORE tab before the URI arrives, so the app is already
        // running.
        Intent more = new Intent().putExtra("intent_tab_type", MainTabActivity.MainMenu.MORE.ordinal());
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class, more).setup();

        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("alkamdvs://fromLineNotify"));
        // This URI has a host and no query.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();

        Intent line = nextStarted();
        assertEquals(LineSwitchActivity.class.getName(), line.getComponent().getClassName());
        // the running app is not logged in again over it
        assertTrue(loading.isFinishing());
        assertNull(UriRequest.findRequest(HcLineRequest.class));
        // Destroyed at the end so the main screen does not outlive this test.
        main.destroy();
    }

    @Test
    public void aSaasRegisterUriSignedOutOpensTheRegistrationAgreementWithItsAccount() throws Exception {
        // Sets the last login mode before the URI is read.
        CommonVariables.lastLoginMode.set(0);
        // The query 86_5550001_saas is split at its underscores: the assertions expect 86 as the
        // phone area code and 5550001 as the account.
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("alkamdvs://www.cloud-service.example?86_5550001_saas"));
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();

        Intent agreement = nextStarted();
        assertEquals(AgreementActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement page is told which route to open next through this extra.
        assertEquals("/account/areaSelection", agreement.getStringExtra(AgreementActivity.KEY_NEXT_ROUTER));
        assertEquals("5550001", agreement.getStringExtra("com.hikvision.hikconnect.EXTRA_ACCOUNT"));
        assertEquals("86", agreement.getStringExtra("com.hikvision.hikconnect.EXTRA_PHONE_AREA_CODE"));
        // the launcher leaves for it instead of the login
        assertTrue(loading.isFinishing());
        assertNull(UriRequest.findRequest(HikConvergenceRegisterRequest.class));
    }

    @Test
    public void uriOfOtherSchemesOrScreensAskForNothing() {
        // Three cases are turned down: a different scheme, an unknown host, and the register host
        // with a query ("ann") that lacks the underscore-separated parts used in the register
        // test.
        assertNull(UriRequest.fromUri(Uri.parse("https://example.com/liveplay?s=D00000001_1")));
        assertNull(UriRequest.fromUri(Uri.parse("alkamdvs://unknown?s=D00000001_1")));
        assertNull(UriRequest.fromUri(Uri.parse("alkamdvs://www.cloud-service.example?ann")));
    }
}
