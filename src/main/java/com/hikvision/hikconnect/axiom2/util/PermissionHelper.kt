/*
 * Keeps the external-storage read and write permission names in a private list.
 */
package com.hikvision.hikconnect.axiom2.util

import android.Manifest

object PermissionHelper {

    private val storagePermissions = arrayListOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
}
