/*
 * Holds one page of items and whether more pages follow, taking that flag from a response.
 */
package com.hikvision.hikconnect.sdk.data;

import androidx.annotation.NonNull;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;

import java.util.List;

public class PageList<T> {
    public List<T> items;
    public boolean hasNext;

    public final void applyPage(@NonNull BaseRespV3 resp) {
        // A response without page info leaves hasNext unchanged, so it keeps whatever value it had
        // before.
        if (resp.page != null) {
            hasNext = resp.page.hasNext;
        }
    }
}
