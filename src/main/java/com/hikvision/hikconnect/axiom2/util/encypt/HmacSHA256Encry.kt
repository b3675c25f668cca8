/*
 * Declares a singleton object that has no members and no behavior.
 */
package com.hikvision.hikconnect.axiom2.util.encypt

object HmacSHA256Encry
