/*
 * Calls the digest-auth stream fetch against the loopback address with a device picture path, a
 * user, a password, an empty string and POST.
 */
package com.hikvision.hikconnect.sdk.pre.http.ext.isapi.specialauth;

import static org.junit.Assert.assertNotNull;

import com.hikvision.hikconnect.main.StartTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Digest-authenticated requests to a device on the local network. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AbstractAuthFactoryTest {

    @Test
    public void aStreamFromADeviceAddressIsRequested() {
        // Only that a result is returned is checked; its content is not.
        assertNotNull(AbstractAuthFactory.fetchStreamWithDigestAuth("127.0.0.1",
                "/ISAPI/Intelligent/FDLib/pictures/1.jpg", "admin", "Abc12345", "", "POST"));
    }
}
