/*
 * Declares a memberless singleton object that carries no state or behavior.
 */
package com.hikvision.hikconnect.axiom2.util.encypt

object SHA256Encry
