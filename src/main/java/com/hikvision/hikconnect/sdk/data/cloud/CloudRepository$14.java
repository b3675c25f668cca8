/*
 * Fetches the face library list for a device channel from the server, narrowed by the name field,
 * through fetchCloudFaces. No local data is read or written. get, localRemote and remoteLocal each
 * return wrap of one remote fetch, and rawRemote ignores its argument and fetches again. The
 * asynchronous overloads run the fetch inside mExecutor and post onResult or onRemote, or onError
 * with the caught exception, through runOnUiThread. The creator must assign serialNo, channelNo
 * and name first.
 */
package com.hikvision.hikconnect.sdk.data.cloud;

import com.hikvision.hikconnect.sdk.cloud.CloudFace;
import com.hikvision.hikconnect.sdk.data.cloud.impl.CloudRemoteDataSource;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

import java.util.List;

/**
 * 获取人脸库列表
 */
final class CloudRepository$14 extends BaseDataRequest<List<CloudFace>, Exception, Exception> {

    /**
     * Arguments for fetchCloudFaces. Nothing in this class assigns them.
     */
    String serialNo;
    int channelNo;
	String name;

    @Override
    public final List<CloudFace> localRemote() throws Exception {
        return loadCloudFaces();
    }

    /**
     * The response argument is not used; every call makes a new remote fetch.
     */
    @Override
    public final List<CloudFace> rawRemote(List<CloudFace> response) throws Throwable {
        return fetchCloudFaces();
    }

    /**
     * Returns the list from the data source unchanged, null included, with no save step.
     */
    protected final List<CloudFace> fetchCloudFaces() throws Exception {
        CloudRemoteDataSource remoteDataSource = new CloudRemoteDataSource(CloudRepository.getInstance());
		List<CloudFace> labelVideos = remoteDataSource.fetchCloudFaces(serialNo, channelNo, name);
		return labelVideos;
    }

    /**
     * Null, empty and filled lists all end in wrap of the same value, so callers of get() must
     * handle a null or empty result themselves.
     */
    private List<CloudFace> loadCloudFaces() throws Exception {
		List<CloudFace> cloudFaces = fetchCloudFaces();
		if (cloudFaces != null && cloudFaces.size() > 0) {
			return wrap(cloudFaces);
		} else {
			return wrap(cloudFaces);
		}
	}

    /**
     * Base class remote() used by asyncRemote. Its value reaches the listener unwrapped.
     */
    public final List<CloudFace> getRemoteCloudFaces() throws Exception {
        return super.remote();
    }

    @Override
    public final void asyncRemote(final AsyncListener<List<CloudFace>, Exception> listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Delivered as returned, tagged From.REMOTE. A thrown exception is caught
                    // below and posted to onError.
                    final List<CloudFace> list = getRemoteCloudFaces();
                    if (listener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(list, From.REMOTE);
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
    public final void asyncGet(final AsyncListener<List<CloudFace>, Exception> listener) {
        // The fetch runs in the mExecutor task and only the callbacks go through runOnUiThread.
        // Both branches post wrap(cloudFaces) as From.REMOTE.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<CloudFace> cloudFaces = fetchCloudFaces();
                    if (cloudFaces != null && cloudFaces.size() > 0) {
                        if (listener != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onResult(wrap(cloudFaces), From.REMOTE);
                                }
                            });
                        }
                    } else {
                        if (listener != null) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									listener.onResult(wrap(cloudFaces), From.REMOTE);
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
    public final void asyncGet(final AsyncFlowListener<List<CloudFace>, Exception> listener) {
        // Flow variant: onRemote only, because there is no local step to report.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<CloudFace> listCloudFaces = fetchCloudFaces();
                    if (listener != null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listener.onRemote(wrap(listCloudFaces));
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
    public final List<CloudFace> remote() throws Exception {
        return super.remote();
    }

	@Override
	public final List<CloudFace> get() throws Exception {
		return loadCloudFaces();
	}

	@Override
	public final List<CloudFace> remoteLocal() throws Exception {
		// Same single fetch and wrap as get().
		List<CloudFace> cloudFaces = fetchCloudFaces();
		if (cloudFaces != null) {
			cloudFaces.size();
		}
		return wrap(cloudFaces);
	}
}
