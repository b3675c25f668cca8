/*
 * Fetches cloud labels for a device channel from the server, filtered by the name and type fields.
 * Only the remote side supplies data, so every path that consults fetchLocal gets nothing from it.
 * The flow listener's onLocal receives wrap(null) before onRemote receives the server list. get
 * and localRemote call fetchLocal and then overwrite its result with the remote list. remoteLocal
 * tries the server first and calls fetchLocal only when the server list is null or empty.
 * Asynchronous work runs inside mExecutor, with callbacks posted through runOnUiThread.
 */
package com.hikvision.hikconnect.sdk.data.cloud;

import com.hikvision.hikconnect.sdk.cloud.CloudLabel;
import com.hikvision.hikconnect.sdk.data.cloud.impl.CloudRealmDataSource;
import com.hikvision.hikconnect.sdk.data.cloud.impl.CloudRemoteDataSource;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

import java.util.List;

/**
 * 获取云标签列表
 */
final class CloudRepository$13 extends BaseDataRequest<List<CloudLabel>, Exception, Exception> {

    /**
     * Query parameters for fetchCloudLabels. The creator must set them, because nothing in this
     * class does.
     */
    String serialNo;
    int channelNo;
	String name;
	int type;

    @Override
    public final List<CloudLabel> localRemote() throws Exception {
        return loadLabels();
    }

	/**
	 * The local branch of the base request also goes to fetchLocal, and the cached argument is
	 * ignored.
	 */
	@Override
    public final List<CloudLabel> rawLocal(List<CloudLabel> cached) {
        return fetchLocal();
    }

    @Override
    public final List<CloudLabel> rawRemote(List<CloudLabel> response) throws Throwable {
        return fetchRemote();
    }

    /**
     * Static, so it uses none of the request fields. The data source it creates is not kept.
     */
    protected static List<CloudLabel> fetchLocal() {
        // 不读取本地数据，返回 null
        new CloudRealmDataSource(CloudRepository.getInstance());
        return null;
    }

    /**
     * Returns the server list unchanged, null included. No save step follows.
     */
    protected final List<CloudLabel> fetchRemote() throws Exception {
        CloudRemoteDataSource remoteDataSource = new CloudRemoteDataSource(CloudRepository.getInstance());
		List<CloudLabel> cloudFiles = remoteDataSource.fetchCloudLabels(serialNo, channelNo, name, type);
		return cloudFiles;
    }

    /**
     * The value from fetchLocal is replaced immediately by the remote list, so the result equals
     * wrap(fetchRemote()). Both branches below are the same.
     */
    private List<CloudLabel> loadLabels() throws Exception {
        List<CloudLabel> list = fetchLocal();
        list = fetchRemote();
        if (list != null && list.size() > 0) {
            return wrap(list);
        } else {
            return wrap(list);
        }
    }

    public final List<CloudLabel> getRemoteLabels() throws Exception {
        return super.remote();
    }

    @Override
    public final void asyncRemote(final AsyncListener<List<CloudLabel>, Exception> listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The base remote() result goes to onResult without wrapping.
                    final List<CloudLabel> list = getRemoteLabels();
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
    public final void asyncGet(final AsyncListener<List<CloudLabel>, Exception> listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same order as loadLabels: the local read comes first, and the remote list
                    // replaces it before anything is posted.
                    List<CloudLabel> list = fetchLocal();
                    list = fetchRemote();
                    final List<CloudLabel> lists = list;
                    if (lists != null && lists.size() > 0) {
                        if (listener != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onResult(wrap(lists), From.REMOTE);
                                }
                            });
                        }
                    } else {
                        if (listener != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onResult(wrap(lists), From.REMOTE);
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
    public final void asyncGet(final AsyncFlowListener<List<CloudLabel>, Exception> listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // There are two separate callbacks. onLocal is posted before the server call
                    // starts, so the listener receives the local value even if fetchRemote then
                    // throws and onError follows.
                    final List<CloudLabel> localLabels = fetchLocal();
                    if (listener != null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listener.onLocal(wrap(localLabels));
							}
						});
					}
                    final List<CloudLabel> listCloudFaces = fetchRemote();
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
    public final List<CloudLabel> remote() throws Exception {
        return super.remote();
    }

	@Override
	public final List<CloudLabel> get() throws Exception {
		return loadLabels();
	}

	@Override
	public final List<CloudLabel> remoteLocal() throws Exception {
		// A non-empty server list is used as it is. A null or empty one is replaced by the value
		// from fetchLocal, which this class leaves null. For example, an empty server list ends up
		// as wrap(null), not as wrap of an empty list.
		List<CloudLabel> cloudLabels = fetchRemote();
        if (cloudLabels != null && cloudLabels.size() > 0) {//防止网络能拿到数据，但是没有数据的情况，这种情况就取本地数据
        } else {
            cloudLabels = fetchLocal();
        }
        return wrap(cloudLabels);
	}
}
