/*
 * Sends a wish text and pages through the wish list on WishListApi over the shared domain
 * Retrofit. saveWish drops the response body and emits Unit. getWishList passes offset and count
 * through unchanged and returns the wishlistInfos list from the response.
 */
package com.hikvision.hikconnect.sdk.pre.biz.wishList.impl;

import com.hikvision.hikconnect.sdk.pre.biz.wishList.IWishListBiz;
import com.hikvision.hikconnect.sdk.pre.http.api.WishListApi;
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.wish.WishListInfoResp;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.pre.model.wish.WishInfo;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * <p>
 *  许愿列表业务实现
 */

public class WishListBiz implements IWishListBiz {
    @Override
    public Observable<Unit> saveWish(String wish) {
        return RetrofitFactory.getDomainRetrofit()
                .create(WishListApi.class)
                .saveWish(wish)
                .map((Function<BaseResp, Unit>) baseResp -> {
                    // The BaseResp content, including its result code, is not inspected; any
                    // emitted response becomes Unit.
                    return Unit.INSTANCE;
                });
    }

    @Override
    public Observable<List<WishInfo>> getWishList(int offset, int count) {
        return RetrofitFactory.getDomainRetrofit()
                .create(WishListApi.class)
                .getWishLists(offset, count)
                .map((Function<WishListInfoResp, List<WishInfo>>) wishListInfoResp -> {
                    List<WishInfo> wishListDatas = wishListInfoResp.wishlistInfos;
                    // RxJava 2 map may not return null, so a missing list is replaced with an
                    // empty one and callers always receive a list.
                    if (wishListDatas == null) {
                        wishListDatas = new ArrayList<>();
                    }
                    return wishListDatas;
                });
    }
}
