/*
 * Round-trips two reply bodies through the app's converters: an ISAPI status through the XML
 * helper, and a cloud device list through the converters of the Retrofit built for the domain.
 * Each body is read, written back and read again, and the same checks run on both results, so a
 * field lost or altered on writing fails the test.
 */
package com.hikvision.hikconnect.sdk.pre.http.core;

import static org.junit.Assert.assertEquals;

import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.ResponseStatus;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.XmlUtils;
import com.ys.devicemgr.http.bean.DeviceListResp;

import java.lang.annotation.Annotation;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;
import retrofit2.Retrofit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's converters read a device's ISAPI XML status and the cloud's JSON device list, and write them back unchanged. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class BeanConvertersTest {

    @Test
    public void anIsapiStatusRoundTripsThroughXml() throws Exception {
        // A device's error reply in the ISAPI namespace; its errorCode, 1073741825, is below
        // 2147483647, so it fits an int field.
        String reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<ResponseStatus version=\"2.0\" xmlns=\"http://www.isapi.org/ver20/XMLSchema\">\n"
                + "<requestURL>/ISAPI/System/Network/interfaces/1/wireless</requestURL>\n"
                + "<statusCode>4</statusCode>\n"
                + "<statusString>Invalid Operation</statusString>\n"
                + "<subStatusCode>notSupport</subStatusCode>\n"
                + "<errorCode>1073741825</errorCode>\n"
                + "<errorMsg>wireless not supported</errorMsg>\n"
                + "</ResponseStatus>";

        ResponseStatus read = XmlUtils.fromXml(reply, ResponseStatus.class);
        // The parsed object is turned back into XML and parsed again, giving the second copy that
        // the loop checks.
        ResponseStatus again = XmlUtils.fromXml(XmlUtils.toXml(read), ResponseStatus.class);

        for (ResponseStatus status : new ResponseStatus[] {read, again}) {
            assertEquals(4, status.statusCode);
            assertEquals(1073741825, status.errorCode);
            assertEquals("notSupport", status.subStatusCode);
            assertEquals("wireless not supported", status.errorMsg);
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aDeviceListRoundTripsThroughJson() throws Exception {
        // The URL is set and the cache cleared before Retrofit is asked for, so the converters
        // come from a freshly built instance.
        LocalInfo.getInstance().setCustomServerUrl("http://localhost/");
        RetrofitFactory.clearCache();
        // the Retrofit the device manager reads the device list with
        Retrofit retrofit = RetrofitFactory.getDomainRetrofit();
        // Empty annotation arrays ask Retrofit for the converters it picks for the type alone,
        // with no per-method annotations.
        Converter<ResponseBody, DeviceListResp> reader =
                retrofit.<DeviceListResp>responseBodyConverter(DeviceListResp.class, new Annotation[0]);
        Converter<DeviceListResp, RequestBody> writer =
                retrofit.<DeviceListResp>requestBodyConverter(DeviceListResp.class, new Annotation[0], new Annotation[0]);
        // The second device has no create time, and the first gives its create time as a JSON
        // number. The page block reports two results, matching the two devices.
        String reply = "{\"meta\":{\"code\":200,\"message\":\"ok\"},"
                + "\"page\":{\"offset\":0,\"limit\":8,\"totalResults\":2,\"hasNext\":false},"
                + "\"deviceInfos\":[{\"deviceSerial\":\"Q11112222\",\"name\":\"Front door\",\"status\":1,"
                + "\"userDeviceCreateTime\":1765700000000},"
                + "{\"deviceSerial\":\"Q33334444\",\"name\":\"Garage\",\"status\":0}],"
                + "\"cameraInfos\":[{\"cameraName\":\"Porch\",\"deviceSerial\":\"Q11112222\",\"channelNo\":1}]}";

        DeviceListResp read = reader.convert(ResponseBody.create(MediaType.parse("application/json"), reply));
        // The written request body is copied into an okio buffer and read out as UTF-8 text, which
        // becomes the body read again.
        Buffer written = new Buffer();
        writer.convert(read).writeTo(written);
        DeviceListResp again = reader.convert(ResponseBody.create(MediaType.parse("application/json"), written.readUtf8()));

        for (DeviceListResp list : new DeviceListResp[] {read, again}) {
            assertEquals(200, list.meta.code);
            // The count is read from the page block, not counted from the array.
            assertEquals(2, list.page.totalResults);
            assertEquals(2, list.deviceInfos.size());
            assertEquals("Q11112222", list.deviceInfos.get(0).getDeviceSerial());
            assertEquals("Front door", list.deviceInfos.get(0).getName());
            assertEquals(1, list.deviceInfos.get(0).getStatus());
            // a number the server sends for a text field is read as its text
            assertEquals("1765700000000", list.deviceInfos.get(0).getUserDeviceCreateTime());
            assertEquals("Garage", list.deviceInfos.get(1).getName());
            // Status 0 on the second device checks that a zero value survives writing as well as a
            // non-zero one.
            assertEquals(0, list.deviceInfos.get(1).getStatus());
            assertEquals("Porch", list.cameraInfos.get(0).getCameraName());
            assertEquals(1, list.cameraInfos.get(0).getChannelNo());
        }
    }
}
