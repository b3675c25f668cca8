/*
 * Holds one face capture result: optional picture bytes, a mask flag, the temperature with its
 * unit, an abnormal flag and the capture time. Equality, hashing and the text form are written by
 * hand and cover every field except the picture.
 */
package com.hikvision.hikconnect.thermometry.entity

import java.util.Date

/**
 *
 * @property isNoMask 是否戴口罩
 */
data class FaceCapture(
    val facePicture: ByteArray?,
    val isNoMask: Boolean,
    val unit: ThermometryUnit,
    val isAbnormal: Boolean,
    val faceTemperature: Float,
    val time: Date
) {
    // The picture bytes are left out of equality and hashing
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FaceCapture

        if (isNoMask != other.isNoMask) return false
        if (unit != other.unit) return false
        if (isAbnormal != other.isAbnormal) return false
        if (faceTemperature != other.faceTemperature) return false
        if (time != other.time) return false

        return true
    }

    /**
     * Combines the five non-picture fields, in the order equals compares them, using the usual 31
     * multiplier, so two captures that are equal always get the same hash.
     */
    override fun hashCode(): Int {
        var result = isNoMask.hashCode()
        result = 31 * result + unit.hashCode()
        result = 31 * result + isAbnormal.hashCode()
        result = 31 * result + faceTemperature.hashCode()
        result = 31 * result + time.hashCode()
        return result
    }

    override fun toString(): String {
        return "FaceCapture(isMask=$isNoMask, unit=$unit, isAbnormal=$isAbnormal, " +
            "faceTemperature=$faceTemperature, time=$time)"
    }
}
