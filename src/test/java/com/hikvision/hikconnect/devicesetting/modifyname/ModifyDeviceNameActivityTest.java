/*
 * Robolectric tests drive the rename screen against a local cloud stub. setUp starts the stub and
 * points the app's server URL, area and session at it. It then registers one device named "Front
 * door" for account ann before any activity is built. Each test opens the screen through open()
 * with the device serial as an extra, edits the name field, and submits either by calling
 * submitName or through the keyboard's done action. The tests that expect a save then poll the
 * stub's device record while draining the main looper, because the save completes asynchronously.
 * tearDown closes the stub after every test.
 */
package com.hikvision.hikconnect.devicesetting.modifyname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.data.variable.UserVariables;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.ys.devicemgr.DeviceManager;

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
import org.robolectric.shadows.ShadowToast;

/** Renaming a device from its settings: the new name reaches the cloud; an empty one is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ModifyDeviceNameActivityTest {
    /**
     * Stub server started fresh in setUp and closed in tearDown; its state object holds the
     * accounts, sessions and devices the app talks to.
     */
    private CloudServer cloud;
    /**
     * The stub's own record of the device; tests read its name to see what reached the cloud, not
     * what the screen shows.
     */
    private CloudState.Device device;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        // The URL is set first, then cached Retrofit clients are dropped, so no client built for
        // an earlier URL is reused.
        RetrofitFactory.clearCache();
        cloud.state.addArea(1, "Home", "1");
        // Area 1 on the app side maps its domains to the stub, matching the area added to the stub
        // above and ann's areaId below.
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        ann.areaId = 1;
        CloudState.Session session = cloud.state.openSession(ann);
        // The session ids issued by the stub are saved as the app's own, so its requests go out
        // authenticated without a login screen.
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        // Must come before the reset below, which rebuilds the per-user stores from this id.
        CommonVariables.userId.set(ann.userId);
        UserVariables.reset(); // as a login does: the per-user stores (device passwords, keyed by the user id) follow the new user
        device = cloud.state.addDevice(ann, "Q55667788", "ABCDEF", 1);
        // Set after addDevice so the stub reports this name; the refusal test checks it stays
        // unchanged.
        device.name = "Front door";
        // Runs after the stub record is filled in, so whatever the app reads for this serial
        // already carries the name.
        DeviceManager.getDevice("Q55667788").remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    /**
     * setup() takes the activity through create, start, resume and visible; each call builds a new
     * instance for the same serial.
     */
    private ModifyDeviceNameActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyDeviceNameActivity.class);
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "Q55667788");
        return Robolectric.buildActivity(ModifyDeviceNameActivity.class, intent).setup().get();
    }

    @Test
    public void theNewNameReachesTheCloud() throws Exception {
        ModifyDeviceNameActivity activity = open();
        // Lays out the content view so getTop, getWidth and getHeight below return real values
        // rather than zero.
        OnScreen.layOut(activity.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, activity.findViewById(R.id.title_bar).getTop());
        ImageView clear = activity.findViewById(R.id.name_del);
        assertNotNull(clear.getDrawable());
        assertTrue(clear.getWidth() > 0 && clear.getHeight() > 0);
        ((EditText) activity.findViewById(R.id.name_text)).setText("Garage");
        activity.submitName();
        // Polls at most 300 times at 50 ms (about 15 seconds), idling the main looper each round
        // so posted callbacks run, and stops as soon as the stub holds the new name.
        for (int i = 0; i < 300 && !"Garage".equals(device.name); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Garage", device.name);
    }

    @Test
    public void anEmptyNameIsRefused() {
        ModifyDeviceNameActivity activity = open();
        ((EditText) activity.findViewById(R.id.name_text)).setText("   ");
        activity.submitName();

        // No polling here: the refusal toast is expected straight from submitName, and the stub
        // keeps its setUp name.
        assertEquals(activity.getString(R.string.kErrorDeviceNameNull), ShadowToast.getTextOfLatestToast());
        assertEquals("Front door", device.name);
    }

    /** A refused character typed inside the name is taken out; the letters after it stay. */
    @Test
    public void aRefusedCharacterInsideTheNameKeepsTheRest() {
        EditText name = open().findViewById(R.id.name_text);
        // Inserts "?" at offset 5, between "Front" and " door". This goes through the field's
        // input filters as typing would. The expected text is the original, so only that character
        // may be dropped.
        name.getText().insert("Front".length(), "?");

        assertEquals("Front door", name.getText().toString());
    }

    /** The keyboard offers "done" on the name (not a new line), and "done" saves the name. */
    @Test
    public void theKeyboardsDoneSavesTheName() throws Exception {
        EditText name = open().findViewById(R.id.name_text);
        name.setText("Garage");
        EditorInfo keyboard = new EditorInfo();
        // Asks the field for the input connection a keyboard would get, which fills
        // keyboard.imeOptions from the field. It then fires the action those options carry, masked
        // with IME_MASK_ACTION, as a keyboard's action key does.
        name.onCreateInputConnection(keyboard).performEditorAction(keyboard.imeOptions & EditorInfo.IME_MASK_ACTION);
        for (int i = 0; i < 300 && !"Garage".equals(device.name); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Zero means the action key is not suppressed in favour of Enter, so the keyboard shows
        // done.
        assertEquals(0, keyboard.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        assertEquals("Garage", device.name);
    }
}
