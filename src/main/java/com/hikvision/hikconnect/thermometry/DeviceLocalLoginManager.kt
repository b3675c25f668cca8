/*
 * Saves an IP/domain login for a device through LocalDeviceManager and links the serial to the
 * local id through DeviceRepository. When the serial already maps to a known device, that device
 * is updated instead of a new one being added. CheckDeviceLoginEnable1 runs this save inside an
 * RxJava ObservableOnSubscribe and tests the login by reading the device's signal level. On
 * success it refreshes the device and emits true. On failure it deletes the device and its
 * mapping, then emits a BaseException.
 */
package com.hikvision.hikconnect.thermometry

import com.hikvision.hikconnect.sdk.data.device.DeviceRepository
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.sdk.exception.HCNetSDKException
import com.elvoro.iVMS.base.constant.DeviceConstant
import com.elvoro.iVMS.entity.LocalDevice
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager

/**
 *<p>
 *    管理本地登陆
 */
object DeviceLocalLoginManager {

    /**
     * 保存设备登陆信息到数据库
     */
    @JvmStatic
    fun saveLocalDevice(serial: String, ipAddress: String, port: Int, username: String?,
                                          password: String?): LocalDevice? {
        var localDevice: LocalDevice? = null
        // A blank serial skips the lookup, so a new LocalDevice is always added.
        if (!serial.isNullOrBlank()) {
            // Turns the serial into its stored local id, then looks for a device in the manager's
            // list with that id. If none matches, a new device is created.
            val serials = DeviceRepository.getLocalDeviceId(serial).local()
            localDevice = LocalDeviceManager.getInstance().devices.filter { it.id == serials }.firstOrNull()

        }
        val isNewDevice = localDevice == null
        val savedDevice = localDevice ?: LocalDevice()

        savedDevice.serialNumber = serial
        savedDevice.address = ipAddress
        savedDevice.port = port
        savedDevice.userName = username
        savedDevice.password = password
        savedDevice.registrationMode = DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN
        savedDevice.type = 0
        if (!isNewDevice) {
            LocalDeviceManager.getInstance().updateDevice(savedDevice)
        } else {
            LocalDeviceManager.getInstance().addDevice(savedDevice)
        }

        // 添加本地设备與云端设备映射关系
        val id = savedDevice.id
        // The mapping is saved only for a positive id. Otherwise the method returns null, which
        // CheckDeviceLoginEnable1 reports as BaseException(-330001).
        if (id>0){
            DeviceRepository.saveLocalDeviceMap(serial, id).local()
        }else{
            return null
        }
        return savedDevice
    }

    interface LoginNetDeviceCallback

    private class CheckDeviceLoginEnable1(
                                          private val serial: String, private val ipAddress: String,
                                          private val port: Int, private val username: String, private val password: String
    )
        : io.reactivex.ObservableOnSubscribe<Boolean> {

        override fun subscribe(emitter: io.reactivex.ObservableEmitter<Boolean>) {
            val localDevice = DeviceLocalLoginManager.saveLocalDevice(serial, ipAddress, port, username, password)
            if (localDevice == null){
                emitter.onError(BaseException(-330001))
                return
            }
            var error_code = 0
            /**信号等级*/
            var error_level = -1
            try {
                // Reading signalLevel can throw HCNetSDKException. If it does, the assignment
                // never happens and error_level stays -1.
                error_level = localDevice.signalLevel
                error_code = 330000
            } catch (hcNetSDKException: HCNetSDKException) {
                hcNetSDKException.printStackTrace()
                // After a throw, error_level is still -1, so error_code takes the SDK error code.
                if (error_level == -1) {
                    error_code = hcNetSDKException.errorCode
                }
            }

            if (error_level != -1) {
                localDevice.refresh()
                emitter.onNext(true)
                emitter.onComplete()
            } else {
                val id = localDevice.id
                LocalDeviceManager.getInstance().deleteDevice(id)
                DeviceRepository.deleteLocalDeviceMap(serial, id).local()
                // If the SDK threw code 7, the exception carries 7 - 330000 = -329993. If the read
                // returned -1 without throwing, error_code is 330000 and the exception carries 0.
                emitter.onError(BaseException(error_code - 330000))
            }
        }
    }

    private class CheckDeviceLoginEnable2
        : io.reactivex.functions.Consumer<Boolean> {

        @Throws(Exception::class)
        override fun accept(isEnabled: Boolean) {

        }


    }

    private class CheckDeviceLoginEnable3
        : io.reactivex.functions.Consumer<Throwable> {

        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            if (throwable is BaseException) {
                val baseException = throwable
                baseException.errorCode
            }
        }
    }
}
