/*
 * Fetches one page of cloud video entries for a device channel from the server, patches each
 * entry, saves the list locally and returns it. Every synchronous and asynchronous entry point
 * ends in fetchVideoList, which reads the serialNo, channelNo and pageNo fields of the instance,
 * so those must be assigned before any call. The asynchronous overloads run the fetch inside
 * mExecutor and post either the result or the caught exception to the listener through
 * runOnUiThread. This class writes to the local store but never reads from it.
 */
package com.hikvision.hikconnect.sdk.data.cloud;

import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.cloud.CloudFile;
import com.hikvision.hikconnect.sdk.data.cloud.impl.CloudRemoteDataSource;
import com.hikvision.hikconnect.sdk.restful.model.cloudmgr.CloudVideoActListResp;
import com.hikvision.hikconnect.sdk.util.EZDateFormat;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 获取云视频列表
 */
final class CloudRepository$10 extends BaseDataRequest<List<CloudFile>, Exception, Exception> {

    /**
     * Request parameters. Nothing in this class assigns them, so they keep their defaults (null
     * and 0) until the code that creates the request sets them.
     */
    String serialNo;
    int channelNo;
    int pageNo;

    @Override
    public final List<CloudFile> localRemote() throws Exception {
        return loadVideoList();
    }

    @Override
    public final List<CloudFile> rawRemote(List<CloudFile> response) throws Throwable {
        return fetchVideoList();
    }

    /**
     * Every entry point funnels into this method. A null videos field in the response becomes a
     * new empty ArrayList, so a successful call returns a non-null list, and that empty list still
     * goes to the save step below.
     */
    protected final List<CloudFile> fetchVideoList() throws Exception {
        CloudRemoteDataSource remoteDataSource = new CloudRemoteDataSource(CloudRepository.getInstance());
        CloudVideoActListResp resp = remoteDataSource.cloudApi.getCloudVideoList(serialNo, channelNo, pageNo, 2).execute();
        List<CloudFile> videos = resp.videos;
        if (videos == null) {
            videos = new ArrayList<>();
        } else {
            // Each entry is patched in place before it is stored: a blank device serial takes the
            // requested serialNo, and a null cover picture or checksum becomes an empty string.
            for (CloudFile video : videos) {
                if (TextUtils.isEmpty(video.getDeviceSerial())) {
                    video.setDeviceSerial(serialNo);
                }

                if (video.getCoverPic() == null) {
                    video.setCoverPic("");
                }
                if (video.getChecksum() == null) {
                    video.setChecksum("");
                }
                // generateKey runs after the defaults above, so at that point the serial, cover
                // and checksum of the entry are non-null.
                video.generateKey();
                // Both time strings are parsed with the same pattern, yyyy-MM-dd HH:mm:ss, and the
                // Date values are stored back on the same entry.
                Date stime = EZDateFormat.parse("yyyy-MM-dd HH:mm:ss", video.getStartTimeStr());
                video.setStartTime(stime);
                Date etime = EZDateFormat.parse("yyyy-MM-dd HH:mm:ss", video.getStopTimeStr());
                video.setStopTime(etime);
            }
        }
        // The patched list is passed to saveCloudFiles before it is returned. If the save throws,
        // the exception leaves this method and the fetched list is not returned.
        CloudRepository.saveCloudFiles(videos).local();
        return videos;
    }

    /**
     * Backs get() and localRemote(). Both branches wrap the same list, so the result is
     * wrap(fetchVideoList()) whether the list is empty or not.
     */
    private List<CloudFile> loadVideoList() throws Exception {
        List<CloudFile> lists = fetchVideoList();
            if (lists != null && lists.size() > 0) {
                return wrap(lists);
            } else {
                return wrap(lists);
            }
    }

    /**
     * Delegates to the base class remote(). asyncRemote uses this, so its result depends on the
     * base implementation rather than on a direct call to fetchVideoList.
     */
    public final List<CloudFile> getRemoteVideoList() throws Exception {
        return super.remote();
    }

    @Override
    public final void asyncRemote(final AsyncListener<List<CloudFile>, Exception> listener) {
        // Only the callbacks are posted through runOnUiThread; the fetch itself runs in the
        // mExecutor task. With a null listener the fetch and save still run, but no one is
        // notified.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The value from the base remote() is delivered as it is, without the extra
                    // wrap call that asyncGet applies.
                    final List<CloudFile> list = getRemoteVideoList();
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
        // The list is fetched, saved and passed through wrap before it reaches onResult, tagged
        // From.REMOTE whether or not it is empty.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<CloudFile> lists = fetchVideoList();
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
    public final void asyncGet(final AsyncFlowListener<List<CloudFile>, Exception> listener) {
        // Flow variant: only onRemote or onError is called, because this request has no local read
        // to report first.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<CloudFile> lists = fetchVideoList();
                    if (listener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRemote(wrap(lists));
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
		return loadVideoList();
	}

	@Override
	public final List<CloudFile> remoteLocal() throws Exception {
		// remoteLocal performs the same fetch-and-save as get() and returns the list through wrap.
		List<CloudFile> lists = fetchVideoList();
        if (lists != null) {
            lists.size();
        }
        return wrap(lists);
	}
}
