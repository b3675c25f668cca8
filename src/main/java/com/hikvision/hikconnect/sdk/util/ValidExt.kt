package com.hikvision.hikconnect.sdk.util

import android.app.Activity
import android.graphics.Bitmap
import com.hikvision.hikconnect.sdk.data.hikconvergence.HikConvergenceRepository
import com.ys.devicemgr.model.DeviceInfoExt

/**
 * True when the value is there (not null).
 */
fun Any?.isValid(): Boolean = this != null

/**
 * True when the value is missing (null), so there is nothing to work on.
 */
fun isInvalid(value: Any?): Boolean = value == null

/**
 * True when the bitmap is there and not recycled, so it can be drawn.
 */
fun isBitmapValid(bitmap: Bitmap?): Boolean = bitmap != null && !bitmap.isRecycled

/**
 * True while the activity is there and neither finishing nor destroyed.
 */
fun Activity?.isActivityValid(): Boolean = this != null && !isFinishing && !isDestroyed

/**
 * True when there is no device to work on, so its screen must close.
 */
fun isDeviceFatalEmpty(device: DeviceInfoExt?): Boolean = device == null

/**
 * True when the device is hosted in a site of the convergence (installer) service.
 */
fun isConvergenceDevice(device: DeviceInfoExt?): Boolean =
    device != null && !(HikConvergenceRepository.getSiteIdByDeviceSerial(device.deviceSerial).local() as String?).isNullOrEmpty()
