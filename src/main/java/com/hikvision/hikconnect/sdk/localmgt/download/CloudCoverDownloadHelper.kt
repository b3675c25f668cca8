/*
 * Builds a cover-image URL for a cloud file, or returns null when the file, its cover address or a
 * needed decode key is missing. If the file carries a key checksum, the given password and that
 * checksum go to CloudPlayPasswordRepository.getValidPassword. A non-empty result is appended as
 * decodekey. Every returned URL gets the x=400 parameter.
 */
package com.hikvision.hikconnect.sdk.localmgt.download

import android.text.TextUtils
import com.hikvision.hikconnect.sdk.cloud.CloudFile
import com.hikvision.hikconnect.sdk.cloud.CloudPlayPasswordRepository
import com.hikvision.hikconnect.sdk.util.LogUtil

object CloudCoverDownloadHelper {

    @JvmStatic
    fun getCoverUrl(cloudFile: CloudFile?, password: String?): String? {
        cloudFile ?: return null

        val coverPic = cloudFile.coverPic
        if (coverPic.isNullOrEmpty()) {
            return null
        }

        // Files with a key checksum cannot be shown without a password, so an empty password gives
        // null before the repository is asked.
        val cloudPlayPassword = if (!cloudFile.keyChecksum.isNullOrEmpty()) {
            if (password.isNullOrEmpty()) {
                return null
            }

            CloudPlayPasswordRepository.getInstance().getValidPassword(password, cloudFile.keyChecksum)
        } else {
            null
        }

        LogUtil.debug("loadCoverPic1111", "${cloudFile.startTimeStr}  ${cloudFile.coverPic}   ${cloudFile.keyChecksum}")

        // A checksum file whose password lookup gives null or an empty value gets no URL.
        if (!cloudFile.keyChecksum.isNullOrEmpty()) {
            if (cloudPlayPassword.isNullOrEmpty()) {
                return null
            }
        }

        val url = cloudFile.coverPic
        // For example, coverPic "a?b=1" with no checksum becomes "a?b=1&x=400".
        return if (!TextUtils.isEmpty(cloudFile.keyChecksum)) {
            "$url&x=400&decodekey=${cloudPlayPassword}"
        } else {
            "$url&x=400"
        }
    }

}
