/*
 * Maps a device upgrade error code to the string resource shown to the user. Several codes share
 * one message, and any code not listed falls back to device_upgrade_fail_desc.
 */
package com.hikvision.hikconnect.devicesetting.deviceupgrade;

import com.hikvision.hikconnect.devicesetting.R;

/**
 * 设备升级工具类
 */
public class DeviceUpgradeUtils {

    /**
     * For example, 201545 falls into the block that ends at 400013 and returns
     * device_ftp_server_error, while 999 reaches default. 400021, which the password screen sets
     * for an empty password, maps to device_login_password_error.
     */
    public static int getUpgradeErrorResId(int errorCode) {
        int resId = 0;
        switch (errorCode) {
            case 400012:
                resId = R.string.device_upgrade_no_network ;
                break;
            case 400014:
                resId = R.string.device_upgrade_not_wifi_network ;
                break;
            case 400004:
                resId = R.string.device_upgrade_file_check_fail ;
                break;
            case 400005:
                resId = R.string.device_ftp_io_error ;
                break;
            // Both codes here lead to the same write flash message.
            case 201379:
            case 330048:
                resId = R.string.upgrade_write_flash_error ;
                break;
            case 201361:
            case 201362:
            case 201363:
            case 201364:
            case 201365:
                resId = R.string.device_server_error ;
                break;
            case 201539:
            case 201540:
            case 201541:
            case 201542:
            case 201543:
            case 201544:
            case 201545:
            case 201546:
            case 201547:
            case 201548:
            case 201549:
            case 201550:
            case 400006:
            case 400013:
                resId = R.string.device_ftp_server_error ;
                break;
            case 400022:
                resId = R.string.device_network_disconnected ;
                break;
            case 400023:
                resId = R.string.device_upgrade_load_version_fail ;
                break;
            case 400007:
                resId = R.string.device_create_file_fail ;
                break;
            case 400020:
                resId = R.string.camera_not_online ;
                break;
            case 400010:
                resId = R.string.device_login_network_error;
                break;
            case 400021:
                resId = R.string.device_login_password_error;
                break;
            // Code 0 has its own message, device_upgrade_fail, which differs from the fallback
            // used for unknown codes.
            case 0:
                resId = R.string.device_upgrade_fail;
                break;
            // 201388 shares the file check message with 400004.
            case 201388:
                resId = R.string.device_upgrade_file_check_fail;
                break;
            default:
                resId = R.string.device_upgrade_fail_desc ;
                break;
        }
        return resId;
    }
}
