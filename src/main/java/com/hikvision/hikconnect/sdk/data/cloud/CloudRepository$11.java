/*
 * Fetches one page of cloud videos that carry a given label for a device channel. Every entry
 * point is routed to fetchCloudFiles and its single call to fetchLabelVideos on a new
 * CloudRemoteDataSource. Nothing is cached or read locally: get, localRemote and remoteLocal all
 * return the remote list through wrap. The asynchronous overloads run the same call inside
 * mExecutor and post the result or the exception through runOnUiThread. The creator must set
 * serialNo, channelNo, pageNo and labelId beforehand.
 */
package com.hikvision.hikconnect.sdk.data.cloud;

import com.hikvision.hikconnect.sdk.cloud.CloudFile;
import com.hikvision.hikconnect.sdk.data.cloud.impl.CloudRemoteDataSource;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

import java.util.List;

/**
 * 从远端获取视频列表
 */
final class CloudRepository$11 extends BaseDataRequest<List<CloudFile>, Exception, Exception> {

    /**
     * Query parameters passed unchanged to fetchLabelVideos. No code in this class assigns them.
     */
    String serialNo;
    int channelNo;
	int pageNo;
	String labelId;

    @Override
    public final List<CloudFile> localRemote() throws Exception {
        return loadCloudFiles();
    }

    @Override
    public final List<CloudFile> rawRemote(List<CloudFile> response) throws Throwable {
        return fetchCloudFiles();
    }

    /**
     * Returns whatever fetchLabelVideos gives, null included. There is no patching of entries and
     * no local save here.
     */
    protected final List<CloudFile> fetchCloudFiles() throws Exception {
        CloudRemoteDataSource remoteDataSource = new CloudRemoteDataSource(CloudRepository.getInstance());
		List<CloudFile> labelVideos = remoteDataSource.fetchLabelVideos(serialNo, channelNo, pageNo, labelId);
		return labelVideos;
    }

    private List<CloudFile> loadCloudFiles() throws Exception {
        return wrap(fetchCloudFiles());
    }

    /**
     * Uses the base class remote(). asyncRemote hands its result to the listener without wrapping
     * it.
     */
    public final List<CloudFile> getRemoteCloudFiles() throws Exception {
        return super.remote();
    }

    @Override
    public final void asyncRemote(final AsyncListener<List<CloudFile>, Exception> listener) {
        // Exceptions from the fetch are caught inside the task and reported through onError, so
        // nothing is thrown back to the caller of asyncRemote.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<CloudFile> list = getRemoteCloudFiles();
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
    public final void asyncGet(final AsyncListener<List<CloudFile>, Exception> listener) {
        // One remote fetch. Its result, null included, is wrapped and tagged From.REMOTE.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
					final List<CloudFile> cloudFiles = fetchCloudFiles();
                    if (listener != null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listener.onResult(wrap(cloudFiles), From.REMOTE);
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
    public final void asyncGet(final AsyncFlowListener<List<CloudFile>, Exception> listener) {
        // The flow listener receives only onRemote or onError; this request never calls onLocal.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
					final List<CloudFile> cloudFiles = fetchCloudFiles();
                    if (listener != null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listener.onRemote(wrap(cloudFiles));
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
    public final List<CloudFile> remote() throws Exception {
        return super.remote();
    }

	@Override
	public final List<CloudFile> get() throws Exception {
		return loadCloudFiles();
	}

	@Override
	public final List<CloudFile> remoteLocal() throws Exception {
		// Same as get(): one remote fetch, wrapped, with no local fallback.
		List<CloudFile> cloudFiles = fetchCloudFiles();
		return wrap(cloudFiles);
	}
}
