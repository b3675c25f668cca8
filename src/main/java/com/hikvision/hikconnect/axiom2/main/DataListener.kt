/*
 * Declares an empty listener interface with no members for callers to implement.
 */
package com.hikvision.hikconnect.axiom2.main

interface DataListener {

}
