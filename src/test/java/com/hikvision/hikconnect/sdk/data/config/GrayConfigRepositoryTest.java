/*
 * Checks that a gray switch is kept after one cloud fetch. Before each test a local stub cloud is
 * started and set as the app's server, and it is closed after. The test sets the GUEST switch on
 * the stub, reads it from the cloud once, then changes the stub to show that later reads use the
 * stored copy.
 */
package com.hikvision.hikconnect.sdk.data.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.sdk.pre.model.config.GrayConfig;
import com.hikvision.hikconnect.sdk.pre.model.config.GrayConfigType;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A gray switch fetched from the cloud is stored, and later reads take it from the store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class)
public class GrayConfigRepositoryTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        new LocalDeviceManagerTest().setUp();
        cloud = CloudServer.start();
        // The URL is set before the factory cache is cleared, so any Retrofit built afterwards is
        // built with the stub's address.
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        RetrofitFactory.clearCache();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aSwitchFetchedFromTheCloudIsReadFromTheStoreAfter() throws Exception {
        cloud.state.setGrayConfig(GrayConfigType.GUEST.getKey(), 1);
        assertNull(GrayConfigRepository.getGrayConfig(GrayConfigType.GUEST).local());
        assertEquals(Integer.valueOf(0), GrayConfigType.GUEST.get());

        GrayConfig fetched = GrayConfigRepository.getGrayConfig(GrayConfigType.GUEST).remote();

        assertEquals("1", fetched.getSwitchStatus());
        // The stub now says 0, yet the switch still reads 1, so the read takes the value stored by
        // the fetch rather than asking the cloud.
        cloud.state.setGrayConfig(GrayConfigType.GUEST.getKey(), 0);
        assertEquals(Integer.valueOf(1), GrayConfigType.GUEST.get());
    }
}
