/*
 * Sends one alarm-light brightness value to a device on channel 1 through a request object whose
 * blocking and asynchronous entry points all end in the same remote write.
 * setAlarmLightBrightnessRemote builds a data source around the repository instance, executes the
 * API call and returns Null.INSTANCE as a placeholder result. The async variants run that write on
 * mExecutor. They report success or a YSNetSDKException to the listener through runOnUiThread.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.DeviceOptionRemoteDataSource;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;
import com.ys.ezdatasource.Null;

final class DeviceOptionRepository$22 extends BaseDataRequest {
	final int brightness;
	final String deviceId;
	final int channel;

	DeviceOptionRepository$22(final String deviceId, final int brightness) {
		super();
		this.deviceId = deviceId;
		// The channel is fixed at 1 and is not a constructor argument, so every instance targets
		// channel 1.
		this.channel = 1;
		this.brightness = brightness;
	}

	@Override
	public final Object localRemote() throws Throwable {
		// This path performs the same remote write and reads no cached value.
		return this.runSetAlarmLightBrightnessLocal();
	}

	@Override
	public final Object rawRemote(final Object o) throws Throwable {
		// The argument is ignored, so the outcome depends only on the fields set in the
		// constructor.
		return this.setAlarmLightBrightnessRemote();
	}

	protected final Null setAlarmLightBrightnessRemote() throws YSNetSDKException {
		// A new data source is built on every call, and the value returned by execute() is
		// discarded. Success shows only as the absence of an exception.
		new DeviceOptionRemoteDataSource(DeviceOptionRepository.getInstance()).api.setAlarmLightBrightness(this.deviceId, this.channel, this.brightness).execute();
		return Null.INSTANCE;
	}

	private Null runSetAlarmLightBrightnessLocal() throws YSNetSDKException {
		this.setAlarmLightBrightnessRemote();
		return Null.INSTANCE;
	}

	/**
	 * Narrows the base remote() to YSNetSDKException. That exception, runtime exceptions and
	 * errors pass through unchanged, and any other checked throwable is wrapped in a
	 * RuntimeException.
	 */
	public final Null awaitRemote() throws YSNetSDKException {
		try {
			return (Null)super.remote();
		} catch (final YSNetSDKException ex) {
			throw ex;
		} catch (final RuntimeException ex) {
			throw ex;
		} catch (final Error ex) {
			throw ex;
		} catch (final Throwable t) {
			throw new RuntimeException(t);
		}
	}

	@Override
	public final void asyncRemote(final AsyncListener asyncListener) {
		this.mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Only YSNetSDKException is caught below. A RuntimeException from awaitRemote
					// escapes the executor task, and the listener gets no callback.
					DeviceOptionRepository$22.this.awaitRemote();
					// With a null listener the write still runs and only the notification is
					// skipped.
					if (asyncListener != null) {
						DeviceOptionRepository$22.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								asyncListener.onResult(Null.INSTANCE, From.REMOTE);
							}
						});
					}
				} catch (final YSNetSDKException ex) {
					if (asyncListener != null) {
						DeviceOptionRepository$22.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								asyncListener.onError(ex);
							}
						});
					}
				}
			}
		});
	}

	@Override
	public final void asyncGet(final AsyncListener asyncListener) {
		this.mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Unlike asyncRemote, this calls the write directly instead of going through
					// the base remote().
					DeviceOptionRepository$22.this.setAlarmLightBrightnessRemote();
					if (asyncListener != null) {
						DeviceOptionRepository$22.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								asyncListener.onResult(Null.INSTANCE, From.REMOTE);
							}
						});
					}
				} catch (final YSNetSDKException ex) {
					if (asyncListener != null) {
						DeviceOptionRepository$22.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								asyncListener.onError(ex);
							}
						});
					}
				}
			}
		});
	}

	@Override
	public final void asyncGet(final AsyncFlowListener asyncFlowListener) {
		this.mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					DeviceOptionRepository$22.this.setAlarmLightBrightnessRemote();
					if (asyncFlowListener != null) {
						DeviceOptionRepository$22.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								asyncFlowListener.onRemote(Null.INSTANCE);
							}
						});
					}
				} catch (final YSNetSDKException ex) {
					if (asyncFlowListener != null) {
						DeviceOptionRepository$22.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								asyncFlowListener.onError(ex);
							}
						});
					}
				}
			}
		});
	}

	@Override
	public final Object remote() throws Throwable {
		return (Null)super.remote();
	}

	@Override
	public final Object get() throws Throwable {
		return this.runSetAlarmLightBrightnessLocal();
	}

	@Override
	public final Object remoteLocal() throws Throwable {
		// Does the same work as get() and returns the placeholder without wrapping.
		this.setAlarmLightBrightnessRemote();
		return Null.INSTANCE;
	}
}
