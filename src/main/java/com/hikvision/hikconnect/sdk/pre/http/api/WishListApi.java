package com.hikvision.hikconnect.sdk.pre.http.api;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.wish.WishListInfoResp;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 心愿单(用户意见)接口
 */
public interface WishListApi {

    /**
     * 保存一条心愿
     */
    @POST("api/wishlist/save")
    @FormUrlEncoded
    Observable<BaseResp> saveWish(@Field("content") String content);

    /**
     * 分页查询心愿列表
     */
    @POST("api/wishlist/list")
    @FormUrlEncoded
    Observable<WishListInfoResp> getWishLists(@Field("offset") int offset, @Field("limit") int limit);
}
