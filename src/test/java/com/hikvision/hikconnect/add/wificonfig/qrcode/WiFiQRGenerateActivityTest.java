/*
 * Drives the Wi-Fi QR page through Robolectric. Each test fakes the phone's Wi-Fi and location
 * state through shadows, builds the activity with key_mode 0, then clicks views and reads them
 * back. The generated code is decoded with ZXing and compared as text, so the tests check what a
 * camera would read rather than the picture itself. The encryption picker, the scan hint and the
 * location dialog are fragments looked up by tag in the support fragment manager. The main looper
 * is idled after each click so that posted work and fragment transactions run before the next
 * check. AddDeviceDataInstance is a shared singleton that the page both reads and writes, so any
 * test that depends on it sets it before building the activity.
 */
package com.hikvision.hikconnect.add.wificonfig.qrcode;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hikvision.hikconnect.add.R;
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance;
import com.hikvision.hikconnect.add.netconnect.SmartAddCameraActivity;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType;
import com.hikvision.hikconnect.sdk.devicemgt.add.NetConfigType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

/** A QR code of the phone's Wi-Fi, shown to the camera to read; once read, adding goes on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class WiFiQRGenerateActivityTest {

    /**
     * Walks the whole flow: the joined network's name fills the form, a typed password goes into
     * the generated code, the scan hint is closed, and "Scanned" moves on to adding.
     */
    @Test
    public void theCodeShownHoldsTheWifiAndTheScanGoesOnToAdding() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Location permission and an enabled GPS provider are set first; the last test shows that
        // with location off the page opens a dialog asking to turn it on.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // the phone is on its saved WPA network "HomeNet"
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration home = new WifiConfiguration();
        // WifiConfiguration keeps SSIDs wrapped in double quotes, while the WifiInfo below gets
        // the bare name; the page is expected to show HomeNet without quotes.
        home.SSID = "\"HomeNet\"";
        home.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        // The id that addNetwork returns ties the joined connection to this saved entry, whose
        // WPA_PSK key management later appears in the code as T:WPA.
        int networkId = wifiManager.addNetwork(home);
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID("HomeNet");
        shadowOf(joined).setNetworkId(networkId);
        shadowOf(wifiManager).setConnectionInfo(joined);

        Intent intent = new Intent(app, WiFiQRGenerateActivity.class).putExtra("key_mode", 0);
        // setup() runs create, start and resume and makes the activity visible; the idle after it
        // runs whatever those steps posted.
        WiFiQRGenerateActivity qr = Robolectric.buildActivity(WiFiQRGenerateActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("HomeNet", ((TextView) qr.findViewById(R.id.wifi_name_edittext)).getText().toString());
        // the form alone until a code is made (back from the form then leaves)
        assertEquals(View.GONE, qr.findViewById(R.id.qr_image_layout).getVisibility());
        ((EditText) qr.findViewById(R.id.wifi_password_edittext)).setText("wifi-pass-1");
        qr.findViewById(R.id.wifi_generate_textview).performClick();
        ImageView shown = qr.findViewById(R.id.qr_image);
        // Polls for the image. Each round sleeps 50 ms on the test thread, then idles the main
        // looper so work posted back to it runs. After at most 200 rounds, about 10 s, a
        // still-empty image makes the checks below fail.
        for (int i = 0; i < 200 && shown.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Once a code exists, the image area takes the place of the input form.
        assertEquals(View.VISIBLE, qr.findViewById(R.id.qr_image_layout).getVisibility());
        assertEquals(View.GONE, qr.findViewById(R.id.input_layout).getVisibility());
        // Assumes the image view holds a BitmapDrawable; any other drawable type throws
        // ClassCastException here.
        Bitmap code = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // One ARGB int per pixel. The stride given to getPixels equals the width, so rows lie back
        // to back; for example, a 400×400 bitmap fills 160000 entries.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // ZXing reads the pixels as luminance, HybridBinarizer turns them into black and white,
        // and QRCodeReader decodes the text, throwing if it finds no code.
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The text follows the common WIFI: scheme: T gives the security type, S the network name
        // and P the password, and a semicolon ends each field.
        assertEquals("WIFI:T:WPA;S:HomeNet;P:wifi-pass-1;", read);
        // the hint shown over the code is closed by its "I know"
        TextView iKnow = qr.getSupportFragmentManager().findFragmentByTag("scan hint").requireView().findViewById(R.id.i_know_btn);
        assertEquals("I know", iKnow.getText().toString());
        iKnow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the click and the idle, the dismissed hint's fragment is gone from the manager.
        assertNull(qr.getSupportFragmentManager().findFragmentByTag("scan hint"));

        qr.findViewById(R.id.scaned_btn).performClick();
        Intent next = shadowOf(qr).getNextStartedActivity();
        // Skips started intents that have no component, such as ones given only an action, until
        // it reaches the explicit intent to the next page or runs out.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(qr).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(SmartAddCameraActivity.class.getName(), next.getComponent().getClassName());
        // The page leaves its chosen way of configuring in the shared singleton, and the test
        // reads it from there.
        assertEquals(NetConfigType.QRCODE_BITMAP, AddDeviceDataInstance.getInstance().netConfigType);
    }

    /**
     * Uses the same WPA setup as the first test but a password containing the scheme's field
     * separator.
     */
    @Test
    public void aSemicolonInThePasswordIsEscapedInTheCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"HomeNet\"";
        home.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        int networkId = wifiManager.addNetwork(home);
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID("HomeNet");
        shadowOf(joined).setNetworkId(networkId);
        shadowOf(wifiManager).setConnectionInfo(joined);

        Intent intent = new Intent(app, WiFiQRGenerateActivity.class).putExtra("key_mode", 0);
        WiFiQRGenerateActivity qr = Robolectric.buildActivity(WiFiQRGenerateActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) qr.findViewById(R.id.wifi_password_edittext)).setText("pass;word");
        qr.findViewById(R.id.wifi_generate_textview).performClick();
        ImageView shown = qr.findViewById(R.id.qr_image);
        for (int i = 0; i < 200 && shown.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Bitmap code = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The Java literal holds a single backslash, so the decoded text is pass\;word. A bare
        // semicolon would end the P field early, so the scheme escapes it with a backslash.
        assertEquals("WIFI:T:WPA;S:HomeNet;P:pass\\;word;", read);
    }

    /**
     * A saved network with key management NONE plus a WEP key is shown as WEP; the picker then
     * switches it to WPA/WPA2.
     */
    @Test
    public void aWepNetworkIsGivenToTheCodeAsWep() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // the phone is on its saved WEP network "OldNet"
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration old = new WifiConfiguration();
        old.SSID = "\"OldNet\"";
        old.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        // Index 0 is the first WEP key slot; the quotes follow the WifiConfiguration form for an
        // ASCII key. The test only asserts that the page reports WEP.
        old.wepKeys[0] = "\"abcde\"";
        int networkId = wifiManager.addNetwork(old);
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID("OldNet");
        shadowOf(joined).setNetworkId(networkId);
        shadowOf(wifiManager).setConnectionInfo(joined);

        Intent intent = new Intent(app, WiFiQRGenerateActivity.class).putExtra("key_mode", 0);
        WiFiQRGenerateActivity qr = Robolectric.buildActivity(WiFiQRGenerateActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("OldNet", ((TextView) qr.findViewById(R.id.wifi_name_edittext)).getText().toString());
        assertEquals("WEP", ((TextView) qr.findViewById(R.id.encryption_type_textview)).getText().toString());

        // the type picker names its rows and ticks the current one; a row picked is taken
        qr.findViewById(R.id.encryption_type_tablerow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The idle above lets the picker's fragment transaction commit; before that, getView could
        // still be null.
        View picker = qr.getSupportFragmentManager().findFragmentByTag("select encryption type").getView();
        ImageView wepTag = picker.findViewById(R.id.encryption_type_wep_tag);
        ImageView wpaTag = picker.findViewById(R.id.encryption_type_wpa_tag);
        // A row's label is taken as the first child of the row that holds the tag image.
        assertEquals("WEP", ((TextView) ((ViewGroup) wepTag.getParent()).getChildAt(0)).getText().toString());
        // Each tag's tint is resolved for its current drawable state, with 0 as the fallback when
        // no state matches; the ticked WEP tag must resolve to a different color than the unticked
        // WPA tag.
        assertEquals(0xFF1E88E5, wepTag.getImageTintList().getColorForState(wepTag.getDrawableState(), 0));
        assertEquals(0xFF333333, wpaTag.getImageTintList().getColorForState(wpaTag.getDrawableState(), 0));
        ((View) wpaTag.getParent()).performClick();
        assertEquals("WPA/WPA2", ((TextView) qr.findViewById(R.id.encryption_type_textview)).getText().toString());
    }

    /**
     * Checks only static texts, so it needs no Wi-Fi or location setup.
     */
    @Test
    public void theFormsButtonsAndRowsShowTheirWords() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WiFiQRGenerateActivity.class).putExtra("key_mode", 0);
        WiFiQRGenerateActivity qr = Robolectric.buildActivity(WiFiQRGenerateActivity.class, intent).setup().get();
        View page = qr.findViewById(android.R.id.content);
        assertShows(page, R.id.encryption_type_tablerow, "Encryption type");
        assertShows(page, R.id.wifi_generate_textview, "Generate QR code");
        assertShows(page, R.id.change_wifi_btn, "Change Wi-Fi");
        assertShows(page, R.id.scaned_btn, "Scanned");
        // The title bar sits at the very top of the content, with no offset above it.
        assertEquals(0, qr.findViewById(R.id.title_bar).getTop());
    }

    @Test
    public void onlyADoorbellIsToldWhereToHoldTheCode() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WiFiQRGenerateActivity.class).putExtra("key_mode", 0);
        // The add type goes into the singleton before the page is built, so the page sees it when
        // it is created.
        AddDeviceDataInstance.getInstance().setAddDeviceType(AddDeviceType.DOORBELL_FIRST_GENERAL_WIRELESS);
        WiFiQRGenerateActivity doorbell = Robolectric.buildActivity(WiFiQRGenerateActivity.class, intent).setup().get();
        View page = doorbell.findViewById(android.R.id.content);
        assertShows(page, R.id.link_wifi_tips, "Enter the Wi-Fi the device should join.");
        assertShows(page, R.id.doorbell_hint, "Hold the code in front of the doorbell's camera.");
        ((EditText) doorbell.findViewById(R.id.wifi_name_edittext)).setText("HomeNet");
        doorbell.findViewById(R.id.wifi_generate_textview).performClick();
        View[] hint = new View[1];
        // Lambdas can capture only effectively final locals, so the one-element array carries the
        // hint's view out of the condition; the view is read only once the fragment exists.
        OnScreen.waitFor(() -> doorbell.getSupportFragmentManager().findFragmentByTag("scan hint") != null
                && (hint[0] = doorbell.getSupportFragmentManager().findFragmentByTag("scan hint").getView()) != null);
        // the scan animation is a small picture on a phone; here it does not decode and would fill the dialog
        hint[0].findViewById(R.id.gif_iv).setVisibility(View.GONE);
        assertShows(hint[0], R.id.doorbell_hint, "Hold the code in front of the doorbell's camera.");

        // The same intent with a camera add type: the page hides its doorbell hint.
        AddDeviceDataInstance.getInstance().setAddDeviceType(AddDeviceType.WIRELESS_IPC);
        WiFiQRGenerateActivity camera = Robolectric.buildActivity(WiFiQRGenerateActivity.class, intent).setup().get();
        assertEquals(View.GONE, camera.findViewById(R.id.doorbell_hint).getVisibility());
    }

    @Test
    public void thePickersCancelKeepsTheTypeAndItsNoneDropsThePassword() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WiFiQRGenerateActivity.class).putExtra("key_mode", 0);
        WiFiQRGenerateActivity qr = Robolectric.buildActivity(WiFiQRGenerateActivity.class, intent).setup().get();
        TextView type = qr.findViewById(R.id.encryption_type_textview);
        EditText password = qr.findViewById(R.id.wifi_password_edittext);
        qr.findViewById(R.id.encryption_type_tablerow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picks WPA first so the checks below start from a known type with the password field in
        // use.
        qr.getSupportFragmentManager().findFragmentByTag("select encryption type").requireView()
                .findViewById(R.id.encryption_type_wpa_layout).performClick();
        ((EditText) qr.findViewById(R.id.wifi_name_edittext)).setText("HomeNet");
        password.setText("wifi-pass-1");

        qr.findViewById(R.id.encryption_type_tablerow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View picker = qr.getSupportFragmentManager().findFragmentByTag("select encryption type").requireView();
        assertShows(picker, R.id.encryption_type_cancel, "Cancel");
        // Cancel dismisses the picker and keeps both the type and the typed password.
        picker.findViewById(R.id.encryption_type_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(qr.getSupportFragmentManager().findFragmentByTag("select encryption type"));
        assertEquals("WPA/WPA2", type.getText().toString());
        assertEquals("wifi-pass-1", password.getText().toString());

        qr.findViewById(R.id.encryption_type_tablerow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        qr.getSupportFragmentManager().findFragmentByTag("select encryption type").requireView()
                .findViewById(R.id.encryption_type_none_layout).performClick();
        assertEquals("None", type.getText().toString());
        // Choosing None clears the password and disables its field, yet the generate button stays
        // enabled with an empty password.
        assertEquals("", password.getText().toString());
        assertFalse(password.isEnabled());
        assertTrue(qr.findViewById(R.id.wifi_generate_textview).isEnabled());
    }

    @Test
    public void withLocationOffTheDialogOpensItsSettingOrClosesThePage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are turned off so that no location source is enabled; the page then shows
        // its dialog by itself at start.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Intent intent = new Intent(app, WiFiQRGenerateActivity.class).putExtra("key_mode", 0);

        WiFiQRGenerateActivity qr = Robolectric.buildActivity(WiFiQRGenerateActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The DialogFragment holds a framework AlertDialog, not the appcompat one; getDialog stays
        // null until the dialog has been created.
        android.app.AlertDialog ask = (android.app.AlertDialog) ((DialogFragment) qr.getSupportFragmentManager()
                .findFragmentByTag("location_provide_enable_dialog")).getDialog();
        assertTrue(ask.isShowing());
        assertEquals("On", ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).getText().toString());
        ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the system location settings screen and leaves the page open.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(qr).getNextStartedActivity().getAction());
        assertFalse(qr.isFinishing());

        // A fresh activity built from the same intent shows the dialog again, because location is
        // still off.
        WiFiQRGenerateActivity refused = Robolectric.buildActivity(WiFiQRGenerateActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ask = (android.app.AlertDialog) ((DialogFragment) refused.getSupportFragmentManager()
                .findFragmentByTag("location_provide_enable_dialog")).getDialog();
        ask.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refused.isFinishing());
    }
}
