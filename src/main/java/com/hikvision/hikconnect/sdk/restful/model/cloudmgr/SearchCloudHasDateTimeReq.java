/*
 * Builds the form post that asks which days of a month have cloud recordings. It sends the session
 * id, then the device serial, channel, file type and search date of a SearchCloudHasDateTime bean.
 */
package com.hikvision.hikconnect.sdk.restful.model.cloudmgr;

import com.hikvision.hikconnect.sdk.restful.bean.BaseInfo;
import com.hikvision.hikconnect.sdk.restful.bean.req.SearchCloudHasDateTime;
import com.hikvision.hikconnect.sdk.restful.model.BaseRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.List;

/** Form parameters of the search for the days of a month that have cloud recordings. */
public class SearchCloudHasDateTimeReq extends BaseRequest {

    @Override
    public List<NameValuePair> buidParams(BaseInfo order) {
        addPublicParams(order);
        if (order instanceof SearchCloudHasDateTime) {
            SearchCloudHasDateTime info = (SearchCloudHasDateTime) order;
            nvps.add(new BasicNameValuePair("deviceSerial", info.getDeviceSerial()));
            nvps.add(new BasicNameValuePair("channelNo", String.valueOf(info.getChannelNo())));
            // Numbers go out as decimal text. Example: channel 1 and fileType 1 become "1" and
            // "1".
            nvps.add(new BasicNameValuePair("fileType", String.valueOf(info.getFileType())));
            // Sent exactly as set, so the caller has to format it as "yyyy-MM-dd HH:mm:ss".
            nvps.add(new BasicNameValuePair("searchDate", info.getSearchDate()));
            return nvps;
        }
        // Any other bean type, null included, gives null.
        return null;
    }
}
