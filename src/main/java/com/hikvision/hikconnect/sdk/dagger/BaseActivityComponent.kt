/*
 * A Dagger component that declares no modules and no provision methods.
 */
package com.hikvision.hikconnect.sdk.dagger

import dagger.Component

@Component
interface BaseActivityComponent
