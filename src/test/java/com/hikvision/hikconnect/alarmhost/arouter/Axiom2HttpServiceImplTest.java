/*
 * Arms one Axiom2 area through Axiom2HttpServiceImpl against a CloudServer hub owned by the
 * signed-in ann, whose ISAPI status path lists two disarmed areas. The test then reads the status
 * back through the same service.
 */
package com.hikvision.hikconnect.alarmhost.arouter;

import static org.junit.Assert.assertEquals;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.axiom2.http.bean.SubSystemResp;
import com.hikvision.hikconnect.main.SignedInAccount;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Arming one area of an Axiom2 hub through the hub's HTTP service arms that area on the hub. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class)
public class Axiom2HttpServiceImplTest {
    private static final String STATUS = "/ISAPI/SecurityCP/status/subSystems";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        // Runs LocalDeviceManagerTest's setUp first, before the server starts.
        new LocalDeviceManagerTest().setUp();
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q24681357", "ABCDEF", 1);
        // Two enabled areas, ids 1 and 2, both disarmed and without alarm, so any change seen
        // later comes from the arming call.
        hub.isapi.put(STATUS, "{\"SubSysList\":["
                + "{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}},"
                + "{\"SubSys\":{\"id\":2,\"name\":\"Yard\",\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void armingOneAreaArmsOnlyThatAreaOnTheHub() {
        Axiom2HttpServiceImpl service = new Axiom2HttpServiceImpl();

        // blockingFirst waits for the first value, so the arm request finishes before the status
        // is read.
        service.armSubSys("Q24681357", "2", "stay").blockingFirst();
        SubSystemResp status = service.getSubsysStatus("Q24681357").blockingFirst();

        // Area 1 stays disarmed while area 2 becomes stay.
        assertEquals(2, status.SubSysList.size());
        assertEquals("disarm", status.SubSysList.get(0).SubSys.arming);
        assertEquals("stay", status.SubSysList.get(1).SubSys.arming);
    }
}
