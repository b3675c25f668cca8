package com.hikvision.hikconnect.sdk.pre.biz.wishList;

import com.hikvision.hikconnect.sdk.pre.model.wish.WishInfo;

import io.reactivex.Observable;

import java.util.List;

import kotlin.Unit;

/**
 * The user's wish list (feedback) requests; made by BizFactory.
 */
public interface IWishListBiz {
    Observable<Unit> saveWish(String wish);

    Observable<List<WishInfo>> getWishList(int offset, int count);
}

