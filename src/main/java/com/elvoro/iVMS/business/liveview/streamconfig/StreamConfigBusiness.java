/*
 * Validates and pushes stream settings for local channels through each channel's StreamConfig
 * object, returning false with a code stored in AppErrorManager on failure. Every public method
 * first requires a network connection, then non-null input. The load and save paths also refuse to
 * run until the channel's ability is ready. applyStreamConfig is the method here that refreshes
 * that ability, and it also fills in the resolution lists and the sub-stream flag that
 * setStreamType later checks. setStreamType only changes the chosen stream type and persists the
 * channel.
 */
package com.elvoro.iVMS.business.liveview.streamconfig;

import com.hikvision.hikconnect.sdk.camera.ChannelAbility;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.elvoro.iVMS.base.NetStatusUtil;
import com.elvoro.iVMS.base.error.AppErrorManager;
import com.elvoro.iVMS.business.interfaces.IStreamConfigBusiness;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.BaseChannel;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.mobile.streamconfig.StreamConfig;
import com.mobile.streamconfig.StreamPara;

/**
 * local stream bit rate setting
 * 
 */

public class StreamConfigBusiness implements IStreamConfigBusiness {
	private static final String TAG = StreamConfigBusiness.class.getName();
	private static IStreamConfigBusiness instance = null;

	/**
	 * Lazily creates the single instance under the class lock, so concurrent first calls share one
	 * object.
	 */
	public static synchronized IStreamConfigBusiness getInstance() {
		if (null == instance) {
			instance = new StreamConfigBusiness();
		}
		return instance;
	}

	private StreamConfigBusiness() {
	}

	@Override
	public final boolean applyStreamConfig(LocalDevice localDevice,
			LocalChannel localChannel) {
		if (!NetStatusUtil.isNetworkConnected()) {
			AppErrorManager.getInstance().setLastError(5600);
			return false;
		}
		if ((null == localDevice) || (null == localChannel)) {
			AppErrorManager.getInstance().setLastError(5606);
			return false;
		}
		if (null == localChannel.streamConfig) {
			AppErrorManager.getInstance().setLastError(5606);
			return false;
		}
		final StreamConfig streamConfig = localChannel.streamConfig;
		final ChannelAbility channelAbility = localChannel.ability;
		// Marks the ability stale before the query that refreshes it, so abilityReady below
		// reflects a fresh read rather than an earlier one.
		streamConfig.setNeedtoUpdateAbility();
		streamConfig.isSupportSubStream();// called only to refresh the ability
		// If the ability is still not ready after the refresh, the StreamConfig's own last error
		// is forwarded instead of a local code.
		if (!localChannel.ability.abilityReady) {
			AppErrorManager.getInstance().setLastError(streamConfig.getLastError());
			return false;
		}
		// Argument 0 fills the main stream resolutions and argument 1 the sub stream ones.
		channelAbility.setMainResolutions(streamConfig.getSupportedResolutions(0));
	
		channelAbility.setSubResolutions(streamConfig.getSupportedResolutions(1));
	
		// This flag is what setStreamType consults before allowing a switch to the sub stream.
		channelAbility.subStreamSupported = streamConfig.isSupportSubStream();
		return true;
	}

	@Override
	public final boolean setStreamType(BaseChannel channel, int streamType) {
		if (!NetStatusUtil.isNetworkConnected()) {
			AppErrorManager.getInstance().setLastError(5600);
			return false;
		}
		if (null == channel) {
			AppErrorManager.getInstance().setLastError(5606);
			return false;
		}
		// Requesting the type that is already set fails with 5606 instead of succeeding as a
		// no-op.
		if (channel.streamType == streamType) {
			AppErrorManager.getInstance().setLastError(5606);
			return false;
		}
		if (channel instanceof LocalChannel) {
			// 1: sub stream
			if (1 == streamType) {
				final LocalChannel localChannel = (LocalChannel) channel;
				// A switch to the sub stream needs both the ability flag and the channel not
				// reporting the sub stream unavailable; other stream types skip this check.
				if (!localChannel.ability.subStreamSupported || localChannel.isSubStreamUnavailable()) {
					AppErrorManager.getInstance().setLastError(5606);
					return false;
				}
			}
		}

		// Both the current and the saved type are updated before the channel is stored through
		// LocalDeviceManager.
		channel.streamType = streamType;
		channel.savedStreamType = streamType;

		LocalDeviceManager.getInstance().updateChannel((LocalChannel) channel);
		return true;
	}

	@Override
	public final boolean loadStreamConfig(LocalChannel localChannel) {
		if (!NetStatusUtil.isNetworkConnected()) {
			AppErrorManager.getInstance().setLastError(5600);
			return false;
		}
		if ((null == localChannel) || (null == localChannel.streamConfig)) {
			AppErrorManager.getInstance().setLastError(5606);
			return false;
		}
		if (!localChannel.ability.abilityReady) {
			AppErrorManager.getInstance().setLastError(5607);
			return false;
		}
		// The flag is cleared first so a true value left over from an earlier load cannot let the
		// check below pass.
		localChannel.streamParameterInfo.parameterLoaded = false;
		LogUtil.printInfo(TAG,TAG+" streamConfig 1 : "+localChannel.streamParameterInfo.parameterLoaded);
		final StreamPara streamPara = localChannel.streamConfig.getStreamParameter();
		LogUtil.printInfo(TAG,TAG+" streamConfig 3 : "+localChannel.streamParameterInfo.parameterLoaded);
		// Success needs both the loaded flag and a non-null parameter object; the parameters are
		// then mapped onto the channel's parameter info using its ability.
		if (localChannel.streamParameterInfo.parameterLoaded && (null != streamPara)) {
			localChannel.streamParameterInfo.applyStreamParameter(streamPara, localChannel.ability);
			return true;
		}
		AppErrorManager.getInstance().setLastError(localChannel.streamConfig.getLastError());
		return false;
	}

	@Override
	public final boolean saveStreamConfig(LocalChannel channel) {
		if (!NetStatusUtil.isNetworkConnected()) {
			AppErrorManager.getInstance().setLastError(5600);
			return false;
		}
		if ((null == channel) || (null == channel.streamConfig)) {
			AppErrorManager.getInstance().setLastError(5606);
			return false;
		}
		if (!channel.ability.abilityReady) {
			AppErrorManager.getInstance().setLastError(5607);
			return false;
		}
		// Writes the channel's edited parameter info back to the device; a failure forwards the
		// StreamConfig's last error.
		if (!channel.streamConfig.setStreamParameter(channel.streamParameterInfo.streamParameter)) {
			AppErrorManager.getInstance().setLastError(channel.streamConfig.getLastError());
			return false;
		}
		return true;
	}
}
