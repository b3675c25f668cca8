/*
 * Holds category names as string constants whose values, not their Kotlin names, are what gets
 * compared against category strings from device data. The values HKIPC, HKDVR, HKNVR and Wireless
 * Doorbell also appear as category match values in DeviceModel. DeviceModel compares categories
 * ignoring case, so spelling and spaces must be exact there but letter case need not be.
 */
package com.hikvision.hikconnect.sdk.pre.model.device.category

object DeviceCategory {
    const val COMMON = "COMMON"
    const val HIK_FRONT_END_PRODUCTS = "HIK_FRONT_END_PRODUCTS"
    const val HIK_MOVCAMERA = "HIK_MovCamera"
    const val HIK_ITCAMERA = "HIK_ITCamera"
    const val BATTERYCAMERA = "BatteryCamera"
    const val VIDEOLOCK = "VideoLock"
    const val IPC = "IPC"
    const val DVR = "DVR"
    const val NVR = "NVR"
    const val XVR = "XVR"
    const val SWITCH = "Switch"
    const val HKIPC = "HKIPC"
    const val HKDVR = "HKDVR"
    const val HKNVR = "HKNVR"
    const val HKCVR = "HKCVR"
    const val IGATEWAY = "IGateWay"
    const val HIK_ALARM_PRODUCTS = "HIK_ALARM_PRODUCTS"
    const val ALARMBOX = "AlarmBox"
    const val DETECTOR  = "Detector"
    const val INFRARED  = "Infrared"
    const val ICURTAIN   = "ICurtain"
    const val HIK_TERMINAL = "HIK_Terminal"
    const val ROUTER  = "Router"
    const val ROUTERW5 = "RouterW5"
    const val ROUTERW5C = "RouterW5C"
    const val SWEEPINGROBOT = "SweepingRobot"
    const val SCENEPANEL = "ScenePanel"
    const val PETFEEDER  = "PetFeeder"
    const val DBCHIME = "DBChime"
    const val HIKACS = "HIKACS" //门禁
    const val BDOORBELL = "BDoorBell" //门铃
    /**
     * The value contains a space, unlike its Kotlin name, and must keep it to equal category text
     * such as the WIRELESS_DOORBELL entry in DeviceModel.
     */
    const val WIRELESS_DOORBELL = "Wireless Doorbell"
    const val CATEYE  = "CatEye"
    const val DOORLOCK  = "DoorLock"
    const val SECURITYLAMP = "SecurityLamp"
    const val VIDEOBOX = "VideoBox"
    const val HIKVIS  = "HIKVIS"	// 可视对讲
    const val SPORT  = "Sport"
    const val IBRACELET = "IBracelet"
    const val WATCH	= "Watch"
    const val WRISTBAND = "Wristband"
    const val ROUTERW3 = "RouterW3" //小易路由器 W3
    const val AIRDETECTOR = "AirDetector"
    const val SOCKET = "Socket"
    const val PHONEDETECTOR = "PhoneDetector"
    const val CHILDROBOT =  "ChildRobot"
    const val CARDVR = "CarDvr"
}
