/*
 * Base for debug events; DebugLog uses systemName as the file name, and the field is
 * JVM-transient.
 */
package com.hikvision.hikconnect.sdk.debug

open class BaseDebugEvent(@Transient val systemName: String) {
}
