/*
 * Declares a marker annotation that is kept at runtime so reflection can read it.
 */
package com.hikvision.hikconnect.flow.control.connect.model

@Retention(AnnotationRetention.RUNTIME)
annotation class NoArgConstructor
