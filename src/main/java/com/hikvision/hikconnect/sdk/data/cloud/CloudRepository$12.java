/*
 * Looks up activation information for a device channel on the server, keyed by serialNo,
 * channelNo, pageNo and key, and returns the activateInfo object from the response. The
 * synchronous entry points (get, localRemote and remoteLocal) each call fetchActivateInfo once and
 * pass the result through wrap. No local storage is read or written. The asynchronous overloads
 * run the same fetch inside mExecutor and report the result, tagged From.REMOTE, or the caught
 * exception through runOnUiThread. The creator must assign the four fields before any call.
 */
package com.hikvision.hikconnect.sdk.data.cloud;

import com.hikvision.hikconnect.sdk.cloud.CloudActivateInfo;
import com.hikvision.hikconnect.sdk.data.cloud.impl.CloudRemoteDataSource;
import com.hikvision.hikconnect.sdk.restful.model.cloudmgr.CloudActivateResp;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

/**
 * 查询云活动激活信息
 */
final class CloudRepository$12 extends BaseDataRequest<CloudActivateInfo, Exception, Exception> {

    /**
     * Request parameters. Nothing here assigns them, so a key that was never set stays null and is
     * sent to the server call as null.
     */
    String serialNo;
    int channelNo;
	int pageNo;
	String key;

    @Override
    public final CloudActivateInfo localRemote() throws Exception {
        return loadActivateInfo();
    }

    @Override
    public final CloudActivateInfo rawRemote(CloudActivateInfo response) throws Throwable {
        return fetchActivateInfo();
    }

    /**
     * Reads the activateInfo field from the response. A response without it yields null, which
     * callers still wrap and deliver as a normal result rather than as an error.
     */
    protected final CloudActivateInfo fetchActivateInfo() throws Exception {
        CloudRemoteDataSource remoteDataSource = new CloudRemoteDataSource(CloudRepository.getInstance());
		CloudActivateResp cloudActivateResp = remoteDataSource.cloudApi.getCloudActivityActivate(serialNo, channelNo, pageNo,  key).execute();
		CloudActivateInfo cloudActivateInfo = cloudActivateResp.activateInfo;
		return cloudActivateInfo;
    }

    /**
     * Both branches return wrap of the same value, so a null activation info is handled exactly
     * like a present one.
     */
    private CloudActivateInfo loadActivateInfo() throws Exception {
		CloudActivateInfo cloudActivateInfo = fetchActivateInfo();
		if (cloudActivateInfo != null) {
			return wrap(cloudActivateInfo);
		} else {
			return wrap(cloudActivateInfo);
		}
	}

    /**
     * Calls the base class remote(), which asyncRemote uses. Its result goes to onResult without
     * another wrap.
     */
    public final CloudActivateInfo getRemoteActivateInfo() throws Exception {
        return super.remote();
    }

    @Override
    public final void asyncRemote(final AsyncListener<CloudActivateInfo, Exception> listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The result of the base remote() goes to onResult unwrapped, tagged
                    // From.REMOTE.
                    final CloudActivateInfo ActivateInfo = getRemoteActivateInfo();
                    if (listener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(ActivateInfo, From.REMOTE);
                            }
                        });
                    }
                } catch (final Exception e) {
                    if (listener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(e);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public final void asyncGet(final AsyncListener<CloudActivateInfo, Exception> listener) {
        // The null check below only chooses which of two identical callbacks to post. In either
        // case the listener receives wrap(activateInfoInfo) with From.REMOTE.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final CloudActivateInfo activateInfoInfo = fetchActivateInfo();
                    if (activateInfoInfo != null) {
                        if (listener != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onResult(wrap(activateInfoInfo), From.REMOTE);
                                }
                            });
                        }
                    } else {
                        if (listener != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onResult(wrap(activateInfoInfo), From.REMOTE);
                                }
                            });
                        }
                    }
                } catch (final Exception e) {
                    if (listener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(e);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public final void asyncGet(final AsyncFlowListener<CloudActivateInfo, Exception> listener) {
        // Flow listener variant: a single onRemote callback, or onError if the server call throws.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final CloudActivateInfo activateInfo = fetchActivateInfo();
                    if (listener != null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listener.onRemote(wrap(activateInfo));
							}
						});
					}
				} catch (final Exception e) {
					if (listener != null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listener.onError(e);
							}
						});
					}
				}
			}
        });
    }

    @Override
    public final CloudActivateInfo remote() throws Exception {
        return super.remote();
    }

	@Override
	public final CloudActivateInfo get() throws Exception {
		return loadActivateInfo();
	}

	@Override
	public final CloudActivateInfo remoteLocal() throws Exception {
		// remoteLocal fetches once and wraps the result. There is no local fallback.
		CloudActivateInfo cloudActivateInfo = fetchActivateInfo();
		return wrap(cloudActivateInfo);
	}
}
