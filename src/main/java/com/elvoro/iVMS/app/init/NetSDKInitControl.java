/*
 * Runs one-time HCNetSDK setup in the constructor. It initializes the SDK with a PlayCtrl library
 * chosen by Android version and points it at the APK and storage root for ability files. It then
 * reads the SDK's local config, adjusts it according to ModuleConstant.encodeMode and writes it
 * back. File logging is added when the debug flag is on. Each new instance repeats the whole
 * setup.
 */
package com.elvoro.iVMS.app.init;

import android.content.Context;
import android.os.Build;

import com.hikvision.hikconnect.sdk.util.StorageUtils;
import com.hikvision.keyprotect.KeyProtect;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_SDKLOCAL_CFG;
import com.elvoro.iVMS.base.constant.DebugConstant;
import com.elvoro.iVMS.base.constant.ModuleConstant;

public class NetSDKInitControl {

	private Context context = null;
	public NetSDKInitControl(Context context) {
		this.context = context;

		// 获取当前SDK版本对应的PlayCtrl库名称
		String libPlayCtrlName = "";
		// Devices below API 21 (LOLLIPOP) load "libPlayCtrl_L.so"; all others load
		// "libPlayCtrl.so".
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
			libPlayCtrlName = "libPlayCtrl_L.so";
		} else {
			libPlayCtrlName = "libPlayCtrl.so";
		}
		// 初始化SDK，指定加载PlayCtrl库
		HCNetSDK.getInstance().NET_DVR_Init(libPlayCtrlName);

		// 设置SDK所需的能力集配置文件路径
		String apkPath = this.context.getPackageResourcePath();
		String strPath = StorageUtils.getRootDirectory();
		HCNetSDK.getInstance().NET_DVR_SetSimAbilityPath(apkPath, strPath);

		// 设置启用使用SDK能力集解析功能
		NET_DVR_SDKLOCAL_CFG netSDKLocalConfig = new NET_DVR_SDKLOCAL_CFG();
		// The config is first filled from the SDK, so fields not changed below keep the SDK's
		// current values when it is written back.
		HCNetSDK.getInstance().NET_DVR_GetSDKLocalConfig(netSDKLocalConfig);
		netSDKLocalConfig.byEnableAbilityParse = 1;

		// Only BLUE, GREEN, OEM3 and OEM3_AND_NORMAL derive a protect key. ENCRYPT_GetKey reads
		// the 21-byte input and writes into byProtectKey, with 128 passed as its length. Other
		// modes, including BLUE_AND_NORMAL and GREEN_AND_NORMAL, keep byProtectKey as read from
		// the SDK.
		switch (ModuleConstant.encodeMode) {
			case BLUE:
				// 占位数据，需替换为实际的加密密钥
				byte[] bBlueEncodeKey = new byte[21];
				KeyProtect.getInstance().ENCRYPT_GetKey(bBlueEncodeKey,
						21, netSDKLocalConfig.byProtectKey,
						128);
				break;
			case GREEN:
				// 占位数据，需替换为实际的加密密钥
				byte[] bGreenEncodeKey = new byte[21];
				KeyProtect.getInstance().ENCRYPT_GetKey(bGreenEncodeKey,
						21, netSDKLocalConfig.byProtectKey,
						128);
				break;
			case OEM3:
			case OEM3_AND_NORMAL:
				// 占位数据，需替换为实际的加密密钥
				byte[] bOEM3EncodeKey = new byte[21];
				KeyProtect.getInstance().ENCRYPT_GetKey(bOEM3EncodeKey,
						21, netSDKLocalConfig.byProtectKey,
						128);
				break;
		}

		// 设置工作模式
		switch (ModuleConstant.encodeMode) {
			case BLUE_AND_NORMAL:
				netSDKLocalConfig.byCompatibleType = 1;
				break;
			case GREEN_AND_NORMAL:
				netSDKLocalConfig.byCompatibleType = 2;
				break;
			case BLUE_BLACK_AND_NORMAL:
				netSDKLocalConfig.byCompatibleType = 3;
				break;
			case OEM3_AND_NORMAL:
				netSDKLocalConfig.byCompatibleType = 4;
				break;
			default:
		}

		// None of the changes above reach the SDK until this call.
		HCNetSDK.getInstance().NET_DVR_SetSDKLocalConfig(netSDKLocalConfig);

		if(DebugConstant.DEBUG.NET_SDK_LOG.is()) {
			// 配置SDK落地日志
			String sdCardPath = StorageUtils.getRootDirectory();
			// Logs go under "<storage root>/netsdklog/"; the arguments 3 and true are passed to
			// the SDK as given.
			HCNetSDK.getInstance().NET_DVR_SetLogToFile(3, sdCardPath + "/netsdklog/", true);
		}
	}

}
