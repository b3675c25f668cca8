/*
 * HTTP verbs for ISAPI calls; each name goes unchanged into the request line.
 */
package com.hikvision.hikconnect.thermometry.sdkapi

internal enum class Method {
    GET, POST, PUT, DELETE
}
