/*
 * Walks from the agreement page through region selection to the registration account form, then
 * checks that the password field starts masked and that one tap on its eye shows the text. The
 * test itself starts the stub cloud, registers area 1, and points the app's URL and saved area at
 * the cloud before it builds the first screen. tearDown closes that cloud.
 */
package com.hikvision.hikconnect.account.register;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.hikvision.hikconnect.account.R;
import com.hikvision.hikconnect.account.agreement.AgreementActivity;
import com.hikvision.hikconnect.account.area.AreaSelectionActivity;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import cloudstub.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The registration's account screen, reached from the agreement and region: its password and eye. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class RegisterAccountPasswordEyeTest {
    /**
     * Assigned inside the test and closed in tearDown.
     */
    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void thePasswordStartsHiddenAndTheEyesFirstTapShowsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cloud = CloudServer.start();
        cloud.state.addArea(1, "Home", "1");
        // The URL is set, the Retrofit cache cleared and the area saved before any screen is
        // built, so the screens' requests go to the stub.
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        RetrofitFactory.clearCache();
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
        // The agreement page is built and tapped in one chain and not kept, because only the
        // intent it starts is needed next.
        Robolectric.buildActivity(AgreementActivity.class, new Intent(app, AgreementActivity.class)
                .putExtra(AgreementActivity.KEY_NEXT_ROUTER, "/account/areaSelection")).setup().get()
                .findViewById(R.id.agree_btn).performClick();
        AreaSelectionActivity area = Robolectric.buildActivity(AreaSelectionActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The confirm control is the first child of the title's right-hand layout, and it stays
        // disabled until a region is chosen.
        View confirm = ((ViewGroup) area.findViewById(R.id.title_right_layout)).getChildAt(0);
        // Polls up to 300 times at 50 ms, about fifteen seconds, idling the main looper each time.
        // It does not fail on timeout itself; if confirm never enables, the click starts nothing
        // and the assertNotNull below fails.
        for (int i = 0; i < 300 && !confirm.isEnabled(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        confirm.performClick();
        // Reads the intent the confirm tap started, from which the account form is built.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        EditText password = Robolectric.buildActivity(RegisterAccountActivity.class, opened).setup().get()
                .findViewById(R.id.password_et);
        // A PasswordTransformationMethod means the typed characters are masked when the form
        // opens.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        ((ViewGroup) password.getParent()).getChildAt(2).performClick(); // the eye, after the clear button

        // After exactly one tap the method is HideReturnsTransformationMethod, so the password
        // shows as plain text.
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
    }
}
