/*
 * Fetches cloud file details for a device channel between startTime and stopTime. It converts
 * their time strings to dates, then cuts the list down to the leading run of files that share the
 * first file's checksum and cloud type. Every entry point calls fetchUpdateDetailList once, and
 * nothing is stored locally. After the fetch runs inside mExecutor, results reach listeners
 * through wrap and runOnUiThread, tagged From.REMOTE, and exceptions go to onError.
 */
package com.hikvision.hikconnect.sdk.data.cloud;

import com.hikvision.hikconnect.sdk.cloud.CloudFile;
import com.hikvision.hikconnect.sdk.data.cloud.impl.CloudRemoteDataSource;
import com.hikvision.hikconnect.sdk.restful.bean.resp.CloudVideoUpdateDetailListResp;
import com.hikvision.hikconnect.sdk.util.EZDateFormat;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 获取云服务器文件详情列表
 */
final class CloudRepository$15 extends BaseDataRequest<List<CloudFile>, Exception, Exception> {

    /**
     * Time bounds and target device for the query. The creator must set all four, because no code
     * here does.
     */
    String serialNo;
    int channelNo;
	String startTime;
	String stopTime;

    @Override
    public final List<CloudFile> localRemote() throws Exception {
        return loadUpdateDetailList();
    }

    @Override
    public final List<CloudFile> rawRemote(List<CloudFile> response) throws Throwable {
        return fetchUpdateDetailList();
    }

    /**
     * Builds a new remote data source on every call, so repeated calls hit the server again;
     * nothing is reused between calls.
     */
    protected final List<CloudFile> fetchUpdateDetailList() throws Exception {
        CloudRemoteDataSource remoteDataSource = new CloudRemoteDataSource(CloudRepository.getInstance());
		CloudVideoUpdateDetailListResp cloudVideoUpdateDetailListResp = remoteDataSource.cloudApi.getCloudFileList(serialNo, channelNo, startTime, stopTime).execute();
		List<CloudFile> cloudFiles = cloudVideoUpdateDetailListResp.videos;
		// This loop needs a non-null videos list, because here it is not replaced by an empty one.
		// Each entry gets its key generated, and both time strings are parsed with yyyy-MM-dd
		// HH:mm:ss into Date fields.
		for (CloudFile cloudFile : cloudFiles) {
			cloudFile.generateKey();
			Date stime = EZDateFormat.parse("yyyy-MM-dd HH:mm:ss", cloudFile.getStartTimeStr());
			cloudFile.setStartTime(stime);
			Date etime = EZDateFormat.parse("yyyy-MM-dd HH:mm:ss", cloudFile.getStopTimeStr());
			cloudFile.setStopTime(etime);
		}
		// 只保留与第一个文件校验和及云类型相同的连续文件
		List<CloudFile> detailLists = new ArrayList<>();
		// The first entry sets the reference checksum and cloud type and is always kept.
		CloudFile firsCloudFile = null;
		for (int i = 0; i < cloudFiles.size(); i++) {
			if (firsCloudFile == null) {
				firsCloudFile = cloudFiles.get(i);
			} else {
				String checkSum = firsCloudFile.getChecksum();
				int firstCloudType = firsCloudFile.getCloudType();
				String curCheckSum = cloudFiles.get(i).getChecksum();
				int curCloudType = cloudFiles.get(i).getCloudType();
				// The first mismatch ends the scan. For example, checksums x, x, y, x with equal
				// types give only the first two files; the fourth is dropped even though it
				// matches again. A differing cloud type stops the scan the same way.
				if (!checkSum.equals(curCheckSum) || firstCloudType != curCloudType) {
					return detailLists;
				}
			}
			detailLists.add(cloudFiles.get(i));
		}
		// Reached when every entry matched or the list was empty. The result is never null, at
		// worst an empty list.
		return detailLists;
    }

    /**
     * detailList cannot be null here, so size() is safe. Both outcomes return wrap(detailList).
     */
    private List<CloudFile> loadUpdateDetailList() throws Exception {
        List<CloudFile> detailList = fetchUpdateDetailList();
		if (detailList.size() > 0) {
			return wrap(detailList);
		}
		return wrap(detailList);
    }

    /**
     * Base class remote(), used by asyncRemote. Its result is delivered without another wrap.
     */
    public final List<CloudFile> getRemoteUpdateDetailList() throws Exception {
        return super.remote();
    }

    @Override
    public final void asyncRemote(final AsyncListener<List<CloudFile>, Exception> listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<CloudFile> list = getRemoteUpdateDetailList();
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
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
					final List<CloudFile> list = fetchUpdateDetailList();
					// list is never null here. Either branch posts wrap(list) as From.REMOTE.
					if (list.size() > 0) {
                        if (listener != null) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									listener.onResult(wrap(list), From.REMOTE);
								}
							});
						}
					} else {
                        if (listener != null) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									listener.onResult(wrap(list), From.REMOTE);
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
    public final void asyncGet(final AsyncFlowListener<List<CloudFile>, Exception> listener) {
        // Flow variant: a single onRemote with the filtered list, or onError if the fetch throws.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
					final List<CloudFile> list = fetchUpdateDetailList();
					if (listener != null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listener.onRemote(wrap(list));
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
		return loadUpdateDetailList();
	}

	@Override
	public final List<CloudFile> remoteLocal() throws Exception {
		// remoteLocal runs another full fetch and filter and wraps the result.
		List<CloudFile> cloudFiles = fetchUpdateDetailList();
        cloudFiles.size();
        return wrap(cloudFiles);
	}
}
