/*
 * Retrieves the ring or talk volume of a device on channel 1 via the data source's
 * getRingTalkVolume call, as a request object. fetchRingTalkVolume performs the remote read. The
 * local-named paths and remoteLocal pass its result to the base class's wrap. awaitRingTalkVolume
 * and asyncRemote call the base remote() instead. Asynchronous variants run on mExecutor and hand
 * either the volume or a YSNetSDKException to the listener through runOnUiThread.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.DeviceOptionRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.RingTalkVolumeGetRes;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

final class DeviceOptionRepository$6 extends BaseDataRequest {
	final String deviceId;
	final int channel;

	DeviceOptionRepository$6(final String deviceId) {
		super();
		this.deviceId = deviceId;
		// Only the device id comes from the caller. The channel is always 1.
		this.channel = 1;
	}

	@Override
	public final Object localRemote() throws Throwable {
		// localRemote and get both fetch from the device through loadRingTalkVolumeLocal and wrap
		// the result. Nothing local is consulted in this class.
		return this.loadRingTalkVolumeLocal();
	}

	@Override
	public final Object rawRemote(final Object o) throws Throwable {
		// Ignores its argument, and the read depends only on deviceId and channel.
		return this.fetchRingTalkVolume();
	}

	protected final RingTalkVolumeGetRes fetchRingTalkVolume() throws YSNetSDKException {
		// A new data source built on the repository instance serves each call. The response is
		// returned as is, null included.
		return new DeviceOptionRemoteDataSource(DeviceOptionRepository.getInstance()).getRingTalkVolume(this.deviceId, this.channel);
	}

	private RingTalkVolumeGetRes loadRingTalkVolumeLocal() throws YSNetSDKException {
		final RingTalkVolumeGetRes fetchRingTalkVolume = this.fetchRingTalkVolume();
		// Both branches return wrap of the same object, so a null response is also passed through
		// wrap.
		if (fetchRingTalkVolume != null) {
			return (RingTalkVolumeGetRes)this.wrap(fetchRingTalkVolume);
		}
		return (RingTalkVolumeGetRes)this.wrap(fetchRingTalkVolume);
	}

	/**
	 * Leaves YSNetSDKException, RuntimeException and Error untouched. Any other checked throwable
	 * from the base remote() is rewrapped as a RuntimeException so only YSNetSDKException is
	 * declared.
	 */
	public final RingTalkVolumeGetRes awaitRingTalkVolume() throws YSNetSDKException {
		try {
			return (RingTalkVolumeGetRes)super.remote();
		} catch (final YSNetSDKException e) {
			throw e;
		} catch (final RuntimeException e) {
			throw e;
		} catch (final Error e) {
			throw e;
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
					// Blocks on the executor thread, not the caller's. The result goes into a
					// final local for the UI-thread runnable.
					final RingTalkVolumeGetRes ringTalkVolumeGetRes = DeviceOptionRepository$6.this.awaitRingTalkVolume();
					if (asyncListener != null) {
						DeviceOptionRepository$6.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								asyncListener.onResult(ringTalkVolumeGetRes, From.REMOTE);
							}
						});
					}
				} catch (final YSNetSDKException ex) {
					// Only YSNetSDKException triggers onError. Any other exception leaves the task
					// without a callback.
					if (asyncListener != null) {
						DeviceOptionRepository$6.this.runOnUiThread(new Runnable() {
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
					final RingTalkVolumeGetRes fetchRingTalkVolume = DeviceOptionRepository$6.this.fetchRingTalkVolume();
					// The listener gets wrap(response) tagged From.REMOTE on either branch, with
					// wrap evaluated on the UI thread.
					if (fetchRingTalkVolume != null) {
						if (asyncListener != null) {
							DeviceOptionRepository$6.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									asyncListener.onResult(DeviceOptionRepository$6.this.wrap(fetchRingTalkVolume), From.REMOTE);
								}
							});
						}
					}
					else if (asyncListener != null) {
						DeviceOptionRepository$6.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								asyncListener.onResult(DeviceOptionRepository$6.this.wrap(fetchRingTalkVolume), From.REMOTE);
							}
						});
					}
				} catch (final YSNetSDKException ex) {
					if (asyncListener != null) {
						DeviceOptionRepository$6.this.runOnUiThread(new Runnable() {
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
					final RingTalkVolumeGetRes ringTalkVolumeGetRes = DeviceOptionRepository$6.this.fetchRingTalkVolume();
					if (asyncFlowListener != null) {
						DeviceOptionRepository$6.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Delivery goes through onRemote alone. A null flow listener still
								// lets the read run.
								asyncFlowListener.onRemote(DeviceOptionRepository$6.this.wrap(ringTalkVolumeGetRes));
							}
						});
					}
				} catch (final YSNetSDKException ex) {
					if (asyncFlowListener != null) {
						DeviceOptionRepository$6.this.runOnUiThread(new Runnable() {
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
		return (RingTalkVolumeGetRes)super.remote();
	}

	@Override
	public final Object get() throws Throwable {
		return this.loadRingTalkVolumeLocal();
	}

	@Override
	public final Object remoteLocal() throws Throwable {
		// Wraps the fetched volume straight away, without the null test that
		// loadRingTalkVolumeLocal performs.
		return (RingTalkVolumeGetRes)this.wrap(this.fetchRingTalkVolume());
	}
}
