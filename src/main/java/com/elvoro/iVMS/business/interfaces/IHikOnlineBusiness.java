/*
 * Declares device online tracking: a refresh interval setter, a per-device online check,
 * connection and login queries, and release of the service.
 */
package com.elvoro.iVMS.business.interfaces;

import com.elvoro.iVMS.entity.LocalDevice;

public interface IHikOnlineBusiness {

	abstract void setRefreshInterval(final int refreshTime);

	abstract boolean isOnlineDevice(LocalDevice device);

	abstract void release();

	abstract boolean isConnected();

	abstract boolean isLoggedIn();
	
}
