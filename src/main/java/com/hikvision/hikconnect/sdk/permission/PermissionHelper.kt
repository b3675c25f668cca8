/*
 * Checks the external storage read and write permissions and keeps the last result in allGranted.
 * isAllGranted only returns that cached value, so it reports false until checkPermissions has run.
 */
package com.hikvision.hikconnect.sdk.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat

/**
 *@Description 权限辅助类
 */
object PermissionHelper {

    private var allGranted : Boolean = false

    private val PERMISSIONS = arrayListOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    @JvmStatic
    fun isAllGranted(): Boolean {
        return allGranted
    }

    @JvmStatic
    fun checkPermissions(context: Context): Boolean {
        // The flag starts true and any denied permission sets it false. Below API 23 no runtime
        // check is made, so the result is true.
        allGranted = true
        for (permission in PERMISSIONS) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false
                }
            }
        }

        return allGranted
    }
}
