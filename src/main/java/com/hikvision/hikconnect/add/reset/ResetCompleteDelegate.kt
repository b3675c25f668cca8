/*
 * Callback interface whose single method signals that a reset has completed.
 */
package com.hikvision.hikconnect.add.reset

interface ResetCompleteDelegate {

    fun onResetComplete()

}
