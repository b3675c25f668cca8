/*
 * A Dagger module whose lateinit context throws if read before it is assigned.
 */
package com.hikvision.hikconnect.sdk.dagger

import android.content.Context

@dagger.Module
class ContextModule {

    lateinit var context: Context
}
