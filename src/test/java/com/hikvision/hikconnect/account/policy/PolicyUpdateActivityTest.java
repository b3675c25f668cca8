/*
 * Runs Robolectric tests that a signed-in account can agree to an updated policy in two ways: on a
 * full page started by intent, and in a dialog shown on a bare fragment activity. Each agree tap
 * must end with the stub cloud's account marked as agreed and the page or dialog closed. setUp
 * starts a fresh stub cloud and signs an account in against it before each test. tearDown closes
 * the cloud and logs out, so the next test starts with no server and no session. Each test polls
 * with waitFor for the close before it reads the cloud.
 */
package com.hikvision.hikconnect.account.policy;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.hikvision.hikconnect.account.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.PolicyResp;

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

/** The updated policy, as a page and as a dialog: agreeing tells the cloud and closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class PolicyUpdateActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created anew for each test in setUp and closed in tearDown, so tests never share cloud
     * state.
     */
    private CloudServer cloud;
    /**
     * The cloud-side record of the signed-in account; the tests read its policyAgreed flag, which
     * an agree tap must set.
     */
    private CloudState.Account ann;

    @Before
    public void setUp() throws Exception {
        // Granted on the application's shadow before any screen is built, so the screens run as if
        // storage access were already allowed.
        shadowOf(app).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cloud = CloudServer.start();
        // Signs in against the cloud started on the line above, so the order of these two lines
        // matters.
        ann = SignedInAccount.ann(cloud);
    }

    @After
    public void tearDown() {
        cloud.close();
        // Runs after the cloud is closed and clears the shared AccountManager singleton, so no
        // session carries over into the next test.
        AccountManager.INSTANCE.logout();
    }

    @Test
    public void agreeOnThePageTellsTheCloudAndCloses() throws Exception {
        // The three extras fill the page's title, summary and content; setup() drives the activity
        // through create, start and resume before get() returns it.
        PolicyUpdateActivity page = Robolectric.buildActivity(PolicyUpdateActivity.class,
                new Intent(app, PolicyUpdateActivity.class)
                        .putExtra(PolicyUpdateActivity.keyTitle, "New terms")
                        .putExtra(PolicyUpdateActivity.keySummary, "We changed the terms.")
                        .putExtra(PolicyUpdateActivity.keyContent, "https://example.com/terms"))
                .setup().get();

        // Checks that the agree button shows its label before the tap, so a missing or mislabelled
        // button fails here rather than at the click.
        assertShows(page.findViewById(android.R.id.content), R.id.agree_btn, page.getString(R.string.agreement_agree));
        page.findViewById(R.id.agree_btn).performClick();
        // The cloud flag is read only after the page is finishing.
        waitFor(page::isFinishing);
        assertTrue(ann.policyAgreed);
    }

    @Test
    public void agreeInTheDialogTellsTheCloudAndCloses() throws Exception {
        // A plain FragmentActivity is enough to host the dialog; only its fragment manager is
        // used.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PolicyResp policy = new PolicyResp();
        // a long summary scrolls in its box; the buttons stay below it
        policy.summary = "We changed the terms.\n".repeat(300);
        // The callback does nothing because the test checks the outcome through the cloud and the
        // fragment manager instead.
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(policy, () -> { });
        dialog.show(host.getSupportFragmentManager(), "PrivacyPolicyDialog");
        // The dialog has no view until the fragment manager has run the show transaction, so
        // requireView below would throw without this wait.
        waitFor(() -> dialog.getView() != null);

        assertShows(dialog.requireView(), R.id.tv_privacy_policy_not_agree,
                host.getString(R.string.launch_privacy_policy_not_agree));
        assertShows(dialog.requireView(), R.id.tv_privacy_policy_agree,
                host.getString(R.string.launch_privacy_policy_agree));
        dialog.requireView().findViewById(R.id.tv_privacy_policy_agree).performClick();
        // The dialog counts as closed once no fragment is left under the tag it was shown with.
        waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("PrivacyPolicyDialog") == null);
        assertTrue(ann.policyAgreed);
    }
}
