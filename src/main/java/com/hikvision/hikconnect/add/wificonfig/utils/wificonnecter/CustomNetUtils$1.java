/*
 * Binds the whole app process to a network as soon as the system reports it, and keeps
 * CustomNetUtils.bindedToNetwork in step with the outcome. onAvailable binds only while the flag
 * is false, onCapabilitiesChanged binds again on every call, and onLost clears the flag so the
 * next onAvailable can bind. Both binding paths fetch ConnectivityManager through the context
 * field, so that field must be set before the callback is registered.
 */
package com.hikvision.hikconnect.add.wificonfig.utils.wificonnecter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.hikvision.hikconnect.sdk.util.LogUtil;

final class CustomNetUtils$1 extends ConnectivityManager.NetworkCallback {
	/**
	 * Must be non-null before onAvailable or onCapabilitiesChanged runs; with a null context,
	 * fetching the connectivity service throws NullPointerException.
	 */
	Context context;

	CustomNetUtils$1() {
	}

	public final void onAvailable(Network network) {
		super.onAvailable(network);
		ConnectivityManager connectivityMgr = (ConnectivityManager) this.context.getSystemService("connectivity");
		NetworkInfo networkInfo = connectivityMgr.getNetworkInfo(network);
		// A null NetworkInfo skips binding. Once the flag is true, later networks reported here
		// are ignored until onLost resets it.
		if (networkInfo != null && !CustomNetUtils.bindedToNetwork) {
			LogUtil.debug("CustomNetUtils", "onAvailable type " + networkInfo.getType() + networkInfo.getSubtypeName());
			// Bind the whole process to this network
			boolean result1 = false;
			// On API 23 and above the instance method binds, and on 21 to 22 the static call does.
			// Below 21 nothing is called, result1 stays false and the flag becomes false.
			if (Build.VERSION.SDK_INT >= 23) {
				result1 = connectivityMgr.bindProcessToNetwork(network);
			} else if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23) {
				result1 = ConnectivityManager.setProcessDefaultNetwork(network);
			}

			CustomNetUtils.bindedToNetwork = result1;
			boolean result = CustomNetUtils.bindedToNetwork;
			LogUtil.debug("CustomNetUtils", "onAvailable bindToRequiredNetwork result " + CustomNetUtils.bindedToNetwork);
		}

	}

	public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
		super.onCapabilitiesChanged(network, networkCapabilities);
		ConnectivityManager connectivityMgr = (ConnectivityManager) this.context.getSystemService("connectivity");
		boolean result1 = false;
		// This path has no flag guard, so each capabilities change binds again and can turn a true
		// flag false if the call fails.
		if (Build.VERSION.SDK_INT >= 23) {
			result1 = connectivityMgr.bindProcessToNetwork(network);
		} else if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23) {
			result1 = ConnectivityManager.setProcessDefaultNetwork(network);
		}

		CustomNetUtils.bindedToNetwork = result1;
		boolean result = CustomNetUtils.bindedToNetwork;
		LogUtil.debug("CustomNetUtils", "onCapabilitiesChanged bindToRequiredNetwork result " + CustomNetUtils.bindedToNetwork);
	}

	public final void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
		super.onLinkPropertiesChanged(network, linkProperties);
		boolean result = CustomNetUtils.bindedToNetwork;
	}

	public final void onLosing(Network network, int maxMsToLive) {
		super.onLosing(network, maxMsToLive);
		boolean result = CustomNetUtils.bindedToNetwork;
	}

	public final void onLost(Network network) {
		super.onLost(network);
		boolean result = CustomNetUtils.bindedToNetwork;
		CustomNetUtils.bindedToNetwork = false;
	}
}
