/*
 * Finds which known password for a device matches a checksum, comparing each candidate's
 * MD5Util.md5 value with case ignored. Candidates come first from a small in-memory cache, which
 * is filled on a miss from the per-serial list in UserVariables.deviceCloudFilePassword. After
 * that, candidates come from the passwords held for the device's DeviceInfoEx and for the
 * logged-in user. A match found outside the cache is added through cachePassword, which also
 * rewrites the stored list, so the next lookup finds it in memory.
 */
package com.hikvision.hikconnect.sdk.cloud

import android.text.TextUtils
import com.hikvision.hikconnect.sdk.data.variable.UserVariables
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.util.DevPwdUtil
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.MD5Util
import com.ys.devicemgr.DeviceManager

class CloudPlayPasswordRepository {

    /**
     * Access-ordered map capped at five serials. When a sixth is inserted, the serial least
     * recently read or written is dropped from memory, while its stored list stays in
     * UserVariables.
     */
    private val mCache = object : LinkedHashMap<String, MutableSet<CloudPassword>>(256, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, MutableSet<CloudPassword>>): Boolean {
            return this.size > 5
        }
    }

    class TestCloudPwdRepo {
        private val testSerial = "C89920881"
    }

    /**
     * Returns the matching plain password, or null if none matches. A device missing from memory
     * is loaded from storage and cached even when it has no stored passwords, which leaves an
     * empty set.
     */
    fun getValidPassword(device : String,  checkSum: String) : String? {
        LogUtil.debug("CloudPwdRepo", "Start getValidPassword device=$device, checkSum=$checkSum.")
        //内存缓存判断
        var passwdSet = mCache[device]
        if (passwdSet == null) {
            LogUtil.debug("CloudPwdRepo", "Memory cache is null, try create.")
            //从本地存储加载
            passwdSet = loadCachedPasswords(device)
            mCache[device] = passwdSet

            LogUtil.debug("CloudPwdRepo", "Get password from local cache.")
        }
        passwdSet.forEach {
            // The MD5 is computed once per cached entry and kept on it, so later checks skip
            // hashing.
            var md5TwicePassword = it.md5TwicePassword
            if (md5TwicePassword.isNullOrEmpty()) {
                md5TwicePassword = MD5Util.md5(it.password)
                it.md5TwicePassword = md5TwicePassword
            }

            if (checkSum.equals(md5TwicePassword, true)) {
                LogUtil.debug("CloudPwdRepo", "Get valid password from cache.")
                //返回匹配的密码
                return@getValidPassword it.password
            }
        }

        //从deviceInfo中获取密码进行判断
        val password = fetchDevicePassword(device, checkSum)
        // fetchDevicePassword only returns a candidate whose MD5 already matched, so any non-null
        // result passes this check and gets cached.
        password?.let {
            //双MD5进行校验
           val md5Password = MD5Util.md5(it)
            if (checkSum.equals(md5Password, true)) {
                //写入缓存
                cachePassword(device, it)
                LogUtil.debug("CloudPwdRepo", "Get valid password from deviceInfo.")
                return@getValidPassword it
            }
        }

        return null
    }


    /**
     * getOrPut loads the stored list first, so one new password is merged with what was saved
     * instead of replacing it. The store is rewritten only when add reports a new element, and
     * then it holds every password in the set.
     */
    fun cachePassword(deviceSerial: String, password: String) {
        //合并内存中的缓存
        val passwords = mCache.getOrPut(deviceSerial) {
            loadCachedPasswords(deviceSerial)
        }
        val isSuccess = passwords.add(CloudPassword(deviceSerial, password))
        if (isSuccess) {
            //写入缓存数据库
            UserVariables.deviceCloudFilePassword.put(deviceSerial, passwords.toList().map { it.password })
        }
    }

    /**
     * Equality and hash cover the serial, the password and md5TwicePassword.
     */
    class CloudPassword(private val deviceSerial: String, val password: String) {
        var md5TwicePassword : String? = null

        override fun toString(): String {
            return "CloudPassword(deviceSerial='$deviceSerial', password='$password', md5TwicePassword=$md5TwicePassword)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as CloudPassword

            if (deviceSerial != other.deviceSerial) return false
            if (password != other.password) return false
            return md5TwicePassword == other.md5TwicePassword
        }

        override fun hashCode(): Int {
            var result = deviceSerial.hashCode()
            result = 31 * result + password.hashCode()
            result = 31 * result + (md5TwicePassword?.hashCode() ?: 0)
            return result
        }


    }


    companion object {
        private val instance = CloudPlayPasswordRepository()
        fun getInstance() : CloudPlayPasswordRepository = instance


        /**
         * Builds a new set from the stored list. Repeated stored strings collapse into one entry,
         * and a missing or empty list gives an empty set.
         */
        private fun loadCachedPasswords(deviceSerial: String): MutableSet<CloudPassword> {
            val noDuplicates = HashSet<CloudPassword>()

            val cloudFilePasswords = UserVariables.deviceCloudFilePassword
            val values: List<String>? = cloudFilePasswords.getValueFor(deviceSerial)
            if (!values.isNullOrEmpty()) {
                values.forEach {
                    noDuplicates.add(CloudPassword(deviceSerial, it))
                }
            }

            return noDuplicates
        }


        /**
         * Returns null for an empty checksum or for a device with no local DeviceInfoExt.
         * Candidates are tried in this order: displayPassword, offlineNotify2, then, when a user
         * is logged in, DevPwdUtil.getPassword with type 1 and then type 0. The first non-empty
         * candidate whose MD5 matches is returned.
         */
        private fun fetchDevicePassword(deviceSerial: String, checkSum: String): String? {
            if (TextUtils.isEmpty(checkSum)) {
                return null
            }

            val ext = DeviceManager.getDevice(deviceSerial).local() as DeviceInfoExt?
            val deviceInfo = ext?.deviceInfoEx ?: return null

            if (!TextUtils.isEmpty(checkSum)) {
                //比对本地加密密码
                val password = deviceInfo.displayPassword
                val md5Password = MD5Util.md5(password)
                val offlinePasswd = deviceInfo.offlineNotify2
                val offlineMd5Password = MD5Util.md5(offlinePasswd)
                var currentPlayPassword: String
                // An empty candidate is skipped even if its hash would match.
                if (!TextUtils.isEmpty(password) && checkSum.equals(md5Password, ignoreCase = true)) {
                    return password
                } else if (!TextUtils.isEmpty(offlinePasswd) && checkSum.equals(
                        offlineMd5Password,
                        ignoreCase = true
                    )
                ) {
                    return offlinePasswd
                } else {
                    val userInfo = AccountManager.getUserInfo()
                    if (null != userInfo) {
                        //判断是否为加密密码 验证码
                        currentPlayPassword =
                            DevPwdUtil.getPassword(deviceSerial, userInfo.username, 1)
                        //如果md5相同，则返回验证码
                        if (!TextUtils.isEmpty(currentPlayPassword) && checkSum.equals(
                                MD5Util.md5(currentPlayPassword),
                                ignoreCase = true
                            )
                        ) {
                            return currentPlayPassword
                        }
                        //判断是否为设备密码
                        currentPlayPassword =
                            DevPwdUtil.getPassword(deviceSerial, userInfo.username, 0)
                        if (!TextUtils.isEmpty(currentPlayPassword) && checkSum.equals(
                                MD5Util.md5(currentPlayPassword),
                                ignoreCase = true
                            )
                        ) {
                            return currentPlayPassword
                        }
                    }
                }
            }

            return null
        }
    }
}
