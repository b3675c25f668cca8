/*
 * Declares an object as the Retrofit provider delegate without overriding any members.
 */
package com.hikvision.ys

import com.hikvision.ys.libs.utils.RetrofitProviderDelegate

@Suppress("unused")
object RetrofitProvider: RetrofitProviderDelegate {
}
