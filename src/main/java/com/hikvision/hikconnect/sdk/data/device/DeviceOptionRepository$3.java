/*
 * Fetches an ISAPI response for a device and channel through the data source's controlAlarm call,
 * wrapped in a request object with blocking and asynchronous entry points. fetchNormalIsapi does
 * the network call. The get, localRemote and remoteLocal paths pass its result through the base
 * class's wrap. awaitNormalIsapi and asyncRemote instead go through the base remote(). The
 * asynchronous methods run on mExecutor and post the outcome to the listener with runOnUiThread.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.DeviceOptionRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.NormalIsapiRes;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

final class DeviceOptionRepository$3 extends BaseDataRequest {
	/**
	 * No constructor sets these fields here. fetchNormalIsapi sends whatever values they hold when
	 * it runs, which are 0 and null if never assigned.
	 */
	int channel;
	String deviceId;

	@Override
	public final Object localRemote() throws Throwable {
		return this.loadNormalIsapiLocal();
	}

	@Override
	public final Object rawRemote(final Object o) throws Throwable {
		return this.fetchNormalIsapi();
	}

	protected final NormalIsapiRes fetchNormalIsapi() throws YSNetSDKException {
		// Each call creates a new data source around the repository instance and returns the
		// response unchanged, possibly null.
		return new DeviceOptionRemoteDataSource(DeviceOptionRepository.getInstance()).controlAlarm(this.deviceId, this.channel);
	}

	private NormalIsapiRes loadNormalIsapiLocal() throws YSNetSDKException {
		final NormalIsapiRes fetchNormalIsapi = this.fetchNormalIsapi();
		// Both branches return wrap of the same value, so a null response is wrapped too rather
		// than returned early.
		if (fetchNormalIsapi != null) {
			return (NormalIsapiRes)this.wrap(fetchNormalIsapi);
		}
		return (NormalIsapiRes)this.wrap(fetchNormalIsapi);
	}

	/**
	 * Narrows the checked surface to YSNetSDKException by rethrowing it, runtime exceptions and
	 * errors as they are. Any other checked throwable from the base remote() becomes a
	 * RuntimeException.
	 */
	public final NormalIsapiRes awaitNormalIsapi() throws YSNetSDKException {
		try {
			return (NormalIsapiRes)super.remote();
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
					// Runs on the executor thread. The result is held in a final local so the
					// UI-thread runnable can read it.
					final NormalIsapiRes normalIsapiRes = DeviceOptionRepository$3.this.awaitNormalIsapi();
					if (asyncListener != null) {
						DeviceOptionRepository$3.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								asyncListener.onResult(normalIsapiRes, From.REMOTE);
							}
						});
					}
				} catch (final YSNetSDKException ex) {
					// Only YSNetSDKException reaches the listener. Any other exception ends the
					// task with no callback.
					if (asyncListener != null) {
						DeviceOptionRepository$3.this.runOnUiThread(new Runnable() {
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
					final NormalIsapiRes fetchNormalIsapi = DeviceOptionRepository$3.this.fetchNormalIsapi();
					// Either branch delivers wrap(response) tagged From.REMOTE. Here wrap runs on
					// the UI thread, not on the executor.
					if (fetchNormalIsapi != null) {
						if (asyncListener != null) {
							DeviceOptionRepository$3.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									asyncListener.onResult(DeviceOptionRepository$3.this.wrap(fetchNormalIsapi), From.REMOTE);
								}
							});
						}
					}
					else if (asyncListener != null) {
						DeviceOptionRepository$3.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								asyncListener.onResult(DeviceOptionRepository$3.this.wrap(fetchNormalIsapi), From.REMOTE);
							}
						});
					}
				} catch (final YSNetSDKException ex) {
					if (asyncListener != null) {
						DeviceOptionRepository$3.this.runOnUiThread(new Runnable() {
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
					final NormalIsapiRes normalIsapiRes = DeviceOptionRepository$3.this.fetchNormalIsapi();
					if (asyncFlowListener != null) {
						DeviceOptionRepository$3.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The flow listener gets the wrapped value through onRemote only,
								// even if it is null.
								asyncFlowListener.onRemote(DeviceOptionRepository$3.this.wrap(normalIsapiRes));
							}
						});
					}
				} catch (final YSNetSDKException ex) {
					if (asyncFlowListener != null) {
						DeviceOptionRepository$3.this.runOnUiThread(new Runnable() {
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
		return (NormalIsapiRes)super.remote();
	}

	@Override
	public final Object get() throws Throwable {
		return this.loadNormalIsapiLocal();
	}

	@Override
	public final Object remoteLocal() throws Throwable {
		// Wraps the fetched value directly, without the null test that loadNormalIsapiLocal
		// performs.
		return (NormalIsapiRes)this.wrap(this.fetchNormalIsapi());
	}
}
