/*
 * Builds request objects for two remote push calls and holds the single repository instance that
 * their data sources are built around. updatePushRequest yields a request that sends serial,
 * token, app key and alias to updateFirebasePush and returns Null. requestPushRequest yields one
 * that sends id, account and token to requestPush and returns the MessageResponse, which is logged
 * as JSON. Both requests fix the push type at 10 and build a new EvbezaRemoteDataSource for each
 * call. Nothing is sent when a factory returns: the request's get, remote or async methods trigger
 * the call, and the async ones run on mExecutor and report back through runOnUiThread.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.EvbezaRemoteDataSource;
import com.hikvision.hikconnect.sdk.evbeza.bean.MessageResponse;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.JsonUtils;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.From;
import com.ys.ezdatasource.Null;

public class EvbezaRepository extends BaseRepository {
    private EvbezaRepository() {
    }

    private static EvbezaRepository instance;

    /**
     * Lazily creates the one instance that every request hands to EvbezaRemoteDataSource; the
     * second null check inside the lock stops two racing threads from each building one.
     */
    static EvbezaRepository getInstance() {
        if (instance == null) {
            synchronized (EvbezaRepository.class) {
                if (instance == null) {
                    instance = new EvbezaRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a new request without sending anything. The update happens only when a method is
     * called on it, and get, localRemote and remoteLocal each send it afresh.
     */
    public static DataRequest<Null, YSNetSDKException> updatePushRequest(final String serial, final String token, final String appKey, final String alias) {
        return new UpdatePushRequest(serial, token, appKey, alias);
    }

    /**
     * Works the same way as updatePushRequest: the returned request is unsent, and its result type
     * is MessageResponse rather than Null.
     */
    public static DataRequest<MessageResponse, YSNetSDKException> requestPushRequest(final long id, final String account, final String token) {
        return new RequestPushRequest(id, account, token);
    }

    private static final class UpdatePushRequest extends BaseDataRequest<Null, YSNetSDKException> {
        final String mSerial;
        final String mToken;
        final int mPushType;
        final String mAppKey;
        final String mAlias;

        UpdatePushRequest(String serial, String token, String appKey, String alias) {
            this.mSerial = serial;
            this.mToken = token;
            // The push type is not a parameter, so every update request sends 10.
            this.mPushType = 10;
            this.mAppKey = appKey;
            this.mAlias = alias;
        }

        /**
         * No local store is consulted. localRemote, get and remoteLocal all end in the same remote
         * update and return Null.INSTANCE.
         */
        @Override
        public final Null localRemote() throws YSNetSDKException {
            return this.updatePushLocal();
        }

        /**
         * The argument is ignored, and the update is rebuilt from the fields alone.
         */
        @Override
        public final Null rawRemote(Object o) throws YSNetSDKException {
            return this.pushUpdate();
        }

        /**
         * A fresh data source around the shared getInstance() repository is built on every call.
         * The execute() result is discarded, so callers learn of success only through the absence
         * of a YSNetSDKException.
         */
        protected final Null pushUpdate() throws YSNetSDKException {
            EvbezaRemoteDataSource source = new EvbezaRemoteDataSource(EvbezaRepository.getInstance());
            source.evbezaApi.updateFirebasePush(this.mSerial, this.mToken, this.mPushType, this.mAppKey, this.mAlias).execute();
            return Null.INSTANCE;
        }

        private Null updatePushLocal() throws YSNetSDKException {
            this.pushUpdate();
            return Null.INSTANCE;
        }

        public final Null remoteResult() throws YSNetSDKException {
            // Casts the base class's remote() result to Null. Which method that result comes from
            // is decided in the base class, not here.
            return (Null) super.remote();
        }

        @Override
        public final void asyncRemote(AsyncListener<Null, YSNetSDKException> listener) {
            // The update runs on mExecutor, so this method returns at once. The outcome, success
            // or YSNetSDKException, is handed to runOnUiThread, and with a null listener it is
            // dropped. Exceptions other than YSNetSDKException are not caught in this Runnable.
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // This async path goes through remoteResult and the base remote(), whereas
                        // both asyncGet variants call pushUpdate directly.
                        UpdatePushRequest.this.remoteResult();
                        if (listener != null) {
                            UpdatePushRequest.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onResult(Null.INSTANCE, From.REMOTE);
                                }
                            });
                        }
                    } catch (YSNetSDKException e) {
                        if (listener != null) {
                            UpdatePushRequest.this.runOnUiThread(new Runnable() {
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
        public final void asyncGet(AsyncListener<Null, YSNetSDKException> listener) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        UpdatePushRequest.this.pushUpdate();
                        if (listener != null) {
                            UpdatePushRequest.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The source is From.REMOTE because the value comes only from
                                    // the remote call.
                                    listener.onResult(Null.INSTANCE, From.REMOTE);
                                }
                            });
                        }
                    } catch (YSNetSDKException e) {
                        if (listener != null) {
                            UpdatePushRequest.this.runOnUiThread(new Runnable() {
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
        public final void asyncGet(AsyncFlowListener<Null, YSNetSDKException> listener) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        UpdatePushRequest.this.pushUpdate();
                        if (listener != null) {
                            UpdatePushRequest.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A flow listener is given only onRemote, and no local value
                                    // is produced first.
                                    listener.onRemote(Null.INSTANCE);
                                }
                            });
                        }
                    } catch (YSNetSDKException e) {
                        if (listener != null) {
                            UpdatePushRequest.this.runOnUiThread(new Runnable() {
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

        /**
         * get and localRemote share updatePushLocal, which adds nothing to pushUpdate beyond
         * returning Null.INSTANCE.
         */
        @Override
        public final Null get() throws YSNetSDKException {
            return this.updatePushLocal();
        }

        @Override
        public final Null remoteLocal() throws YSNetSDKException {
            this.pushUpdate();
            return Null.INSTANCE;
        }
    }

    /**
     * Carries id, account and token into requestPush and returns the server's MessageResponse.
     * get, localRemote, remoteLocal and both asyncGet variants pass the response through wrap, and
     * rawRemote returns it as received. remote, remoteResult and asyncRemote return the base
     * remote() result.
     */
    private static final class RequestPushRequest extends BaseDataRequest<MessageResponse, YSNetSDKException> {
        final long mId;
        final String mAccount;
        final String mToken;
        final int mPushType;

        RequestPushRequest(long id, String account, String token) {
            this.mId = id;
            this.mAccount = account;
            this.mToken = token;
            // Fixed at 10 for every request, as in UpdatePushRequest.
            this.mPushType = 10;
        }

        @Override
        public final MessageResponse localRemote() throws YSNetSDKException {
            return this.requestWrapped();
        }

        @Override
        public final MessageResponse rawRemote(Object o) throws YSNetSDKException {
            return this.requestPush();
        }

        protected final MessageResponse requestPush() throws YSNetSDKException {
            EvbezaRemoteDataSource source = new EvbezaRemoteDataSource(EvbezaRepository.getInstance());
            // The value from execute() is taken as the response and may be null. The callers below
            // treat null the same as non-null.
            MessageResponse response = source.evbezaApi.requestPush(this.mId, this.mAccount, this.mToken, this.mPushType).execute();
            // The JSON string is built before printDebug is called, so the serialisation cost is
            // paid on every request.
            LogUtil.printDebug(EvbezaRemoteDataSource.TAG, "request push response = " + JsonUtils.toJson3(response));
            return response;
        }

        private MessageResponse requestWrapped() throws YSNetSDKException {
            MessageResponse response = this.requestPush();
            // Both branches of the conditional wrap the response the same way, so a null response
            // also goes to wrap. The result is cast back to MessageResponse.
            return response != null ? (MessageResponse)this.wrap(response) : (MessageResponse)this.wrap(response);
        }

        public final MessageResponse remoteResult() throws YSNetSDKException {
            return (MessageResponse) super.remote();
        }

        @Override
        public final void asyncRemote(AsyncListener<MessageResponse, YSNetSDKException> listener) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The base remote() result is delivered unchanged, with no extra wrap call
                        // here, unlike asyncGet.
                        MessageResponse response = RequestPushRequest.this.remoteResult();
                        if (listener != null) {
                            RequestPushRequest.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onResult(response, From.REMOTE);
                                }
                            });
                        }
                    } catch (YSNetSDKException e) {
                        if (listener != null) {
                            RequestPushRequest.this.runOnUiThread(new Runnable() {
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
        public final void asyncGet(AsyncListener<MessageResponse, YSNetSDKException> listener) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        MessageResponse response = RequestPushRequest.this.requestPush();
                        // Both branches deliver wrap(response) with From.REMOTE. The return only
                        // stops the second callback from firing after the first, so a null
                        // response reaches the listener exactly as a non-null one does.
                        if (response != null) {
                            if (listener != null) {
                                RequestPushRequest.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // wrap is evaluated when the posted Runnable runs, not
                                        // before the post.
                                        listener.onResult(RequestPushRequest.this.wrap(response), From.REMOTE);
                                    }
                                });
                            }
                            return;
                        }
                        if (listener != null) {
                            RequestPushRequest.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onResult(RequestPushRequest.this.wrap(response), From.REMOTE);
                                }
                            });
                        }
                    } catch (YSNetSDKException e) {
                        if (listener != null) {
                            RequestPushRequest.this.runOnUiThread(new Runnable() {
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
        public final void asyncGet(AsyncFlowListener<MessageResponse, YSNetSDKException> listener) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        MessageResponse response = RequestPushRequest.this.requestPush();
                        if (listener != null) {
                            RequestPushRequest.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only onRemote is called, and it receives the wrapped
                                    // response, which may wrap null.
                                    listener.onRemote(RequestPushRequest.this.wrap(response));
                                }
                            });
                        }
                    } catch (YSNetSDKException e) {
                        if (listener != null) {
                            RequestPushRequest.this.runOnUiThread(new Runnable() {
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
        public final MessageResponse remote() throws YSNetSDKException {
            return (MessageResponse) super.remote();
        }

        /**
         * get and localRemote both use requestWrapped, so they return the same wrapped value.
         */
        @Override
        public final MessageResponse get() throws YSNetSDKException {
            return this.requestWrapped();
        }

        /**
         * Wraps directly, without the conditional used in requestWrapped. Because both branches
         * there are alike, the result is the same.
         */
        @Override
        public final MessageResponse remoteLocal() throws YSNetSDKException {
            return (MessageResponse) this.wrap(this.requestPush());
        }
    }
}
