/*
 * Plain constants with no data, each naming a device kind for tests.
 */
package com.hikvision.hikconnect.axiom2.constant

enum class TestDevType {
    cardReader,
    keyPad,
    siren,
    zone,
    repeater,
    outputModule,
}
