package com.hikvision.hikconnect.axiom2.setting.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.hikvision.hikconnect.axiom2.R

/**
 * 设置类型 枚举
 */
enum class SettingTypeEnum(@field:StringRes val nameResId: Int, @field:DrawableRes val imgResId: Int) {
    /** 用户管理 */
    UserManager(R.string.user_management, R.drawable.axiom2_option_user),
    /** 用户 */
    User(R.string.axiom_user, 0),
    /** 卡 */
    Card(R.string.card, 0),
    /** 遥控器 */
    RemoteControl(R.string.remote_control, 0),
    /** 系统 */
    System(R.string.system_str, R.drawable.axiom2_option_system),
    /** 配置 */
    SystemConfig(R.string.kConfig, 0),
    /** 系统参数 */
    SystemOption(R.string.system_option, 0),
    /** 子系统 */
    Subsystem(R.string.host_sub_system, R.drawable.axiom2_option_subsystem),
    /** 无线网络 */
    Wifi(R.string.ax2_config_wifi, R.drawable.axiom2_status_wifi),
    /** 网络参数  */
    Communication(R.string.network_parameter, R.drawable.axiom2_option_communication),
    /** 移动网络参数  */
    MobileNetwork(R.string.mobile_net_parameter, 0),
    /** 消息推送 */
    MsgPush(R.string.later_alarm, 0),
    /**接警中心参数*/
    ReceiveAlarmCenter(R.string.arc_center,0),
    /** 项目维护 */
    ProjectMaintain(R.string.project_maintain, R.drawable.axiom2_option_maintenance),
    /** 设备维护 */
    DeviceMaintain(R.string.kOSCVGEquipmentMaintenance, 0),
    /** 固件升级 */
    DeviceUpdate(R.string.device_upgrade, 0),
    /** 重启设备 */
    DeviceRestart(R.string.restart_device, 0),
    /** IPC */
    Ipc(R.string.ipc_title, R.drawable.axiom2_option_camera),
    /** IPC通道管理 */
    IpcManagement(R.string.ipc_channel, 0),
    /** 视频参数配置 */
    VideoParameter(R.string.event_video_parameter_setting, 0),
    /** pro连接 */
    ProConnect(R.string.device_setting_opened_services, R.drawable.axiom2_setting_list_hikproconnect),
    /** 主机服务 */
    HostDevice(R.string.device_setting_host_services, R.drawable.axiom2_setting_list_hikproconnect),
    /** line联动 */
    Line(R.string.line_link, R.drawable.axiom2_setting_list_line),
}
