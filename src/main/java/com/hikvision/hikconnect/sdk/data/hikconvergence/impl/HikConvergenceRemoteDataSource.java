/*
 * Remote data source that loads pages of site records over HTTP. The constructor builds an API
 * client from the alternate domain Retrofit instance, and loadSitePage sends one request and wraps
 * the response in a PageList.
 */
package com.hikvision.hikconnect.sdk.data.hikconvergence.impl;

import androidx.annotation.NonNull;

import com.hikvision.hikconnect.sdk.data.PageList;
import com.hikvision.hikconnect.sdk.data.hikconvergence.HikConvergenceDataSource;
import com.hikvision.hikconnect.sdk.pre.http.api.HikConvergenceApi;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.SiteListResp;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SiteInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.BaseDataSource;
import com.ys.ezdatasource.BaseRepository;

public class HikConvergenceRemoteDataSource extends BaseDataSource implements HikConvergenceDataSource {

    public HikConvergenceApi hikConvergenceApi;

    public HikConvergenceRemoteDataSource(BaseRepository repository ) {
        super(repository);
        this.hikConvergenceApi = RetrofitFactory.getDomainRetrofitAlt().create(HikConvergenceApi.class);
    }

    @NonNull
    public final PageList<SiteInfo> loadSitePage(int reqPage, int pageSize) throws YSNetSDKException {
        PageList<SiteInfo> page = new PageList<>();
        SiteListResp resp = hikConvergenceApi.getSiteList(reqPage, pageSize).execute();
        // applyPage takes the paging information from the response, and the items are filled in on
        // the next line.
        page.applyPage(resp);
        // Plain assignment, so the page holds the response's own resultList object rather than a
        // copy.
        page.items = resp.resultList;
        return page;
    }

}
