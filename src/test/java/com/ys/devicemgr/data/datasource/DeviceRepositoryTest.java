/*
 * Tests DeviceRepository's remote read of a single device against the local cloud stub. setUp
 * starts the stub, points the app at it, signs in the account ann and gives her one named device.
 * Each test then asks for a serial and checks either the parsed device or the error.
 */
package com.ys.devicemgr.data.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.data.variable.UserVariables;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.ys.devicemgr.model.DeviceInfo;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A device asked of the cloud comes back parsed; a device the cloud doesn't know fails with the cloud's code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DeviceRepositoryTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        // A fresh stub for each test, so accounts and devices added here never carry over between
        // tests; tearDown closes it.
        cloud = CloudServer.start();
        // The stub's URL is set before clearCache, so any Retrofit client built after this point
        // is built while the stub's address is in place.
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        RetrofitFactory.clearCache();
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        CloudState.Session session = cloud.state.openSession(ann);
        // The stub's own session ids are stored as the app's session, so the app's requests carry
        // a session the stub recognises as ann's.
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        CommonVariables.userId.set(ann.userId);
        UserVariables.reset(); // as a login does: the per-user stores (device passwords, keyed by the user id) follow the new user
        CloudState.Device device = cloud.state.addDevice(ann, "Q55667788", "ABCDEF", 1);
        device.name = "Front door";
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aKnownDeviceIsReadFromTheCloud() throws Exception {
        DeviceInfo device = DeviceRepository.getDeviceInfo("Q55667788").remote();

        assertEquals("Q55667788", device.getDeviceSerial());
        assertEquals("Front door", device.getName());
    }

    @Test
    public void anUnknownDeviceFailsWithTheCloudsCode() throws Exception {
        try {
            // Q00000000 was never added to the stub, so the read has to throw; reaching fail means
            // it returned instead.
            DeviceRepository.getDeviceInfo("Q00000000").remote();
            fail("the cloud has no such device");
        } catch (Exception e) {
            // Any other exception type fails here, with its own text as the message through
            // String.valueOf(e).
            assertTrue(String.valueOf(e), e instanceof YSNetSDKException);
            // the cloud's 2000 (device does not exist) as the app numbers it
            assertEquals(102000, ((YSNetSDKException) e).getErrorCode());
            // The description is the stub's text unchanged, while the code is shifted, e.g. 2000 +
            // 100000 = 102000.
            assertEquals("device does not exist", ((YSNetSDKException) e).getResultDes());
        }
    }
}
