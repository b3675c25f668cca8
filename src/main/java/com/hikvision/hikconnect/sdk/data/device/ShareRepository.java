package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.ShareRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.model.share.ShareDeviceResp;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.devicemgr.DeviceManager;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.From;
import com.ys.ezdatasource.Null;

/**
 * Repository for device-sharing actions. Each static factory returns a one-shot request whose
 * result is always Null.INSTANCE, so callers learn of success only by the absence of a
 * YSNetSDKException.
 */
public class ShareRepository extends BaseRepository {

    /**
     * Set lazily by getInstance. It is not volatile, so the double-checked lock depends on the
     * runtime publishing the constructed object.
     */
    private static ShareRepository instance;

    private ShareRepository() {
    }

    /**
     * Package-private so that only this package can reach the shared instance handed to each
     * ShareRemoteDataSource.
     */
    static ShareRepository getInstance() {
        // The first check skips the lock once the instance exists. The second check inside the
        // lock stops two racing threads from each building one.
        if (instance == null) {
            synchronized (ShareRepository.class) {
                if (instance == null) {
                    instance = new ShareRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Accepts a share by its code, then refreshes that device from the server. Every read mode
     * (get, local, remote, either order) ends up making both network calls, because no local copy
     * is consulted.
     */
    public static DataRequest<Null, YSNetSDKException> acceptShare(
            String shareCode) {
        return new BaseDataRequest<Null, YSNetSDKException>() {

            @Override
            public final Null localRemote() throws YSNetSDKException {
                // Local-first still goes to the network, because fetchLocal only delegates to
                // doRemote.
                return fetchLocal();
            }

            @Override
            public final Null rawRemote(Object o) throws YSNetSDKException {
                return doRemote();
            }

            // The order matters. The share is accepted on the server before the device is fetched,
            // since fetching first would find a device the account cannot see yet.
            protected final Null doRemote() throws YSNetSDKException {
                new ShareRemoteDataSource(ShareRepository.getInstance())
                        .shareApi
                        .acceptShare(shareCode)
                        .execute();
                // If accepting succeeds but the fetch fails, the share stays accepted on the
                // server while the caller still receives an error.
                try {
                    DeviceManager.getDevice(shareCode)
                            .remote();
                } catch (Exception e) {
                    // SDK errors pass through unchanged so callers keep the server error code.
                    // Anything else is flattened to code 99991 and loses its original cause.
                    if (e instanceof YSNetSDKException) {
                        throw (YSNetSDKException) e;
                    }
                    // Any other failure is reported as a generic SDK error
                    throw new YSNetSDKException("other exception", 99991);
                }
                return Null.INSTANCE;
            }

            // Called "local", but this makes the full remote call. It exists to satisfy the get
            // and localRemote entry points.
            private Null fetchLocal() throws YSNetSDKException {
                doRemote();
                return Null.INSTANCE;
            }

            public final Null fetchRemote() throws YSNetSDKException {
                // Routes through the base class, which is expected to end in rawRemote and
                // therefore in doRemote.
                return (Null) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                // Runs on the request executor and reports back on the UI thread. A null listener
                // makes this fire-and-forget, and errors are then dropped.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            fetchRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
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
            public final void asyncGet(final AsyncListener listener) {
                // Unlike asyncRemote, this calls doRemote directly and bypasses the base-class
                // remote path, yet it still reports From.REMOTE.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            doRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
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
            public final void asyncGet(final AsyncFlowListener listener) {
                // The flow variant delivers a single onRemote callback and never an onLocal one,
                // because no local data exists for this action.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            doRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(Null.INSTANCE);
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
            public final Null remote() throws YSNetSDKException {
                // The cast only fixes the static type. The value is always Null.INSTANCE from
                // doRemote.
                return (Null) super.remote();
            }

            @Override
            public final Null get() throws YSNetSDKException {
                return fetchLocal();
            }

            @Override
            public final Null remoteLocal() throws YSNetSDKException {
                doRemote();
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Leaves a share on the server, then deletes the device locally. The id passed in serves as
     * both the share id and the device key.
     */
    public static DataRequest<Null, YSNetSDKException> quitShare(
            String shareId) {
        return new BaseDataRequest<Null, YSNetSDKException>() {

            @Override
            public final Null rawRemote(Object o) throws YSNetSDKException {
                return doRemote();
            }

            @Override
            public final Null remoteLocal() throws YSNetSDKException {
                return fetchLocal();
            }

            // Local deletion runs only after the server confirms. If the quit call throws, the
            // local device is kept so local state matches the server.
            protected final Null doRemote() throws YSNetSDKException {
                new ShareRemoteDataSource(ShareRepository.getInstance())
                        .shareApi
                        .quitShare(shareId)
                        .execute();

                // Only the local store is touched here. If this step throws after the server call
                // succeeded, the server and the local list disagree until the next sync.
                DeviceOperateRepository.deleteDevice(shareId)
                        .local();

                return Null.INSTANCE;
            }

            // Called "local", but it performs the server quit and the local delete, just like
            // every other mode.
            private Null fetchLocal() throws YSNetSDKException {
                doRemote();
                return Null.INSTANCE;
            }

            public final Null fetchRemote() throws YSNetSDKException {
                return (Null) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                // Background execution with a callback on the UI thread. Errors other than
                // YSNetSDKException are not caught and never reach the listener.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            fetchRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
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
            public final void asyncGet(final AsyncListener listener) {
                // Calls doRemote directly rather than going through the base-class remote.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            doRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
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
            public final void asyncGet(final AsyncFlowListener listener) {
                // The flow listener gets one onRemote with Null.INSTANCE on success, and otherwise
                // onError.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            doRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(Null.INSTANCE);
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
            public final Null remote() throws YSNetSDKException {
                return (Null) super.remote();
            }

            @Override
            public final Null get() throws YSNetSDKException {
                return fetchLocal();
            }

            @Override
            public final Null localRemote() throws YSNetSDKException {
                doRemote();
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Sends a share request built from the given response object. Nothing changes locally, so the
     * call touches only the server.
     */
    public static DataRequest<Null, YSNetSDKException> requestShare(
            ShareDeviceResp shareDeviceResp) {
        return new BaseDataRequest<Null, YSNetSDKException>() {

            @Override
            public final Null localRemote() throws YSNetSDKException {
                return fetchLocal();
            }

            @Override
            public final Null rawRemote(Object o) throws YSNetSDKException {
                return doRemote();
            }

            // The server reply is discarded. Success means only that execute() did not throw.
            protected final Null doRemote() throws YSNetSDKException {
                new ShareRemoteDataSource(ShareRepository.getInstance())
                        .shareApi
                        .requestShare(shareDeviceResp)
                        .execute();

                return Null.INSTANCE;
            }

            // "Local" read that always goes to the network.
            private Null fetchLocal() throws YSNetSDKException {
                doRemote();
                return Null.INSTANCE;
            }

            public final Null fetchRemote() throws YSNetSDKException {
                return (Null) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                // Results are delivered on the UI thread. With a null listener, both success and
                // failure go unreported.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            fetchRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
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
            public final void asyncGet(final AsyncListener listener) {
                // Calls doRemote directly instead of using the base-class remote path.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            doRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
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
            public final void asyncGet(final AsyncFlowListener listener) {
                // Only onRemote or onError fires, never a local stage.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            doRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(Null.INSTANCE);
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
            public final Null remote() throws YSNetSDKException {
                return (Null) super.remote();
            }

            @Override
            public final Null get() throws YSNetSDKException {
                return fetchLocal();
            }

            @Override
            public final Null remoteLocal() throws YSNetSDKException {
                doRemote();
                return Null.INSTANCE;
            }
        };
    }


    /**
     * Refuses a pending share request by its numeric id. This changes the server only; no local
     * data is removed.
     */
    public static DataRequest<Null, YSNetSDKException> refuseShare(long
                                                                           requestId) {
        return new BaseDataRequest<Null, YSNetSDKException>() {

            @Override
            public final Null localRemote() throws YSNetSDKException {
                return fetchLocal();
            }

            @Override
            public final Null rawRemote(Object o) throws YSNetSDKException {
                return doRemote();
            }

            // The id is passed to the API as given. The code does not check for zero or negative
            // values, so the server decides whether they are valid.
            protected final Null doRemote() throws YSNetSDKException {
                new ShareRemoteDataSource(ShareRepository.getInstance())
                        .shareApi
                        .refuseShare(requestId)
                        .execute();
                return Null.INSTANCE;
            }

            // "Local" entry point that makes the server call.
            private Null fetchLocal() throws YSNetSDKException {
                doRemote();
                return Null.INSTANCE;
            }

            public final Null fetchRemote() throws YSNetSDKException {
                return (Null) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                // Runs off the caller's thread and reports on the UI thread. Unchecked exceptions
                // other than YSNetSDKException are not reported.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            fetchRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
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
            public final void asyncGet(final AsyncListener listener) {
                // Calls doRemote directly instead of using the base-class remote path.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            doRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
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
            public final void asyncGet(final AsyncFlowListener listener) {
                // The flow listener receives one onRemote, or onError on failure.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            doRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(Null.INSTANCE);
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
            public final Null remote() throws YSNetSDKException {
                return (Null) super.remote();
            }

            @Override
            public final Null get() throws YSNetSDKException {
                return fetchLocal();
            }

            @Override
            public final Null remoteLocal() throws YSNetSDKException {
                doRemote();
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Approves a pending share request by id. Like refuseShare, this is a server-only change and
     * leaves local device data as it is.
     */
    public static DataRequest<Null, YSNetSDKException> agreeRequestShare(long
                                                                                 requestId) {
        return new BaseDataRequest<Null, YSNetSDKException>() {

            @Override
            public final Null localRemote() throws YSNetSDKException {
                return fetchLocal();
            }

            @Override
            public final Null rawRemote(Object o) throws YSNetSDKException {
                return doRemote();
            }

            // The reply body is ignored. Any device list the approval affects has to be refreshed
            // separately.
            protected final Null doRemote() throws YSNetSDKException {
                new ShareRemoteDataSource(ShareRepository.getInstance())
                        .shareApi
                        .agreeRequestShare(requestId)
                        .execute();

                return Null.INSTANCE;
            }

            private Null fetchLocal() throws YSNetSDKException {
                doRemote();
                return Null.INSTANCE;
            }

            public final Null fetchRemote() throws YSNetSDKException {
                return (Null) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                // Background call with UI-thread callbacks. A null listener turns this into
                // fire-and-forget.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            fetchRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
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
            public final void asyncGet(final AsyncListener listener) {
                // Calls doRemote directly instead of using the base-class remote path.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            doRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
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
            public final void asyncGet(final AsyncFlowListener listener) {
                // Only the remote stage is reported to the flow listener.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            doRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(Null.INSTANCE);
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
            public final Null remote() throws YSNetSDKException {
                return (Null) super.remote();
            }

            @Override
            public final Null get() throws YSNetSDKException {
                return fetchLocal();
            }

            @Override
            public final Null remoteLocal() throws YSNetSDKException {
                doRemote();
                return Null.INSTANCE;
            }
        };
    }
}
