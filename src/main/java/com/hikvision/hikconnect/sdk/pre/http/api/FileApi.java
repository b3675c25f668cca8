/*
 * Uploads a file as a raw request body, downloads a file from a caller-supplied URL and fetches
 * app multi-language data for a package version and client category.
 */
package com.hikvision.hikconnect.sdk.pre.http.api;

import com.hikvision.hikconnect.sdk.data.file.upload.UploadResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.file.MulLanResp;
import com.hikvision.hikconnect.sdk.pre.http.core.adapter.call.HCCall;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 文件服务
 */
public interface FileApi {

    /**
     * 文件上传
     */
    @POST("/v3/clients/v1/file/upload")
    HCCall<UploadResp> uploadFile(@Body RequestBody filePart);

    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String accessKey);

    /**
     * The relative path resolves under the base URL's path. versionName is sent as packageVersion,
     * and a null version is left out of the query.
     */
    @GET("v3/clients/v1/app/mullan")
    HCCall<MulLanResp> getAppMulLan(@Query("packageVersion") String versionName, @Query("clientCategory") int clientCategory);

}
