/*
 * Declares an empty interface, so implementing it adds no methods.
 */
package com.hikvision.hikconnect.axiom2.add.qrcode

interface ParserLifeRecycle
