/*
 * Interface with two calls, each given the Application, that initialise and check React bundle
 * information.
 */
package com.hikvision.hikconnect.sdk.arouter.reactnative

import android.app.Application
import com.alibaba.android.arouter.facade.template.IProvider

interface ReactBundleUpdateService : IProvider {
    fun initBundleInfo(application: Application)
    fun checkBundleInfo(application: Application)
}
