/*
 * Exercises the fingerprint re-lock with Robolectric's fingerprint shadow as the reader. setUp
 * signs in through SignedInAccount.ann, declares the fingerprint feature, and gives the reader
 * hardware and one enrolled finger. The test turns verification on from the profile page, sends
 * that activity to the background, advances the main looper clock by 6 s and brings it back,
 * expecting FingerprintLoginActivity to start. It then checks that back leaves the lock open, that
 * a successful read closes it, and that both the local login and the server session survive.
 */
package com.hikvision.hikconnect.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.widget.ImageView;

import com.hikvision.hikconnect.account.R;
import com.hikvision.hikconnect.account.manager.AccountManagerActivity;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.UserVariables;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import cloudstub.CloudServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * Fingerprint re-lock: with fingerprint verification turned on in the profile, the app coming back
 * to the front after more than 5 s asks for the finger first (the reader is Robolectric's).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class FingerprintLoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServer cloud;
    private ShadowFingerprintManager reader;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        SignedInAccount.ann(cloud);
        // The feature flag, the hardware flag and one enrolled fingerprint are all set, so the
        // device reports a usable reader.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        reader = Shadow.extract(app.getSystemService(FingerprintManager.class));
        reader.setIsHardwareDetected(true);
        reader.setDefaultFingerprints(1);
    }

    @After
    public void tearDown() {
        cloud.close();
        AccountManager.INSTANCE.logout();
    }

    @Test
    public void theAppBackAfterAWhileIsUnlockedByTheFinger() throws Exception {
        ActivityController<AccountManagerActivity> profile = Robolectric.buildActivity(AccountManagerActivity.class).setup();
        // fingerprint verification turned on with a finger
        profile.get().findViewById(R.id.fingerprint_verify_button).performClick();
        // Completes the authentication the click started, and the idle runs what that callback
        // posted to the main thread; only after both does the user flag read TRUE.
        reader.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, UserVariables.fingerprintsEnable.get());

        // the app leaves the front for 6 s and comes back
        profile.pause().stop();
        // idleFor moves Robolectric's main looper clock, so 6 s pass without a real wait; 6 s is
        // above the 5 s threshold.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        profile.restart().start().resume();
        // Robolectric records started activities without launching them, so the lock is built by
        // hand from this popped intent.
        Intent next = shadowOf(profile.get()).getNextStartedActivity();
        assertNotNull("no re-lock", next);
        assertEquals(FingerprintLoginActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<FingerprintLoginActivity> lock = Robolectric.buildActivity(FingerprintLoginActivity.class, next).setup();
        assertNotNull(((ImageView) lock.get().findViewById(R.id.fingerprint_image)).getDrawable());
        // back does not pass the lock
        lock.get().onBackPressed();
        // The lock must stay open after back, and only the successful read that follows may finish
        // it.
        assertFalse(lock.get().isFinishing());
        reader.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(lock.get().isFinishing());
        // still signed in, the cloud session too
        assertTrue(LocalInfo.isLoggedIn());
        // The session id AccountManager still holds must still exist on the server, so the sign-in
        // session outlives the lock.
        assertNotNull(cloud.state.session(AccountManager.INSTANCE.getSessionId()));
    }
}
