// Stands in for com.hikvision.ys.libs.utils.RetrofitProviderDelegate of the vendor's in-house "ys
// libs" library (not served by any registry): the Retrofit contract the app implements (see
// com.hikvision.ys.RetrofitProvider, which overrides nothing). The app calls no member of it.
package com.hikvision.ys.libs.utils;

public interface RetrofitProviderDelegate {
}
