/*
 * Detects first launch and upgrades by comparing the versionCode stored under
 * "current_version_code" in "system_config" with the installed package's versionCode. It also
 * offers version name and app label lookups. The comparison runs once in the constructor, so
 * firstRun and versionChanged keep their values for the life of the object.
 */
package com.elvoro.iVMS.app.init;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.elvoro.iVMS.app.preference.AppPreference;

public class AppInfoInitControl {

	public Context context = null;

	/**
	 * 版本是否发生变化
	 */
	public boolean versionChanged = false;

	/**
	 * 是否是首次运行应用
	 */
	public boolean firstRun = false;

	/**
	 * 保存的 版本号
	 */
	private int savedVersionCode = 0;

	public AppInfoInitControl(Context context) {
		this.context = context;

		// 保存的 版本号
		this.savedVersionCode = AppPreference.getInstance().context.getSharedPreferences("system_config", 0)
				.getInt("current_version_code", 0);
		// 首次运行应用
		if (0 == this.savedVersionCode) {
			// A stored 0 means the key was never written. Example: stored 0, installed 42 gives
			// firstRun and versionChanged both true and saves 42; stored 41, installed 42 sets
			// only versionChanged.
			this.firstRun = true;
		}

		// 当前  版本号
		int currentVersionCode = getVersionCode();
		// 当前保存的版本号与  当前版本号不一致 更新 版本信息
		if (this.savedVersionCode != currentVersionCode) {
			// 更新 版本号
			SharedPreferences.Editor editor = AppPreference.getInstance().context
					.getSharedPreferences("system_config", 0).edit();
			// Written only when the codes differ. If getVersionCode fails and returns 0 while
			// nothing is stored, no write happens and versionChanged stays false.
			editor.putInt("current_version_code", currentVersionCode);
			editor.apply();
			// 标记 版本号发生了变化
			this.versionChanged = true;
		}
	}

	/**
	 * 获取版本名
	 */
	public final String getVersionName() {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// An empty string, not null, is returned when the package lookup fails.
			return "";
		}
	}

	/**
	 * 获取版本号
	 */
	private int getVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}


	/**
	 * 客户端版本前缀：应用名称加平台
	 */
	public final String getVersionPrefix() {
		// Example: a label of "Viewer" yields "Viewer Android ", with a trailing space so a
		// version name can be appended directly.
		return getAppLabel() + " Android ";
	}

	/**
	 * 获取应用名称 名称可以在AndroidManifest的Application中label确定
	 */
	public final String getAppLabel() {
		PackageManager pManager = null;
		ApplicationInfo info = null;
		try {
			pManager = context.getPackageManager();
			info = pManager
					.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {

		}

		String strAppLabelName = (String) pManager.getApplicationLabel(info);

		return strAppLabelName;
	}

}
