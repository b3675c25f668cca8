/*
 * Two plain constants, start and stop, for a test operation.
 */
package com.hikvision.hikconnect.axiom2.constant

enum class TestOperationEnum {
    start,
    stop
}
