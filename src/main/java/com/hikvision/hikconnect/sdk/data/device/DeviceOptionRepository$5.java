/*
 * Calls the data source's setSpeakerVolume for one device and returns the ISAPI response, wrapped
 * in a request object with blocking and asynchronous entry points. fetchNormalIsapiExt does the
 * remote call. The get, localRemote and remoteLocal paths pass its result through the base class's
 * wrap. awaitNormalIsapiExt and asyncRemote use the base remote(). Async methods run on mExecutor
 * and return the response or a YSNetSDKException to the listener on the UI thread.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.DeviceOptionRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.NormalIsapiRes;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

final class DeviceOptionRepository$5 extends BaseDataRequest {
	final String deviceId;
	final int channel;
	/**
	 * Holds the third argument passed to setSpeakerVolume. The constructor always sets it to 1.
	 */
	final int index;

	DeviceOptionRepository$5(final String deviceId, final int channel) {
		super();
		this.deviceId = deviceId;
		// The constructor's second argument is stored as channel, and the value forwarded as index
		// stays 1 regardless.
		this.channel = channel;
		this.index = 1;
	}

	@Override
	public final Object localRemote() throws Throwable {
		return this.loadNormalIsapiExtLocal();
	}

	@Override
	public final Object rawRemote(final Object o) throws Throwable {
		// The argument is ignored, and only the three constructor-set fields shape the request.
		return this.fetchNormalIsapiExt();
	}

	protected final NormalIsapiRes fetchNormalIsapiExt() throws YSNetSDKException {
		// A fresh data source is created per call. For example, new DeviceOptionRepository$5(id,
		// 3) sends setSpeakerVolume(id, 3, 1).
		return new DeviceOptionRemoteDataSource(DeviceOptionRepository.getInstance()).setSpeakerVolume(this.deviceId, this.channel, this.index);
	}

	private NormalIsapiRes loadNormalIsapiExtLocal() throws YSNetSDKException {
		final NormalIsapiRes fetchNormalIsapiExt = this.fetchNormalIsapiExt();
		// Both branches wrap the same response, so a null result is still handed to wrap.
		if (fetchNormalIsapiExt != null) {
			return (NormalIsapiRes)this.wrap(fetchNormalIsapiExt);
		}
		return (NormalIsapiRes)this.wrap(fetchNormalIsapiExt);
	}

	/**
	 * The multi-catch rethrows runtime exceptions and errors unchanged alongside
	 * YSNetSDKException. Any other checked throwable is wrapped in a RuntimeException.
	 */
	public final NormalIsapiRes awaitNormalIsapiExt() throws YSNetSDKException {
		try {
			return (NormalIsapiRes)super.remote();
		} catch (final YSNetSDKException ex) {
			throw ex;
		} catch (final RuntimeException | Error ex) {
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
					// Executes on the executor thread. The response is kept in a final local for
					// the UI-thread callback.
					final NormalIsapiRes normalIsapiRes = DeviceOptionRepository$5.this.awaitNormalIsapiExt();
					if (asyncListener != null) {
						DeviceOptionRepository$5.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								asyncListener.onResult(normalIsapiRes, From.REMOTE);
							}
						});
					}
				} catch (final YSNetSDKException ex) {
					// Only YSNetSDKException is reported. Other exceptions terminate the task
					// without notifying the listener.
					if (asyncListener != null) {
						DeviceOptionRepository$5.this.runOnUiThread(new Runnable() {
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
					final NormalIsapiRes fetchNormalIsapiExt = DeviceOptionRepository$5.this.fetchNormalIsapiExt();
					// Either branch posts wrap(response) as a From.REMOTE result, and wrap runs on
					// the UI thread.
					if (fetchNormalIsapiExt != null) {
						if (asyncListener != null) {
							DeviceOptionRepository$5.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									asyncListener.onResult(DeviceOptionRepository$5.this.wrap(fetchNormalIsapiExt), From.REMOTE);
								}
							});
						}
					}
					else if (asyncListener != null) {
						DeviceOptionRepository$5.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								asyncListener.onResult(DeviceOptionRepository$5.this.wrap(fetchNormalIsapiExt), From.REMOTE);
							}
						});
					}
				} catch (final YSNetSDKException ex) {
					if (asyncListener != null) {
						DeviceOptionRepository$5.this.runOnUiThread(new Runnable() {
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
					final NormalIsapiRes normalIsapiRes = DeviceOptionRepository$5.this.fetchNormalIsapiExt();
					if (asyncFlowListener != null) {
						DeviceOptionRepository$5.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The flow listener receives only onRemote, with the wrapped
								// response, which may wrap null.
								asyncFlowListener.onRemote(DeviceOptionRepository$5.this.wrap(normalIsapiRes));
							}
						});
					}
				} catch (final YSNetSDKException ex) {
					if (asyncFlowListener != null) {
						DeviceOptionRepository$5.this.runOnUiThread(new Runnable() {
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
		return this.loadNormalIsapiExtLocal();
	}

	@Override
	public final Object remoteLocal() throws Throwable {
		// Wraps the call's response directly, without the null test in loadNormalIsapiExtLocal.
		return (NormalIsapiRes)this.wrap(this.fetchNormalIsapiExt());
	}
}
