package com.hikvision.hikconnect.sdk.pre.http.api;

import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The cloud storage service's requests can be made from their interface. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class CloudApiExTest {

    @Test
    public void aChannelsCloudStateRequestIsMade() {
        LocalInfo.getInstance().setCustomServerUrl("http://localhost/");
        RetrofitFactory.clearCache();
        CloudApiEx api = RetrofitFactory.getDomainRetrofit().create(CloudApiEx.class);
        // building the request throws when the method has no call type to return
        assertNotNull(api.getChannelCloudStateInfo("Q11112222", "1"));
    }
}
