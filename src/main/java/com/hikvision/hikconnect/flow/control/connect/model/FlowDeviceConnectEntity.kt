/*
 * Holds one device's stored details, its channels with their enter and exit counts, its login
 * details and its native SDK handles, and runs that device's connection through the device SDK.
 * login checks address, port and credentials, logs in, compares the serial the device reports with
 * deviceSerial and maps each channel to its ISAPI number. startAlarm then opens an alarm channel
 * on that login handle. stopAlarm releases the alarm channel and logout releases the login. Every
 * status change goes through updateStatus, and the four public connect methods lock on the entity
 * so they run one at a time.
 */
package com.hikvision.hikconnect.flow.control.connect.model

import android.os.SystemClock
import android.util.Log
import com.hcnetsdk.jna.HCNetSDKByJNA
import com.hcnetsdk.jna.HCNetSDKJNAInstance

/**
 * 人流设备连接信息实体类
 */
class FlowDeviceConnectEntity
{
    /**
     * 设备序列号
     */
    var deviceSerial: String? = ""

    /**
     * 设备名称
     */
    var deviceName: String = ""

    /**
     * 通道号
     */
    var channels: ArrayList<FlowChannelConnectEntity> = ArrayList()

    /**
     * 设备离开数量
     */
    var outCount: Int = 0

    /**
     * 设备进入数量
     */
    var inCount: Int = 0

    /**
     * 设备通道是否全部过期
     */
    var allChannelsExpired: Boolean = true

    /**
     * 设备是否有通道过期
     */
    var hasExpiredChannel: Boolean = false

    /**
     * 状态监听
     */
    var listener: FlowDeviceConnectListener? = null

    /**
     * 状态
     */
    var status: Int = 0

    /**
     * 是否登录
     */
    var loggedIn: Boolean = false

    /**
     * 错误码
     */
    var errorCode: String = ""

    var enabled: Boolean? = null


    /**
     * 设备地址
     */
    var deviceAddress: String? = ""

    /**
     * 设备端口
     */
    var port: Int = -1

    /**
     * 用户名
     */
    var userName: String? = ""

    /**
     * 密码
     */
    var password: String? = ""

    /**
     * 海康SDK的登录句柄
     */
    var userId: Int = -1

    /**
     * 用户输入了新的账号密码，登录成功后需保存到服务器
     */
    var needSetAccount: Boolean = false

    /**
     * 设备是否支持网卡绑定（null：尚未查询）
     */
    var bondSupported: Boolean? = null

    /**
     * 已连接但可再次连接
     */
    var reconnectable: Boolean = false

    /**
     * 布撤防句柄
     */
    private var alarmHandle: Int = -1


    /**
     * 设置状态
     */
    fun updateStatus(status: Int)
    {
        // The listener is called only when the value really changes, and always with false, so
        // setting the same status twice sends one notification.
        if (this.status != status)
        {
            this.status = status
            listener?.onStatusChanged(false)
        }
    }


    /**
     * 登录设备，拿到userId
     */
    @Synchronized
    fun login(): Boolean
    {
        // LOGGING is published before the checks, so a failed check still moves the status from
        // LOGGING to LOGIN_FAILED and the listener hears both changes.
        updateStatus(DEVICE_STATUS_LOGGING)
        SystemClock.sleep(500)
        val address = deviceAddress ?: ""
        val port = this.port
        val userName = this.userName ?: ""
        val password = this.password ?: ""
        val serial = deviceSerial ?: ""
        // An empty address and a negative port both report the same error code, because
        // ERROR_IP_NULL is defined as ERROR_PORT_NULL.
        if (address.isEmpty())
        {
            errorCode = ERROR_IP_NULL
            updateStatus(DEVICE_STATUS_LOGIN_FAILED)
            return false
        }
        if (port < 0)
        {
            errorCode = ERROR_PORT_NULL
            updateStatus(DEVICE_STATUS_LOGIN_FAILED)
            return false
        }
        if (userName.isEmpty() || password.isEmpty())
        {
            errorCode = ERROR_USER_PWD_NULL
            updateStatus(DEVICE_STATUS_LOGIN_FAILED)
            return false
        }
        var ok = false
        // Any earlier login handle is released first, so one entity never holds two SDK logins.
        logoutDevice()
        val loginInfo = HCNetSDKByJNA.NET_DVR_USER_LOGIN_INFO()
        loginInfo.bUseAsynLogin = false
        // Each string is copied into a fixed native buffer. It is cut to the buffer length rather
        // than overflowing it.
        System.arraycopy(address.toByteArray(), 0, loginInfo.sDeviceAddress, 0, minOf(address.toByteArray().size, loginInfo.sDeviceAddress.size))
        loginInfo.wPort = port.toShort()
        System.arraycopy(userName.toByteArray(), 0, loginInfo.sUserName, 0, minOf(userName.toByteArray().size, loginInfo.sUserName.size))
        System.arraycopy(password.toByteArray(), 0, loginInfo.sPassword, 0, minOf(password.toByteArray().size, loginInfo.sPassword.size))
        val deviceInfo = HCNetSDKByJNA.NET_DVR_DEVICEINFO_V40()
        // write() copies the Kotlin fields into native memory before the pointer is passed.
        // deviceInfo.read() later brings the SDK's answer back into the fields.
        loginInfo.write()
        var loginResult = HCNetSDKJNAInstance.getInstance().NET_DVR_Login_V40(loginInfo.pointer, deviceInfo.pointer)
        if (loginResult >= 0)
        {
            deviceInfo.read()
            // The serial is read only up to the first zero byte. For example, bytes A, B, C, 0, 0
            // give a length of 3.
            val serialBytes = ByteArray(deviceInfo.struDeviceV30.sSerialNumber.takeWhile { it.toInt() != 0 }.size)
            System.arraycopy(deviceInfo.struDeviceV30.sSerialNumber, 0, serialBytes, 0, serialBytes.size)
            // The stored serial only has to appear inside the reported one. An empty stored serial
            // matches any device.
            if (!String(serialBytes).contains(serial))
            {
                logoutDevice()
                /* 自定义错误码：设备与服务器中的设备序列号不一致 */
                loginResult = -999999
            }
        }
        // userId now holds a valid handle (0 or more), the SDK's negative failure value or the
        // -999999 mismatch value. Each of these is handled below.
        userId = loginResult
        if (userId == -999999)
        {
            this.errorCode = ERROR_DEVICE_NAME_NOT_MATCHE
            updateStatus(DEVICE_STATUS_LOGIN_FAILED)
            return false
        }
        if (userId >= 0)
        {
            ok = true
            updateStatus(DEVICE_STATUS_LOGGED_IN)
            channels.forEach {
                // If mapping fails, the channel keeps its previous isapiChannelNo and isapiReady.
                // This method never sets isapiReady back to false.
                val iSAPIChannel = HCNetSDKJNAInstance.getInstance().NET_DVR_SDKChannelToISAPI(userId, it.channelNo, false)
                if (iSAPIChannel >= 0)
                {
                    it.isapiChannelNo = iSAPIChannel
                    it.isapiReady = true
                }
            }
        }
        else
        {
            // The code is the prefix plus the SDK's last error number. For example, SDK error 7
            // becomes "HCFC1-7".
            val errorCode = HCNetSDKJNAInstance.getInstance().NET_DVR_GetLastError()
            this.errorCode = ERROR_DEVICE+errorCode
            Log.d("DeviceConnect", "errorCode=" + errorCode)
            updateStatus(DEVICE_STATUS_LOGIN_FAILED)
        }
        return ok
    }


    /**
     * 注销设备登录
     */
    @Synchronized
    fun logout(): Boolean
    {
        // The logged-out state uses the LOGIN_FAILED status with an empty errorCode, so it shows
        // no error text.
        logoutDevice()
        errorCode = ""
        updateStatus(DEVICE_STATUS_LOGIN_FAILED)
        return true
    }


    /**
     * 开启布防，需要先登录成功
     */
    @Synchronized
    fun startAlarm(): Boolean
    {
        var result = false
        // Any alarm channel that is already open is closed first, so at most one alarm handle is
        // held. Without a login handle, the method returns false and leaves the status unchanged.
        closeAlarmChannel()
        if (userId >= 0)
        {
            val params = HCNetSDKByJNA.NET_DVR_SETUPALARM_PARAM()
            // The structure's own byte size is stored in it before it is written to native memory
            // for the call.
            params.dwSize = params.size()
            params.write()
            alarmHandle = HCNetSDKJNAInstance.getInstance().NET_DVR_SetupAlarmChan_V41(userId, params.pointer)
            if (alarmHandle >= 0)
            {
                result = true
                updateStatus(DEVICE_STATUS_ALARM_ENABLED)
            }
            else
            {
                errorCode = ERROR_DEVICE + HCNetSDKJNAInstance.getInstance().NET_DVR_GetLastError()
                // A failed arming drops the status to LOGIN_FAILED even though the login handle is
                // still kept.
                updateStatus(DEVICE_STATUS_LOGIN_FAILED)
            }
        }
        return result
    }


    /**
     * 关闭布防
     */
    @Synchronized
    fun stopAlarm(): Boolean
    {
        // Only the alarm channel is closed; userId and the login stay as they are.
        closeAlarmChannel()
        errorCode = ""
        updateStatus(DEVICE_STATUS_LOGIN_FAILED)
        return true
    }


    /**
     * 注销设备，直接调用SDK函数进行注销操作
     */
    private fun logoutDevice()
    {
        // This can be called repeatedly: after the first call userId is -1 and nothing more is
        // sent to the SDK.
        if (userId >= 0)
            HCNetSDKJNAInstance.getInstance().NET_DVR_Logout(userId)
        userId = -1
    }


    /**
     * 关闭布防通道
     */
    private fun closeAlarmChannel(): Boolean
    {
        // The handle is reset to -1 in both branches. The SDK's close result is returned, and true
        // is returned when no channel was open.
        return if (alarmHandle >= 0)
        {
            val closed = HCNetSDKJNAInstance.getInstance().NET_DVR_CloseAlarmChan_V30(alarmHandle)
            alarmHandle = -1
            closed
        }
        else
        {
            alarmHandle = -1
            true
        }
    }


    // Status values move in the order 0 → 1 → 2 on success; 3 is used both for failures and after
    // logout or stopAlarm.
    companion object
    {

        const val DEVICE_STATUS_LOGGING = 0

        const val DEVICE_STATUS_LOGGED_IN = 1

        const val DEVICE_STATUS_ALARM_ENABLED = 2

        const val DEVICE_STATUS_LOGIN_FAILED = 3

        private const val ERROR_DEVICE = "HCFC1-"

        private const val ERROR_DEVICE_NAME_NOT_MATCHE = "HCFC0-4"

        private const val ERROR_PORT_NULL = "HCFC0-2"

        private const val ERROR_IP_NULL = ERROR_PORT_NULL

        private const val ERROR_USER_PWD_NULL = "HCFC0-1"
    }


    /**
     * 设备连接状态变化监听器
     */
    interface FlowDeviceConnectListener
    {
        fun onStatusChanged(clear: Boolean)
    }
}
