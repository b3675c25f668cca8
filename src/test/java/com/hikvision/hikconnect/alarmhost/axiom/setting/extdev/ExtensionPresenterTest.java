/*
 * Checks that renaming a hub's extension module through its presenter changes the name on the hub
 * and in the shared hub data. setUp runs another test class's setUp, starts the cloud and seeds
 * one module with its name capabilities. The test puts a matching module into the shared device
 * list, drives the presenter with a recording view that keeps only the names it is shown, and
 * waits for each name by idling the main looper. tearDown clears that shared list so the module
 * does not carry into other tests.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.sdk.app.BaseContract;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.ExtDeviceType;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.axiom.AxiomExtDeviceInfo;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Renaming a hub's extension module from its setting screen renames it on the hub and in the hub's device list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class)
public class ExtensionPresenterTest {
    /**
     * Serial used both for the added device and for the shared hub data.
     */
    private static final String SERIAL = "Q55667788";
    private static final String MODULES = "/ISAPI/SecurityCP/Configuration/extensionModule";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        // Another test class's setUp runs first, before the cloud starts.
        new LocalDeviceManagerTest().setUp();
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, SERIAL, "ABCDEF", 1);
        // Seeds one module: id 1, address 5, named "Ext 1".
        hub.isapi.put(MODULES, "{\"List\":[{\"ExtensionModule\":{\"id\":1,\"address\":5,\"name\":\"Ext 1\",\"related\":true}}]}");
        hub.isapi.put(MODULES + "/capabilities", "{\"ExtensionModuleCap\":{\"name\":{\"@min\":1,\"@max\":32}}}");
        AxiomHubDataManager.getInstance().setDeviceSerial(SERIAL);
    }

    @After
    public void tearDown() {
        // The test adds its module to this shared list, which outlives the test, so it is emptied
        // here.
        AxiomHubDataManager.getInstance().extDeviceList.clear();
        cloud.close();
    }

    /**
     * The module built here must match the seeded one by id, address and name, and its type is the
     * one used later to look it up.
     */
    @Test
    public void renamingTheModuleRenamesItOnTheHub() throws Exception {
        AxiomExtDeviceInfo module = new AxiomExtDeviceInfo();
        module.setId(1);
        module.setAddress(5);
        module.setName("Ext 1");
        module.setDeviceType(ExtDeviceType.WirelessReceiver);
        AxiomHubDataManager.getInstance().extDeviceList.add(module);
        // A plain activity gives the presenter a context without any settings screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingView view = new RecordingView();
        ExtensionPresenter presenter = new ExtensionPresenter(activity, view);

        // The load reports the name through showDeviceName, which RecordingView records.
        presenter.loadDeviceInfo(module);
        waitFor(view, "Ext 1");
        // each of the two loads shows the name when it ends; the rename needs the module's config
        for (int i = 0; i < 600 && view.names.size() < 2; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Called only after both loads have shown the name.
        presenter.updateDeviceName("Garage");
        waitFor(view, "Garage");

        // The rename is stored under the module's own path, MODULES + "/1".
        assertTrue(hub.isapi.get(MODULES + "/1").contains("\"name\":\"Garage\""));
        // The shared device list must also hold the new name, looked up by the same type and id
        // (1) the test set.
        assertEquals("Garage", AxiomHubDataManager.getInstance().getExtDevice(ExtDeviceType.WirelessReceiver, 1).getName());
    }

    /**
     * Checks up to 600 times, 25 ms apart (about 15 seconds), idling the main looper each time so
     * posted callbacks run; it fails if the name never appears.
     */
    private static void waitFor(RecordingView view, String name) throws InterruptedException {
        for (int i = 0; i < 600 && !view.names.contains(name); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(view.names.contains(name));
    }

    /**
     * A view that keeps every name shown, in order, and does nothing for the other calls, so a
     * test can count loads and wait for a given name.
     */
    private static class RecordingView implements ExtDeviceSettingContract.View {
        final List<String> names = new ArrayList<>();

        @Override public void showDeviceName(String deviceName, boolean isDebug) { names.add(deviceName); }
        @Override public void showOfflineTime(Integer timeOut) { }
        @Override public void showSerialNumber(String serialNumber) { }
        @Override public void showDeviceInfo(AxiomExtDeviceInfo deviceInfo) { }
        @Override public void showConnectStatus(String linkType, int signalStrength) { }
        @Override public void launchIntentForResult(Intent intent, int requestCode) { }
        @Override public void showDeleteButton() { }
        @Override public void showHourPicker(int rangeBegin, int rangeEnd, Integer value) { }
        @Override public void registerPresenter(BaseContract.Presenter presenter) { }
        @Override public void showWaitingDialog() { }
        @Override public void showWaitingDialog(String text) { }
        @Override public void dismissWaitingDialog() { }
        @Override public void showToast(String content) { }
        @Override public void showToast(int resId) { }
    }
}
