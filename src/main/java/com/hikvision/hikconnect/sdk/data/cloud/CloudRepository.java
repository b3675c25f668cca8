/*
 * Acts as the entry point for cloud storage data. Each static factory returns a request object
 * whose methods decide, per call style, whether to use the server through CloudRemoteDataSource,
 * the local store through CloudRealmDataSource, or both, and in which order. Every data source is
 * built with the lazily created shared instance from getInstance. The anonymous requests share one
 * shape: helper methods do the work, get, localRemote and remoteLocal choose an order, asyncRemote
 * goes through the base remote(), and the two asyncGet overloads run inside mExecutor and post
 * results or errors through runOnUiThread. None of the save requests' own methods call a remote
 * data source.
 */
package com.hikvision.hikconnect.sdk.data.cloud;

import com.hikvision.hikconnect.sdk.cloud.CloudFile;
import com.hikvision.hikconnect.sdk.cloud.CloudVideoRecord;
import com.hikvision.hikconnect.sdk.data.cloud.impl.CloudRealmDataSource;
import com.hikvision.hikconnect.sdk.data.cloud.impl.SaveFilesProcess;
import com.hikvision.hikconnect.sdk.data.cloud.impl.RemoveStaleFilesProcess;
import com.hikvision.hikconnect.sdk.data.cloud.impl.DeleteStaleFilesProcess;
import com.hikvision.hikconnect.sdk.data.cloud.impl.QueryByDateProcess;
import com.hikvision.hikconnect.sdk.data.cloud.impl.DeleteByTypeProcess;
import com.hikvision.hikconnect.sdk.data.cloud.impl.SaveVideoRecordProcess;
import com.hikvision.hikconnect.sdk.data.cloud.impl.GetOrCreateRecordProcess;
import com.hikvision.hikconnect.sdk.data.cloud.impl.CloudRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.cloud.HasVideoDaysResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.cloud.ItemVideoDay;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.From;
import com.ys.ezdatasource.Null;

import java.util.ArrayList;
import java.util.List;

public class CloudRepository extends BaseRepository {

    /**
     * Shared instance passed to every data source constructor; getInstance creates it on first
     * use.
     */
    private static CloudRepository instance;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private CloudRepository() {
    }

    /**
     * Creates the instance lazily and checks for null a second time inside the class lock, so two
     * threads that both see null before the lock do not each build one. Package-private; the
     * sibling request classes in this package use it.
     */
    static CloudRepository getInstance() {
        if (instance == null) {
            synchronized (CloudRepository.class) {
                if (instance == null) {
                    instance = new CloudRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a new CloudFilesRequest on each call, with day stored as that request's date. No
     * work happens until one of its methods is called.
     */
    public static DataRequest<List<CloudFile>, Exception> getCloudFiles(String serialNo, int channelNo, String day) {
        return new CloudFilesRequest(serialNo, channelNo, day);
    }

    /**
     * Builds a request that writes cloudFiles to the local store. get, remoteLocal, localRemote,
     * rawLocal and both asyncGet overloads all end in the same saveLocal transaction. The
     * anonymous class captures the list reference, so changes made to that list object before a
     * save runs are included in the save.
     */
    public static DataRequest<Null, Exception> saveCloudFiles(List<CloudFile> cloudFiles) {
        return new BaseDataRequest<Null, Exception>() {
            @Override
            public final Null rawLocal(Object cache) {
                // The cache argument is ignored; the data written always comes from the captured
                // cloudFiles.
                return saveLocal();
            }

            @Override
            public final Null remoteLocal() throws Exception {
                return saveRemote();
            }

            // Runs SaveFilesProcess inside executeTransaction on a new CloudRealmDataSource. It
            // returns the Null.INSTANCE marker as the only result value, because this request
            // produces no data.
            protected final Null saveLocal() {
                final CloudRealmDataSource source = new CloudRealmDataSource(CloudRepository.getInstance());
                source.executeTransaction(new SaveFilesProcess(source, cloudFiles));
                return Null.INSTANCE;
            }

            // Performs only the local save; this request has no server step.
            private Null saveRemote() throws Exception {
                saveLocal();
                return Null.INSTANCE;
            }

            // Goes through the base class remote(), which asyncRemote uses; what that runs is up
            // to the base class.
            public final Null getRemoteResult() throws Exception {
                return super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener<Null, Exception> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The base call's return value is discarded. On success the listener
                            // always receives Null.INSTANCE tagged From.REMOTE.
                            getRemoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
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
            public final void asyncGet(final AsyncListener<Null, Exception> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Saves locally and reports From.LOCAL. An exception from the
                            // transaction is passed to onError instead.
                            saveLocal();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.LOCAL);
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
            public final void asyncGet(final AsyncFlowListener<Null, Exception> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Flow variant: only onLocal is posted, because nothing is fetched
                            // from the server.
                            saveLocal();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onLocal(Null.INSTANCE);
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
            public final Null remote() throws Exception {
                return super.remote();
            }

            @Override
            public final Null get() throws Exception {
                // get performs the local save through saveRemote and returns Null.INSTANCE.
                return saveRemote();
            }

            @Override
            public final Null localRemote() throws Exception {
                // localRemote performs the same single save and returns the Null result.
                saveLocal();
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Builds a request that asks the server to delete cloudFiles on the given device channel, then
     * reconciles the local store with what the server returned. The remote step calls
     * deleteCloudFiles, not a listing call. Its returned list goes to mergeLocal together with the
     * original cloudFiles, and the merged list is what get and asyncGet deliver.
     */
    public static DataRequest<List<CloudFile>, YSNetSDKException> fetchCloudFiles(final List<CloudFile> cloudFiles, final String serialNo, final int channelNo) {
        return new BaseDataRequest<List<CloudFile>, YSNetSDKException>() {
            @Override
            public final List<CloudFile> rawLocal(Object cache) {
                // The cache object is cast to a List at runtime. A value that is not a List fails
                // with ClassCastException, and element types are not checked.
                return mergeLocal((List<CloudFile>) cache);
            }

            @Override
            public final List<CloudFile> rawRemote(Object response) throws YSNetSDKException {
                return fetchRemote();
            }

            @Override
            public final List<CloudFile> remoteLocal() throws YSNetSDKException {
                return loadFiles();
            }

            // Runs RemoveStaleFilesProcess in a transaction, with the server's returned list as
            // load and the requested cloudFiles as the second input. Returns the list the
            // transaction yields.
            protected final List<CloudFile> mergeLocal(final List<CloudFile> load) {
                final CloudRealmDataSource source = new CloudRealmDataSource(CloudRepository.getInstance());
                return source.executeTransaction(new RemoveStaleFilesProcess(source, load, cloudFiles));
            }

            // Returns the list from deleteCloudFiles; a YSNetSDKException from the server call
            // propagates to the caller.
            protected final List<CloudFile> fetchRemote() throws YSNetSDKException {
                return new CloudRemoteDataSource(CloudRepository.getInstance()).deleteCloudFiles(cloudFiles, serialNo, channelNo);
            }

            // Server first, then local: the merge runs only after the remote call succeeds, so a
            // failed delete leaves the local store untouched by this request.
            private List<CloudFile> loadFiles() throws YSNetSDKException {
                return wrap(mergeLocal(fetchRemote()));
            }

            public final List<CloudFile> getRemoteFiles() throws YSNetSDKException {
                return super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener<List<CloudFile>, YSNetSDKException> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Value from the base remote(), delivered unwrapped with From.REMOTE.
                            final List<CloudFile> list = getRemoteFiles();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(list, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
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
            public final void asyncGet(final AsyncListener<List<CloudFile>, YSNetSDKException> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Same remote-then-merge order as loadFiles. The listener receives the
                            // merged list, tagged From.LOCAL.
                            List<CloudFile> list = fetchRemote();
                            final List<CloudFile> merged = mergeLocal(list);
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(merged), From.LOCAL);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            // Only YSNetSDKException is caught here. Any other exception thrown in
                            // the task leaves run() without a listener callback.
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
            public final void asyncGet(final AsyncFlowListener<List<CloudFile>, YSNetSDKException> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The raw server result is posted with onRemote before the merge
                            // starts, and onLocal follows with the merged list. The listener
                            // therefore sees two callbacks on success, in that order.
                            final List<CloudFile> list = fetchRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(list));
                                    }
                                });
                            }
                            final List<CloudFile> merged = mergeLocal(list);
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onLocal(wrap(merged));
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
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
            public final List<CloudFile> remote() throws YSNetSDKException {
                return super.remote();
            }

            @Override
            public final List<CloudFile> get() throws YSNetSDKException {
                return loadFiles();
            }

            @Override
            public final List<CloudFile> localRemote() throws YSNetSDKException {
                // localRemote runs mergeLocal with a null load before the server call and returns
                // the wrapped server list. The merge result is not part of the return value.
                mergeLocal(null);
                return wrap(fetchRemote());
            }
        };
    }

    /**
     * Builds a local-only request that runs DeleteStaleFilesProcess for the device channel with
     * the given days. getHasVideoDays calls its get() to cache the days that have cloud storage.
     * Every synchronous entry point runs that same transaction once and returns Null.INSTANCE.
     */
    public static DataRequest<Null, Exception> saveVideoDays(final String serialNo, final int channelNo, final List<String> days) {
        return new BaseDataRequest<Null, Exception>() {
            @Override
            public final Null rawLocal(Object cache) {
                // The cache argument is ignored; the transaction uses the captured serialNo,
                // channelNo and days.
                return saveLocal();
            }

            @Override
            public final Null remoteLocal() throws Exception {
                return saveRemote();
            }

            // Uses a new data source and one transaction per call. days is the list reference
            // captured when the request was created.
            protected final Null saveLocal() {
                final CloudRealmDataSource source = new CloudRealmDataSource(CloudRepository.getInstance());
                source.executeTransaction(new DeleteStaleFilesProcess(source, serialNo, channelNo, days));
                return Null.INSTANCE;
            }

            // Only the local transaction runs; this request has no server step.
            private Null saveRemote() throws Exception {
                saveLocal();
                return Null.INSTANCE;
            }

            public final Null getRemoteResult() throws Exception {
                return super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener<Null, Exception> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The base call's result is ignored. On success Null.INSTANCE goes to
                            // the listener with From.REMOTE.
                            getRemoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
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
            public final void asyncGet(final AsyncListener<Null, Exception> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Runs the local transaction and reports From.LOCAL, or onError if it
                            // throws.
                            saveLocal();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.LOCAL);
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
            public final void asyncGet(final AsyncFlowListener<Null, Exception> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Flow variant: the single callback is onLocal.
                            saveLocal();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onLocal(Null.INSTANCE);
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
            public final Null remote() throws Exception {
                return super.remote();
            }

            @Override
            public final Null get() throws Exception {
                // get runs the local transaction through saveRemote. getHasVideoDays relies on
                // this synchronous call.
                return saveRemote();
            }

            @Override
            public final Null localRemote() throws Exception {
                saveLocal();
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Builds a request that asks the server which days of the device channel have recordings. As a
     * side effect of every fetch, it caches the days marked with cloud storage through
     * saveVideoDays. No local read is made: get, localRemote and remoteLocal all return wrap of
     * the server list, and the flow listener receives only onRemote.
     */
    public static DataRequest<List<ItemVideoDay>, Exception> getHasVideoDays(final String serialNo, final int channelNo) {
        return new BaseDataRequest<List<ItemVideoDay>, Exception>() {
            @Override
            public final List<ItemVideoDay> localRemote() throws Exception {
                return loadDays();
            }

            @Override
            public final List<ItemVideoDay> rawRemote(Object response) throws Exception {
                return fetchDays();
            }

            protected final List<ItemVideoDay> fetchDays() throws Exception {
            	CloudRemoteDataSource cloudRemoteDataSource = new CloudRemoteDataSource(CloudRepository.getInstance());
            	// A new remote data source is built on each call, and the response is read after
            	// execute() returns.
            	HasVideoDaysResp hasVideoDaysResp = cloudRemoteDataSource.cloudApi.hasVideoDays(serialNo, channelNo).execute();
            	// A null response skips the cache update and makes the result null, which callers
            	// wrap and deliver as a normal result.
            	if (null != hasVideoDaysResp) {
            		List<String> dayList = new ArrayList<>();
            		List<ItemVideoDay> videoDays = hasVideoDaysResp.videoDays;
            		// Collects only the days whose getCloudStorage() equals 1. For example, items
            		// (A,1), (B,0), (C,1) give dayList [A, C], but all three items are still
            		// returned.
            		for (ItemVideoDay itemVideoDay : videoDays) {
            			if (itemVideoDay.getCloudStorage() == 1) {
            				dayList.add(itemVideoDay.getDay());
            			}
            		}
            		//缓存有云存储录像的日期
            		CloudRepository.saveVideoDays(serialNo, channelNo, dayList).get();
            		// The cache write through saveVideoDays(...).get() has already finished before
            		// this return, because get() runs the local transaction directly. An exception
            		// from it propagates and replaces the result.
            		return videoDays;
            	}
            	return null;
            }

            private List<ItemVideoDay> loadDays() throws Exception {
                // Both branches wrap the same value, so null and empty lists are returned like a
                // filled one.
                List<ItemVideoDay> days = fetchDays();
                if (days != null && days.size() > 0) {
                    return wrap(days);
                }
                return wrap(days);
            }

            public final List<ItemVideoDay> getRemoteDays() throws Exception {
                return super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener<List<ItemVideoDay>, Exception> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Base remote() value, delivered unwrapped with From.REMOTE.
                            final List<ItemVideoDay> list = getRemoteDays();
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
            public final void asyncGet(final AsyncListener<List<ItemVideoDay>, Exception> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Posted as From.REMOTE in both branches, null and empty lists
                            // included.
                            final List<ItemVideoDay> days = fetchDays();
                            if (days != null && days.size() > 0) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(days), From.REMOTE);
                                        }
                                    });
                                }
                            } else {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(days), From.REMOTE);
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
            public final void asyncGet(final AsyncFlowListener<List<ItemVideoDay>, Exception> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Flow variant: a single onRemote, because nothing is read from the
                            // local store.
                            final List<ItemVideoDay> days = fetchDays();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(days));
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
            public final List<ItemVideoDay> remote() throws Exception {
                return super.remote();
            }

            @Override
            public final List<ItemVideoDay> get() throws Exception {
                return loadDays();
            }

            @Override
            public final List<ItemVideoDay> remoteLocal() throws Exception {
                // remoteLocal performs the same fetch and cache write as get() and wraps the
                // result.
                List<ItemVideoDay> days = fetchDays();
                if (days != null) {
                    days.size();
                }
                return wrap(days);
            }
        };
    }

    /**
     * Builds a request that reads cloud files for serialNo, date and cloudType from the local
     * store only. The remote helper supplies no data. get and remoteLocal return the local query
     * result, and localRemote runs both helpers but returns wrap(null). The flow listener gets
     * onRemote with wrap(null) first, then onLocal with the local list.
     */
    public static DataRequest<List<CloudFile>, Exception> queryCloudFiles(final String serialNo, final String date, final int cloudType) {
        return new BaseDataRequest<List<CloudFile>, Exception>() {
            @Override
            public final List<CloudFile> rawLocal(Object cache) {
                // The cache argument is ignored; each call runs a new local query.
                return queryLocal();
            }

            @Override
            public final List<CloudFile> rawRemote(Object response) throws Exception {
                return queryRemote();
            }

            @Override
            public final List<CloudFile> remoteLocal() throws Exception {
                return loadFiles();
            }

            // Runs QueryByDateProcess in a transaction. Its argument order is date, cloudType,
            // serialNo, which differs from the factory's (serialNo, date, cloudType), so check the
            // order when editing.
            protected final List<CloudFile> queryLocal() {
                final CloudRealmDataSource source = new CloudRealmDataSource(CloudRepository.getInstance());
                return source.executeTransaction(new QueryByDateProcess(source, date, cloudType, serialNo));
            }

            protected final List<CloudFile> queryRemote() throws Exception {
                // 不请求远端，返回 null
                new CloudRemoteDataSource(CloudRepository.getInstance());
                return null;
            }

            // The remote helper runs first and its result is dropped; the returned list comes from
            // the local query.
            private List<CloudFile> loadFiles() throws Exception {
                queryRemote();
                return wrap(queryLocal());
            }

            public final List<CloudFile> getRemoteFiles() throws Exception {
                return super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener<List<CloudFile>, Exception> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Base remote() value, passed on unwrapped with From.REMOTE.
                            final List<CloudFile> list = getRemoteFiles();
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
                            queryRemote();
                            // The listener receives the local query result, tagged From.LOCAL.
                            final List<CloudFile> localList = queryLocal();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(localList), From.LOCAL);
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
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // remoteList is the remote helper's result. It is posted through
                            // onRemote before the local query starts, and onLocal follows.
                            final List<CloudFile> remoteList = queryRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(remoteList));
                                    }
                                });
                            }
                            final List<CloudFile> localList = queryLocal();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onLocal(wrap(localList));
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
                return loadFiles();
            }

            @Override
            public final List<CloudFile> localRemote() throws Exception {
                // Both helpers run, but the returned value is wrap(null), not the local list.
                queryLocal();
                queryRemote();
                return wrap(null);
            }
        };
    }

    /**
     * Builds a request that deletes every cloud file of cloudType for serialNo, both on the server
     * and in the local store. The server call returns the files it could not delete (fails), and
     * the local step runs DeleteByTypeProcess and returns that transaction's list. get,
     * remoteLocal and the plain asyncGet delete on the server first and return the local result.
     * localRemote deletes locally first and returns the server's fails. The flow listener gets
     * onRemote(fails) and then onLocal.
     */
    public static DataRequest<List<CloudFile>, YSNetSDKException> deleteAllCloudFiles(final String serialNo, final int cloudType) {
        return new BaseDataRequest<List<CloudFile>, YSNetSDKException>() {
            @Override
            public final List<CloudFile> rawLocal(Object cache) {
                // The cache argument is ignored; the local delete always uses the captured
                // serialNo and cloudType.
                return deleteLocal();
            }

            @Override
            public final List<CloudFile> rawRemote(Object response) throws YSNetSDKException {
                return deleteRemote();
            }

            @Override
            public final List<CloudFile> remoteLocal() throws YSNetSDKException {
                return deleteAndLoad();
            }

            // Runs DeleteByTypeProcess in a transaction on a new data source and returns the list
            // the transaction yields.
            protected final List<CloudFile> deleteLocal() {
                final CloudRealmDataSource source = new CloudRealmDataSource(CloudRepository.getInstance());
                return source.executeTransaction(new DeleteByTypeProcess(source, serialNo, cloudType));
            }

            protected final List<CloudFile> deleteRemote() throws YSNetSDKException {
                // After the server call, a second request for the same serialNo and cloudType is
                // built and its local() is called. If execute() throws a YSNetSDKException,
                // neither that local step nor the return runs.
                List<CloudFile> fails = new CloudRemoteDataSource(CloudRepository.getInstance()).cloudApi.deleteAllCloudFile(serialNo, cloudType).execute().fails;
                deleteAllCloudFiles(serialNo, cloudType).local();
                return fails;
            }

            // Server first: a failing server call stops before deleteLocal, so the local store
            // keeps its files. The value returned is the local transaction's list, not fails.
            private List<CloudFile> deleteAndLoad() throws YSNetSDKException {
                deleteRemote();
                return wrap(deleteLocal());
            }

            public final List<CloudFile> getRemoteFiles() throws YSNetSDKException {
                return super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener<List<CloudFile>, YSNetSDKException> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Base remote() value, delivered unwrapped with From.REMOTE.
                            final List<CloudFile> list = getRemoteFiles();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(list, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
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
            public final void asyncGet(final AsyncListener<List<CloudFile>, YSNetSDKException> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Same order as deleteAndLoad: the server's fails list is discarded,
                            // and the listener gets the local list tagged From.LOCAL.
                            deleteRemote();
                            final List<CloudFile> localList = deleteLocal();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(localList), From.LOCAL);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            // Only YSNetSDKException is caught. Any other exception leaves run()
                            // without a callback.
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
            public final void asyncGet(final AsyncFlowListener<List<CloudFile>, YSNetSDKException> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // fails is posted through onRemote before the local delete starts, so
                            // the listener learns the server outcome even if deleteLocal then
                            // fails.
                            final List<CloudFile> fails = deleteRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(fails));
                                    }
                                });
                            }
                            final List<CloudFile> localList = deleteLocal();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onLocal(wrap(localList));
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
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
            public final List<CloudFile> remote() throws YSNetSDKException {
                return super.remote();
            }

            @Override
            public final List<CloudFile> get() throws YSNetSDKException {
                return deleteAndLoad();
            }

            @Override
            public final List<CloudFile> localRemote() throws YSNetSDKException {
                // localRemote reverses the order: the local delete runs first and the wrapped
                // server fails list is returned.
                deleteLocal();
                return wrap(deleteRemote());
            }
        };
    }

    /**
     * Builds a local-only request that stores one CloudVideoRecord through SaveVideoRecordProcess.
     * Every synchronous entry point runs that transaction once and returns Null.INSTANCE, and the
     * asyncGet overloads report From.LOCAL or onLocal.
     */
    public static DataRequest<Null, Exception> saveCloudVideoRecord(final CloudVideoRecord record) {
        return new BaseDataRequest<Null, Exception>() {
            @Override
            public final Null rawLocal(Object cache) {
                // The cache argument is ignored; the captured record is what gets saved.
                return saveLocal();
            }

            @Override
            public final Null remoteLocal() throws Exception {
                return saveRemote();
            }

            // Uses a new data source and a single transaction per call. The record reference is
            // captured when the factory is called.
            protected final Null saveLocal() {
                final CloudRealmDataSource source = new CloudRealmDataSource(CloudRepository.getInstance());
                source.executeTransaction(new SaveVideoRecordProcess(source, record));
                return Null.INSTANCE;
            }

            // Local save only; this request has no server step.
            private Null saveRemote() throws Exception {
                saveLocal();
                return Null.INSTANCE;
            }

            public final Null getRemoteResult() throws Exception {
                return super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener<Null, Exception> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The base call's result is ignored, and the listener receives
                            // Null.INSTANCE with From.REMOTE.
                            getRemoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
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
            public final void asyncGet(final AsyncListener<Null, Exception> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Saves locally, then reports From.LOCAL. An exception from the
                            // transaction goes to onError.
                            saveLocal();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.LOCAL);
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
            public final void asyncGet(final AsyncFlowListener<Null, Exception> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Flow variant: onLocal is the only success callback.
                            saveLocal();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onLocal(Null.INSTANCE);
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
            public final Null remote() throws Exception {
                return super.remote();
            }

            @Override
            public final Null get() throws Exception {
                // get performs the local save through saveRemote.
                return saveRemote();
            }

            @Override
            public final Null localRemote() throws Exception {
                saveLocal();
                return Null.INSTANCE;
            }
        };
    }

    /**
     * 只查询本地
     */
    public static DataRequest<CloudVideoRecord, Exception> getCloudVideoRecord(final String serialNo, final int channelNo, final String fileId) {
        // rawLocal, localRemote, get and remoteLocal all read through GetOrCreateRecordProcess.
        // The record is identified by serialNo, channelNo and fileId.
        return new BaseDataRequest<CloudVideoRecord, Exception>() {
            @Override
            public final CloudVideoRecord rawLocal(Object cache) {
                // The cache argument is ignored; each call runs the transaction again.
                return fetchLocal();
            }

            @Override
            public final CloudVideoRecord localRemote() throws Exception {
                return loadRecord();
            }

            // Runs GetOrCreateRecordProcess in a transaction on a new data source and returns its
            // record. Callers wrap and deliver the record even when it is null.
            protected final CloudVideoRecord fetchLocal() {
                final CloudRealmDataSource source = new CloudRealmDataSource(CloudRepository.getInstance());
                return source.executeTransaction(new GetOrCreateRecordProcess(source, serialNo, channelNo, fileId));
            }

            private CloudVideoRecord loadRecord() throws Exception {
                // Both branches return wrap(cache), so a null record is not treated as an error.
                CloudVideoRecord cache = fetchLocal();
                if (null != cache) {
                    return wrap(cache);
                }
                return wrap(cache);
            }

            // The route through the base remote() used by asyncRemote. The other methods here
            // never use a remote data source.
            public final CloudVideoRecord getRemoteRecord() throws Exception {
                return super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener<CloudVideoRecord, Exception> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final CloudVideoRecord record = getRemoteRecord();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(record, From.REMOTE);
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
            public final void asyncGet(final AsyncListener<CloudVideoRecord, Exception> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The result is tagged From.LOCAL. The null check only chooses between
                            // two identical posts of wrap(cache).
                            final CloudVideoRecord cache = fetchLocal();
                            if (null != cache) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(cache), From.LOCAL);
                                        }
                                    });
                                }
                            } else {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(cache), From.LOCAL);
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
            public final void asyncGet(final AsyncFlowListener<CloudVideoRecord, Exception> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Flow variant: a single onLocal with the wrapped record.
                            final CloudVideoRecord cache = fetchLocal();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onLocal(wrap(cache));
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
            public final CloudVideoRecord remote() throws Exception {
                return super.remote();
            }

            @Override
            public final CloudVideoRecord get() throws Exception {
                return loadRecord();
            }

            @Override
            public final CloudVideoRecord remoteLocal() throws Exception {
                // remoteLocal reads locally too and wraps the record.
                return wrap(fetchLocal());
            }
        };
    }

    /**
     * Builds a request that picks from files those entries the local store reports as not loaded
     * (selectUnloadedFiles), then fetches details for them from the server with
     * fetchCloudFileDetails, which also receives the full files list. get and localRemote chain
     * the local selection into the remote fetch and return the details. The flow listener gets
     * onLocal(selection) and then onRemote(details). remoteLocal calls the remote fetch with a
     * null selection and returns the local selection.
     */
    public static DataRequest<List<CloudFile>, YSNetSDKException> updateCloudFiles(final String serialNo, final int channelNo, final List<CloudFile> files) {
        return new BaseDataRequest<List<CloudFile>, YSNetSDKException>() {
            @Override
            public final List<CloudFile> rawLocal(Object cache) {
                // The cache argument is ignored; the selection is recomputed from files on every
                // call.
                return fetchLocal();
            }

            @Override
            public final List<CloudFile> rawRemote(Object response) throws YSNetSDKException {
                // The response is cast to a List at runtime and used as the selection passed to
                // the detail fetch.
                return fetchRemote((List<CloudFile>) response);
            }

            @Override
            public final List<CloudFile> localRemote() throws YSNetSDKException {
                return loadFiles();
            }

            // Asks the local store which of the captured files still need loading, using a new
            // data source.
            protected final List<CloudFile> fetchLocal() {
                return new CloudRealmDataSource(CloudRepository.getInstance()).selectUnloadedFiles(serialNo, channelNo, files);
            }

            // Passes both the selection and the full files list to the server call. A
            // YSNetSDKException from it propagates.
            protected final List<CloudFile> fetchRemote(List<CloudFile> loads) throws YSNetSDKException {
                return new CloudRemoteDataSource(CloudRepository.getInstance()).fetchCloudFileDetails(loads, serialNo, channelNo, files);
            }

            // The local selection comes first and feeds the remote fetch; only the details are
            // returned.
            private List<CloudFile> loadFiles() throws YSNetSDKException {
                return wrap(fetchRemote(fetchLocal()));
            }

            public final List<CloudFile> getRemoteFiles() throws YSNetSDKException {
                return super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener<List<CloudFile>, YSNetSDKException> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Base remote() value, passed on unwrapped with From.REMOTE.
                            final List<CloudFile> list = getRemoteFiles();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(list, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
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
            public final void asyncGet(final AsyncListener<List<CloudFile>, YSNetSDKException> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Same chain as loadFiles. The details are delivered as From.REMOTE.
                            List<CloudFile> loads = fetchLocal();
                            final List<CloudFile> details = fetchRemote(loads);
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(details), From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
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
            public final void asyncGet(final AsyncFlowListener<List<CloudFile>, YSNetSDKException> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The selection is posted through onLocal before the server call, so
                            // the listener sees it even if fetchCloudFileDetails then throws and
                            // onError follows.
                            final List<CloudFile> loads = fetchLocal();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onLocal(wrap(loads));
                                    }
                                });
                            }
                            final List<CloudFile> details = fetchRemote(loads);
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(details));
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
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
            public final List<CloudFile> remote() throws YSNetSDKException {
                return super.remote();
            }

            @Override
            public final List<CloudFile> get() throws YSNetSDKException {
                return loadFiles();
            }

            @Override
            public final List<CloudFile> remoteLocal() throws YSNetSDKException {
                // The server call receives a null selection and its result is dropped. The
                // returned value is the local selection read afterwards.
                fetchRemote(null);
                return wrap(fetchLocal());
            }
        };
    }

    /**
     * Cloud files of one day: the local list first, then the server sync reconciled against it.
     */
    private static final class CloudFilesRequest extends BaseDataRequest<List<CloudFile>, Exception> {

        /**
         * Fixed at construction; every call uses these values for both the local read and the
         * server sync.
         */
        final String serialNo;
        final int channelNo;
        /**
         * Always -1 through the only constructor, and passed unchanged to selectFiles and
         * syncCloudFiles.
         */
        final int index;
        final String date;

        /**
         * The day string from getCloudFiles becomes date here.
         */
        CloudFilesRequest(String serialNo, int channelNo, String date) {
            this.serialNo = serialNo;
            this.channelNo = channelNo;
            this.index = -1;
            this.date = date;
        }

        @Override
        public final List<CloudFile> localRemote() throws Exception {
            return loadCloudFiles();
        }

        /**
         * The cached argument is ignored; each call reads the local store again.
         */
        @Override
        public final List<CloudFile> rawLocal(Object cached) {
            return fetchLocalCloudFiles();
        }

        /**
         * The argument is cast to a List at runtime and treated as the local list to sync against.
         */
        @Override
        public final List<CloudFile> rawRemote(Object loadList) throws Exception {
            return fetchRemoteCloudFiles((List<CloudFile>) loadList);
        }

        /**
         * Uses a new data source per call and reads the files stored for this serial, channel,
         * index and date.
         */
        protected final List<CloudFile> fetchLocalCloudFiles() {
            final CloudRealmDataSource source = new CloudRealmDataSource(CloudRepository.getInstance());
            return source.selectFiles(serialNo, channelNo, index, date);
        }

        /**
         * The local list is handed to syncCloudFiles so it can work against it. A null list is
         * passed through as it is, which is what remoteLocal does.
         */
        protected final List<CloudFile> fetchRemoteCloudFiles(List<CloudFile> loadList) throws Exception {
            CloudRemoteDataSource cloudRemoteDataSource = new CloudRemoteDataSource(CloudRepository.getInstance());
            return cloudRemoteDataSource.syncCloudFiles(loadList, serialNo, channelNo, index, date);
        }

        /**
         * Local first, then remote with that list. Only the remote result is returned, wrapped.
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
                        // Base remote() value, delivered unwrapped with From.REMOTE.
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
                        // Same order as loadCloudFiles. The listener gets a single onResult with
                        // the synced list, tagged From.REMOTE.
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

        @Override
        public final void asyncGet(final AsyncFlowListener<List<CloudFile>, Exception> listener) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The local list is posted with onLocal before the server sync starts. The
                        // same list object is then passed to fetchRemoteCloudFiles, and onRemote
                        // follows with its result.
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
            // Runs the sync with a null local list and drops its result. The value returned is the
            // local list read after the sync.
            fetchRemoteCloudFiles(null);
            return wrap(fetchLocalCloudFiles());
        }

        @Override
        public final List<CloudFile> get() throws Exception {
            // get does the local read, then the remote sync, and returns the synced list.
            return loadCloudFiles();
        }
    }

}
