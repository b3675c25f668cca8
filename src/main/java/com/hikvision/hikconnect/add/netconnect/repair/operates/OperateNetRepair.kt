/*
 * Logs into the device on the local network through the HCNetSDK JNA bindings and checks its
 * access-protocol ability. It then reads the access config, writes the presenter's serialNo into
 * the domain-name field and saves the config back. All of this runs in a background callable that
 * returns 1 for success and 0 for failure, and the subscriber turns that into succeed() or fail().
 * Once login has returned a handle, each return path calls logout before it yields its result.
 * This is a required step, so the base class lets it run only while the presenter's countdown is
 * above zero.
 */
package com.hikvision.hikconnect.add.netconnect.repair.operates

import com.alibaba.android.arouter.launcher.ARouter
import com.hcnetsdk.jna.HCNetSDKByJNA
import com.hcnetsdk.jna.HCNetSDKJNAInstance
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.netconnect.repair.activity.NetRepairPresenter
import com.hikvision.hikconnect.sdk.arouter.ConfigService
import com.hikvision.hikconnect.sdk.util.ByteUtil
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.netsdk.HCNetSDK
import com.sun.jna.ptr.IntByReference
import io.reactivex.Observable
import io.reactivex.observers.DefaultObserver
import java.util.Arrays

class OperateNetRepair : AbstractOperate {

    /**
     * if this operate is a required operate
     */
    override final val isRequired: Boolean = true

    /**
     * nextOperate is non-null here, so this step is never the last one; success always starts the
     * next step.
     */
    constructor(nextOperate: AbstractOperate, context: NetRepairPresenter) : super(
        TypeOperate.CONFIG_DEVICE_SERVER_ADDRESS, nextOperate, context
    )

    override final fun start() {
        super.start()

        // A null password becomes an empty string, so no password bytes are copied.
        val password = context.password ?: ""
        val sadpDeviceInfo = context.sadpDeviceInfo
        val loginName = context.loginName
        val IPV4_Address = sadpDeviceInfo.ipV4Address
        val deviceCommandPort = sadpDeviceInfo.port
        LogUtil.printDebug("AbstractOperate", "IPV4_Address:" + IPV4_Address)
        LogUtil.printDebug("AbstractOperate", "Password:******")
        LogUtil.printDebug("AbstractOperate", "userName:" + loginName)
        val observable = Observable.fromCallable {
            try {
                // The callable waits 1.2 seconds before any SDK call; an interruption during the
                // sleep is ignored.
                Thread.sleep(1200)
            } catch (e: Exception) {
            }

            // With a blank target, the result is 0 and the step fails without contacting the
            // device.
            if (context.serialNo.isBlank()) {
                LogUtil.printDebug("AbstractOperate", "target device server address can not be blank!!!")
                return@fromCallable 0

            }

            val loginInfo = HCNetSDKByJNA.NET_DVR_USER_LOGIN_INFO()
            System.arraycopy(
                IPV4_Address.toByteArray(Charsets.UTF_8), 0,
                loginInfo.sDeviceAddress, 0, IPV4_Address.length
            )

            System.arraycopy(
                loginName.toByteArray(Charsets.UTF_8),
                0, loginInfo.sUserName, 0, loginName.length
            )

            val pswdBuf = password.toByteArray(Charsets.UTF_8)
            System.arraycopy(pswdBuf, 0, loginInfo.sPassword, 0, pswdBuf.size)
            loginInfo.wPort = deviceCommandPort.toShort()
            val deviceInfo = HCNetSDKByJNA.NET_DVR_DEVICEINFO_V40()
            // write() copies the struct fields into native memory. It must come before the login
            // call, which reads only through loginInfo.pointer.
            loginInfo.write()

            val lUserID = HCNetSDKJNAInstance.getInstance()
                .NET_DVR_Login_V40(loginInfo.pointer, deviceInfo.pointer)
            // A negative user handle means login failed. No logout is needed, because there is no
            // session to close.
            if (lUserID < 0) {
                LogUtil.debug(
                    "AbstractOperate",
                    "NET_DVR_Login_V40 failed : errorCode" + HCNetSDKJNAInstance
                        .getInstance().NET_DVR_GetLastError()
                )

                return@fromCallable 0
            }
            // read() copies the device info that the SDK filled natively back into the Kotlin
            // fields.
            deviceInfo.read()
            LogUtil.debug("AbstractOperate", "NET_DVR_Login_V40 succ with:lUserID:" + lUserID)

            val outBuffer = ByteArray(64 * 1024)

            val inBuffer =
                "<AccessProtocolAbility version=\"2.0\"><channelNO>0xff</channelNO></AccessProtocolAbility>".toByteArray(
                    Charsets.UTF_8
                )

            // If the ability query fails, the device is treated as unable to have its domain
            // changed, and the result is 0 after logout.
            if (HCNetSDK.getInstance().NET_DVR_GetDeviceAbility(
                    lUserID, 0x00000011,
                    inBuffer, inBuffer.size, outBuffer, outBuffer.size
                )
            ) {
                LogUtil.debug(
                    "AbstractOperate", "获取能力集成功！！！" + lUserID +
                            String(ByteUtil.trimNulBytes(outBuffer)!!, Charsets.UTF_8)
                )


                val accessCfgParam = HCNetSDKByJNA.NET_DVR_YS_ACCESS_CFG()
                val cfgPointer = accessCfgParam.pointer

                val lpBytesReturned = IntByReference(0)
                // The SDK fills the struct's native memory through cfgPointer; the read() inside
                // the branch is what makes byDomainName usable.
                if (HCNetSDKJNAInstance.getInstance().NET_DVR_GetDVRConfig(
                        lUserID, 3398,
                        1, cfgPointer, accessCfgParam.size(), lpBytesReturned
                    )
                ) {

                    accessCfgParam.read()
                    LogUtil.debug(
                        "AbstractOperate",
                        "获取设备配置信息成功：" + accessCfgParam.toString()
                    )

                    // The stored domain is decoded from the byte array with trailing NUL bytes
                    // trimmed, so it compares cleanly with serialNo.
                    var originalDomainName = String(
                        ByteUtil.trimNulBytes(accessCfgParam.byDomainName),
                        Charsets.UTF_8
                    )
                    LogUtil.error("AbstractOperate", "原来的域名的地址为：$originalDomainName")
                    // For a "lite" domain, the target becomes the app key from the config service;
                    // if the lookup fails, the target is empty and the step fails without writing.
                    if (originalDomainName.startsWith("lite")) {
                        // The replacement is written to the presenter's serialNo rather than to a
                        // local variable.
                        context.serialNo = try {
                            val aRouterService = ARouter.getInstance()
                                .build("/common/config")
                                .navigation()
                            (aRouterService as ConfigService).getAppKey()
                        } catch (e: Exception) {
                            ""
                        }
                        if (context.serialNo.isBlank()) {
                            logout(lUserID)
                            return@fromCallable 0
                        }
                    }
                    // If the device already has the target domain, nothing is written and the step
                    // succeeds.
                    if (originalDomainName == context.serialNo) {
                        logout(lUserID)
                        return@fromCallable 1
                    }


                    var newDomainName = context.serialNo
                    val domainLength = newDomainName.toByteArray(Charsets.UTF_8).size
                    // The whole array is cleared before the copy so a longer old name leaves no
                    // tail. For example, old "abcdef" overwritten with "xy" would otherwise read
                    // "xycdef".
                    Arrays.fill(accessCfgParam.byDomainName, 0)
                    System.arraycopy(
                        newDomainName.toByteArray(Charsets.UTF_8), 0,
                        accessCfgParam.byDomainName, 0, domainLength
                    )
                    accessCfgParam.byAllowRedirect = 2
                    // write() pushes the changed domain and redirect fields into native memory,
                    // which the set call reads through the pointer.
                    accessCfgParam.write()
                    LogUtil.debug(
                        "AbstractOperate",
                        "需要修改域名为：" + String(ByteUtil.trimNulBytes(accessCfgParam.byDomainName), Charsets.UTF_8)
                    )

                    //设置
                    val isSetDomainName = HCNetSDKJNAInstance.getInstance().NET_DVR_SetDVRConfig(
                        lUserID, 3399,
                        1, accessCfgParam.pointer, accessCfgParam.size()
                    )
                    if (isSetDomainName) {

                        LogUtil.error(
                            "AbstractOperate", "是否设置域名成功：" + isSetDomainName + " 修改后的域名为" +
                                    String(ByteUtil.trimNulBytes(accessCfgParam.byDomainName), Charsets.UTF_8)
                        )

                        // The step returns 1 whether or not logout succeeds; the logout result is
                        // only logged.
                        val isLogout = logout(lUserID)
                        if (!isLogout) {
                            LogUtil.error(
                                "AbstractOperate", "NET_DVR_Logout failed with:" + HCNetSDKJNAInstance
                                    .getInstance().NET_DVR_GetLastError()
                            )
                        } else {

                            LogUtil.error(
                                "AbstractOperate",
                                "NET_DVR_Logout succ"
                            )
                        }

                        return@fromCallable 1
                    } else {
                        // The error code is read before logout, so the logged value comes from the
                        // set call.
                        val errorCode = HCNetSDKJNAInstance
                            .getInstance().NET_DVR_GetLastError()
                        LogUtil.error("AbstractOperate", "设置域名失败，errorCode:" + errorCode)

                        logout(lUserID)
                        return@fromCallable 0

                    }
                } else {
                    val errorCode = HCNetSDKJNAInstance
                        .getInstance().NET_DVR_GetLastError()
                    LogUtil.error(
                        "AbstractOperate",
                        "获取设备配置信息失败：" + errorCode
                    )


                    logout(lUserID)
                    return@fromCallable 0
                }

            } else {
                LogUtil.error("AbstractOperate", "获取能力失败，不支持修改！！！")
                logout(lUserID)
                return@fromCallable 0

            }
        }

        context.subscribeOnMainThread(observable.map { it as Any }, object : DefaultObserver<Any>() {
            override fun onNext(t: Any) {
                // Only 1 counts as success; 0 fails. onError also fails, so an exception thrown
                // inside the callable still ends the step.
                if ((t as Number).toInt() > 0) {
                    succeed()
                } else {
                    fail()
                }
            }

            override fun onError(e: Throwable) {
                fail()
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * Status text follows the current state; NOT_START maps to null.
     */
    override final val statusStringRes: Int?
        get() = when (state) {
            ResultOperate.ON_GOING -> R.string.add_net_repairing
            ResultOperate.FAILED -> R.string.add_net_repair_failed
            ResultOperate.SUCCESS -> R.string.add_net_repair_success
            else -> null
        }

    companion object {
        @JvmStatic
        fun logout(lUserID: Int): Boolean {
            return HCNetSDKJNAInstance.getInstance().NET_DVR_Logout(lUserID)
        }
    }
}
