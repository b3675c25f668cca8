/*
 * Remote data source for messages that holds three public HTTP API clients: one filter client and
 * two message clients. A static helper asks the MessageCtrl singleton to fetch the unread message
 * count again.
 */
package com.hikvision.hikconnect.sdk.data.message.impl;

import com.hikvision.hikconnect.sdk.data.message.MessageDataSource;
import com.hikvision.hikconnect.sdk.message.MessageCtrl;
import com.hikvision.hikconnect.sdk.pre.http.api.FilterApi;
import com.hikvision.hikconnect.sdk.pre.http.api.MessageApi;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.ys.ezdatasource.BaseDataSource;
import com.ys.ezdatasource.BaseRepository;

public class MessageRemoteDataSource extends BaseDataSource implements MessageDataSource {

    public FilterApi filterApi;
    public MessageApi messageApi;
    public MessageApi messageApiOther;



    public MessageRemoteDataSource(BaseRepository repository) {
        super(repository);
        this.filterApi = RetrofitFactory.getDomainRetrofitAlt().create(FilterApi.class);
        // Both message clients use the same interface but come from different Retrofit factories,
        // getDomainRetrofit here and getDomainRetrofitAlt below.
        this.messageApi = RetrofitFactory.getDomainRetrofit().create(MessageApi.class);
        this.messageApiOther = RetrofitFactory.getDomainRetrofitAlt().create(MessageApi.class);
    }

    public static void refreshMessageCtrl() throws YSNetSDKException {
        // Static, so it needs no instance; it uses the application context held by LocalInfo.
        MessageCtrl.getInstance().fetchUnreadMsgCount(LocalInfo.getInstance().context, false);
    }
}
