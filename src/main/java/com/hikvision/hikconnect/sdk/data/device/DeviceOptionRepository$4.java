/*
 * Reads the speaker volume of a device on channel 1 through the data source's getSpeakerVolume
 * call, wrapped in a request object. fetchSpeakerVolume performs the remote read. The local-named
 * paths and remoteLocal hand its result to the base class's wrap. awaitSpeakerVolume and
 * asyncRemote route through the base remote() instead. Asynchronous variants execute on mExecutor
 * and deliver the result or a YSNetSDKException to the listener via runOnUiThread.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.DeviceOptionRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.SpeakerVolumeGetRes;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

final class DeviceOptionRepository$4 extends BaseDataRequest {
	final String deviceId;
	final int channel;

	DeviceOptionRepository$4(final String deviceId) {
		super();
		this.deviceId = deviceId;
		// The channel is not a parameter and is always 1 for this request.
		this.channel = 1;
	}

	@Override
	public final Object localRemote() throws Throwable {
		// localRemote and get share loadSpeakerVolumeLocal, which fetches from the device and
		// wraps the result. No separate local source is read here.
		return this.loadSpeakerVolumeLocal();
	}

	@Override
	public final Object rawRemote(final Object o) throws Throwable {
		// The passed object is ignored, and the read uses only deviceId and channel.
		return this.fetchSpeakerVolume();
	}

	protected final SpeakerVolumeGetRes fetchSpeakerVolume() throws YSNetSDKException {
		// A new data source wraps the repository instance on every call. The response comes back
		// unchanged and may be null.
		return new DeviceOptionRemoteDataSource(DeviceOptionRepository.getInstance()).getSpeakerVolume(this.deviceId, this.channel);
	}

	private SpeakerVolumeGetRes loadSpeakerVolumeLocal() throws YSNetSDKException {
		final SpeakerVolumeGetRes fetchSpeakerVolume = this.fetchSpeakerVolume();
		// The null and non-null branches both return wrap of the same value, so null is still
		// passed to wrap.
		if (fetchSpeakerVolume != null) {
			return (SpeakerVolumeGetRes)this.wrap(fetchSpeakerVolume);
		}
		return (SpeakerVolumeGetRes)this.wrap(fetchSpeakerVolume);
	}

	/**
	 * Keeps YSNetSDKException, RuntimeException and Error as thrown. Any other checked throwable
	 * from super.remote() is rewrapped as a RuntimeException so callers handle only
	 * YSNetSDKException.
	 */
	public final SpeakerVolumeGetRes awaitSpeakerVolume() throws YSNetSDKException {
		try {
			return (SpeakerVolumeGetRes)super.remote();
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
					// Runs on the executor. The volume is held in a final local so the UI-thread
					// runnable can capture it.
					final SpeakerVolumeGetRes speakerVolumeGetRes = DeviceOptionRepository$4.this.awaitSpeakerVolume();
					if (asyncListener != null) {
						DeviceOptionRepository$4.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								asyncListener.onResult(speakerVolumeGetRes, From.REMOTE);
							}
						});
					}
				} catch (final YSNetSDKException ex) {
					// Only YSNetSDKException is forwarded to onError. Other exceptions escape the
					// task and the listener is never called.
					if (asyncListener != null) {
						DeviceOptionRepository$4.this.runOnUiThread(new Runnable() {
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
					final SpeakerVolumeGetRes fetchSpeakerVolume = DeviceOptionRepository$4.this.fetchSpeakerVolume();
					// Both branches post wrap(response) with From.REMOTE, and wrap is evaluated on
					// the UI thread.
					if (fetchSpeakerVolume != null) {
						if (asyncListener != null) {
							DeviceOptionRepository$4.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									asyncListener.onResult(DeviceOptionRepository$4.this.wrap(fetchSpeakerVolume), From.REMOTE);
								}
							});
						}
					}
					else if (asyncListener != null) {
						DeviceOptionRepository$4.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								asyncListener.onResult(DeviceOptionRepository$4.this.wrap(fetchSpeakerVolume), From.REMOTE);
							}
						});
					}
				} catch (final YSNetSDKException ex) {
					if (asyncListener != null) {
						DeviceOptionRepository$4.this.runOnUiThread(new Runnable() {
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
					final SpeakerVolumeGetRes speakerVolumeGetRes = DeviceOptionRepository$4.this.fetchSpeakerVolume();
					if (asyncFlowListener != null) {
						DeviceOptionRepository$4.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A null listener means the read still happens but nothing is
								// posted.
								asyncFlowListener.onRemote(DeviceOptionRepository$4.this.wrap(speakerVolumeGetRes));
							}
						});
					}
				} catch (final YSNetSDKException ex) {
					if (asyncFlowListener != null) {
						DeviceOptionRepository$4.this.runOnUiThread(new Runnable() {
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
		return (SpeakerVolumeGetRes)super.remote();
	}

	@Override
	public final Object get() throws Throwable {
		return this.loadSpeakerVolumeLocal();
	}

	@Override
	public final Object remoteLocal() throws Throwable {
		// Wraps the fetched volume immediately, skipping the null check used by
		// loadSpeakerVolumeLocal.
		return (SpeakerVolumeGetRes)this.wrap(this.fetchSpeakerVolume());
	}
}
