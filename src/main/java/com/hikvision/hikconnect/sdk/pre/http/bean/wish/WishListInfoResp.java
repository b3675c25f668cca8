/*
 * Carries one page of wish entries from the server, on top of the fields inherited from BaseResp.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.wish;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;
import com.hikvision.hikconnect.sdk.pre.model.wish.WishInfo;

import java.util.List;

/**
 * One page of the wish list.
 */
public class WishListInfoResp extends BaseResp {
    public List<WishInfo> wishlistInfos;
}
