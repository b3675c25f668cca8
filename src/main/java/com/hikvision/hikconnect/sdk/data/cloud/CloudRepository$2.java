package com.hikvision.hikconnect.sdk.data.cloud;

import com.hikvision.hikconnect.sdk.cloud.CloudFile;
import com.hikvision.hikconnect.sdk.data.cloud.impl.CloudRealmDataSource;
import com.hikvision.hikconnect.sdk.data.cloud.impl.CloudRemoteDataSource;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

import java.util.List;

final class CloudRepository$2 extends BaseDataRequest<List<CloudFile>, Exception, Exception> {

	final String serialNo;
	final int channelNo;
	final int index;
	final String date;

	CloudRepository$2(String serialNo, int channelNo, String date) {
		this.serialNo = serialNo;
		this.channelNo = channelNo;
		// An index of -1 is passed to both the local select and the remote sync. This request
		// never sets another value.
		this.index = -1;
		this.date = date;
	}

	@Override
	public final List<CloudFile> localRemote() throws Exception {
		return loadCloudFiles();
	}

	@Override
	public final List<CloudFile> rawLocal(List<CloudFile> cached) {
		return fetchLocalCloudFiles();
	}

	@Override
	public final List<CloudFile> rawRemote(List<CloudFile> loadList) throws Exception {
		return fetchRemoteCloudFiles(loadList);
	}

	protected final List<CloudFile> fetchLocalCloudFiles() {
		final CloudRealmDataSource source = new CloudRealmDataSource(CloudRepository.getInstance());
		return source.selectFiles(serialNo, channelNo, index, date);
	}

	/**
	 * The local list is handed to the sync, so the server result can be reconciled against what is
	 * already stored.
	 */
	protected final List<CloudFile> fetchRemoteCloudFiles(List<CloudFile> loadList) throws Exception {
		CloudRemoteDataSource cloudRemoteDataSource = new CloudRemoteDataSource(CloudRepository.getInstance());
		return cloudRemoteDataSource.syncCloudFiles(loadList, serialNo, channelNo, index, date);
	}

	/**
	 * The local read must come first, because the sync takes its result as input.
	 */
	private List<CloudFile> loadCloudFiles() throws Exception {
		List<CloudFile> loadList = fetchLocalCloudFiles();
		loadList = fetchRemoteCloudFiles(loadList);
		return wrap(loadList);
	}

	public final List<CloudFile> getRemoteCloudFiles() throws Exception {
		return super.remote();
	}

	@Override
	public final void asyncRemote(final AsyncListener<List<CloudFile>, Exception> listener) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final List<CloudFile> data = getRemoteCloudFiles();
					if (listener != null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listener.onResult(data, From.REMOTE);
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
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					List<CloudFile> loadList = fetchLocalCloudFiles();
					loadList = fetchRemoteCloudFiles(loadList);
					final List<CloudFile> data = loadList;
					if (listener != null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listener.onResult(wrap(data), From.REMOTE);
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

	/**
	 * The flow listener sees the local list first as onLocal, and then the synced list as
	 * onRemote.
	 */
	@Override
	public final void asyncGet(final AsyncFlowListener<List<CloudFile>, Exception> listener) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final List<CloudFile> loadList = fetchLocalCloudFiles();
					if (listener != null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listener.onLocal(wrap(loadList));
							}
						});
					}

					final List<CloudFile> remoteList = fetchRemoteCloudFiles(loadList);
					if (listener != null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listener.onRemote(wrap(remoteList));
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
	public final List<CloudFile> remoteLocal() throws Exception {
		// The sync runs with a null local list, and its result is dropped. The return value is a
		// fresh local read taken after the sync.
		fetchRemoteCloudFiles(null);
		return wrap(fetchLocalCloudFiles());
	}

	@Override
	public final List<CloudFile> get() throws Exception {
		return loadCloudFiles();
	}
}
