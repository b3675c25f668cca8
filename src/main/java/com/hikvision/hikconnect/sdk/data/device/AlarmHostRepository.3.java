package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.AlarmHostRemoteDataSource;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.AllCardReaderResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.AllKeypadResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.CardReaderInfo;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.KeypadCapResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.KeypadInfo;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.RegisterModeCapResp;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.From;
import com.ys.ezdatasource.Null;

/**
 * Each public factory returns a request object and makes no device call itself. The device call
 * happens only when one of the request's sync or async methods runs, and it runs again on every
 * such call because nothing is cached here.
 */
public class AlarmHostRepository extends BaseRepository {
    private static AlarmHostRepository instance;

    //添加读卡器
    public static DataRequest<Null, BaseException> addCardReader(final String deviceSerial, final int index, final CardReaderInfo info) {
        return new BaseDataRequest<Null, BaseException>() {
            @Override
            public final Null localRemote() throws BaseException {
                return localFetch();
            }

            @Override
            public final Null rawRemote(Object o) throws BaseException {
                return request();
            }

            protected final Null request() throws BaseException {
                // The data source object built here is not kept: the configuration call that
                // follows is made through the class, not through this object. Building it must
                // stay ahead of the call so whatever its constructor does with the repository
                // instance happens first.
                new AlarmHostRemoteDataSource(AlarmHostRepository.getInstance());
                // The index and info values are passed on unchanged, with no range or null check
                // at this level. A failure reaches the caller only as a BaseException from this
                // call.
                AlarmHostRemoteDataSource.configCardReader(deviceSerial, index, info);
                // This write operation has no payload, so every success path reports the
                // Null.INSTANCE marker and never a real null.
                return Null.INSTANCE;
            }

            private Null localFetch() throws BaseException {
                // The local path performs the same device write as the remote path. There is no
                // local store for this operation, so "local" and "remote" differ only in name
                // here.
                request();
                return Null.INSTANCE;
            }

            public final Null remoteFetch() throws BaseException {
                // This goes through the base class's remote handling rather than calling request()
                // directly. Any behaviour the base class adds around a remote fetch applies to
                // this path and to asyncRemote, but not to asyncGet.
                return (Null) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                // The work runs on mExecutor, and every listener callback is posted back with
                // runOnUiThread. Listener code therefore never runs on the worker thread. Only
                // BaseException is routed to onError; any other exception is left to the executor
                // thread.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            remoteFetch();
                            // A null listener still performs the full request; only the
                            // notification is skipped. A call like this therefore works as a
                            // fire-and-forget request.
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The result is always labelled From.REMOTE, because this
                                        // repository has no local source to report.
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // asyncGet calls request() directly instead of going through
                            // remoteFetch. The base class's remote handling is bypassed here,
                            // unlike in asyncRemote.
                            request();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            request();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // For the flow listener only onRemote is ever called,
                                        // never a local callback, because there is no cached value
                                        // to deliver first.
                                        listener.onRemote(Null.INSTANCE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            @Override
            public final Null remote() throws BaseException {
                return (Null) super.remote();
            }

            @Override
            public final Null get() throws BaseException {
                // get() and localRemote() both end in localFetch, so each of them issues a fresh
                // device write.
                return localFetch();
            }

            @Override
            public final Null remoteLocal() throws BaseException {
                // remoteLocal repeats the write once and returns the marker. There is no local
                // step to follow the remote one.
                request();
                return Null.INSTANCE;
            }
        };
    }

    //获取读卡器
    public static DataRequest<AllCardReaderResp, BaseException> getAllCardReaders(final String deviceSerial) {
        return new BaseDataRequest<AllCardReaderResp, BaseException>() {
            @Override
            public final AllCardReaderResp localRemote() throws BaseException {
                return localFetch();
            }

            @Override
            public final AllCardReaderResp rawRemote(Object o) throws BaseException {
                // The argument passed to rawRemote is ignored. The unwrapped device response is
                // returned, unlike get() and remoteLocal(), which pass it through wrap.
                return request();
            }

            protected final AllCardReaderResp request() throws BaseException {
                new AlarmHostRemoteDataSource(AlarmHostRepository.getInstance());
                // The response may be null. This class does not treat null as an error; callers of
                // request() decide how to handle it.
                return AlarmHostRemoteDataSource.getAllCardReaders(deviceSerial);
            }

            private AllCardReaderResp localFetch() throws BaseException {
                // Both branches below call wrap, so a null response is handed to wrap as well.
                // Whatever wrap returns for null is what get() and localRemote() return.
                final AllCardReaderResp r = request();
                if (r != null) {
                    return (AllCardReaderResp) wrap(r);
                }
                return (AllCardReaderResp) wrap(r);
            }

            public final AllCardReaderResp remoteFetch() throws BaseException {
                return (AllCardReaderResp) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // asyncRemote delivers the value from the base class's remote() as it
                            // is, without calling wrap again. asyncGet, by contrast, wraps inside
                            // the UI callback.
                            final AllCardReaderResp r = remoteFetch();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(r, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The response is captured in a final local so the posted Runnable can
                            // read it after this worker method has moved on.
                            final AllCardReaderResp r = request();
                            if (r != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // wrap runs on the UI thread inside the posted
                                            // callback, not on the worker, so any cost of wrap
                                            // falls on the UI thread.
                                            listener.onResult(wrap(r), From.REMOTE);
                                        }
                                    });
                                }
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A null response also reaches onResult, not onError. A
                                        // listener must therefore accept a null or empty wrapped
                                        // value as a success.
                                        listener.onResult(wrap(r), From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final AllCardReaderResp r = request();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The flow listener receives wrap(r) even when r is null,
                                        // and the source is reported through onRemote.
                                        listener.onRemote(wrap(r));
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            @Override
            public final AllCardReaderResp remote() throws BaseException {
                return (AllCardReaderResp) super.remote();
            }

            @Override
            public final AllCardReaderResp get() throws BaseException {
                return localFetch();
            }

            @Override
            public final AllCardReaderResp remoteLocal() throws BaseException {
                // remoteLocal returns the wrapped response from a single direct request and skips
                // the base class's remote handling.
                return (AllCardReaderResp) wrap(request());
            }
        };
    }

    //获取键盘能力集
    public static DataRequest<KeypadCapResp, BaseException> getKeypadCap(final String deviceSerial) {
        return new BaseDataRequest<KeypadCapResp, BaseException>() {
            @Override
            public final KeypadCapResp localRemote() throws BaseException {
                return localFetch();
            }

            @Override
            public final KeypadCapResp rawRemote(Object o) throws BaseException {
                return request();
            }

            protected final KeypadCapResp request() throws BaseException {
                new AlarmHostRemoteDataSource(AlarmHostRepository.getInstance());
                // Capability data is fetched fresh on each call. Callers that need it repeatedly
                // must hold on to the result themselves.
                return AlarmHostRemoteDataSource.getKeypadCap(deviceSerial);
            }

            private KeypadCapResp localFetch() throws BaseException {
                // As with the card reader fetch, null and non-null responses both pass through
                // wrap.
                final KeypadCapResp r = request();
                if (r != null) {
                    return (KeypadCapResp) wrap(r);
                }
                return (KeypadCapResp) wrap(r);
            }

            public final KeypadCapResp remoteFetch() throws BaseException {
                return (KeypadCapResp) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final KeypadCapResp r = remoteFetch();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(r, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final KeypadCapResp r = request();
                            // Both outcomes of this check deliver onResult with the wrapped value.
                            // A missing capability response is reported as a success, not as an
                            // error.
                            if (r != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(r), From.REMOTE);
                                        }
                                    });
                                }
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(r), From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final KeypadCapResp r = request();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(r));
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            @Override
            public final KeypadCapResp remote() throws BaseException {
                return (KeypadCapResp) super.remote();
            }

            @Override
            public final KeypadCapResp get() throws BaseException {
                return localFetch();
            }

            @Override
            public final KeypadCapResp remoteLocal() throws BaseException {
                return (KeypadCapResp) wrap(request());
            }
        };
    }

    //添加键盘
    public static DataRequest<Null, BaseException> addKeypad(final String deviceSerial, final int index, final KeypadInfo info) {
        // This follows the same pattern as addCardReader, but the write goes to the keypad
        // configuration call.
        return new BaseDataRequest<Null, BaseException>() {
            @Override
            public final Null localRemote() throws BaseException {
                return localFetch();
            }

            @Override
            public final Null rawRemote(Object o) throws BaseException {
                return request();
            }

            protected final Null request() throws BaseException {
                new AlarmHostRemoteDataSource(AlarmHostRepository.getInstance());
                // The index and info values go to the device unchanged. Any validation of them
                // happens beyond this class.
                AlarmHostRemoteDataSource.configKeypad(deviceSerial, index, info);
                return Null.INSTANCE;
            }

            private Null localFetch() throws BaseException {
                // The "local" fetch of a write performs the network write. Calling get() twice
                // writes twice.
                request();
                return Null.INSTANCE;
            }

            public final Null remoteFetch() throws BaseException {
                return (Null) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The outcome comes from the base class's remote() and then is
                            // discarded; only the Null marker is reported.
                            remoteFetch();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            request();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The flow listener gets onRemote(Null.INSTANCE) after a successful
                            // write and onError on a BaseException, on the UI thread in both
                            // cases.
                            request();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(Null.INSTANCE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            @Override
            public final Null remote() throws BaseException {
                return (Null) super.remote();
            }

            @Override
            public final Null get() throws BaseException {
                return localFetch();
            }

            @Override
            public final Null remoteLocal() throws BaseException {
                request();
                return Null.INSTANCE;
            }
        };
    }

    //获取键盘
    public static DataRequest<AllKeypadResp, BaseException> getAllKeypads(final String deviceSerial) {
        // This follows the same pattern as getAllCardReaders, returning the device's keypad list.
        return new BaseDataRequest<AllKeypadResp, BaseException>() {
            @Override
            public final AllKeypadResp localRemote() throws BaseException {
                return localFetch();
            }

            @Override
            public final AllKeypadResp rawRemote(Object o) throws BaseException {
                return request();
            }

            protected final AllKeypadResp request() throws BaseException {
                new AlarmHostRemoteDataSource(AlarmHostRepository.getInstance());
                return AlarmHostRemoteDataSource.getAllKeypads(deviceSerial);
            }

            private AllKeypadResp localFetch() throws BaseException {
                // The result is wrapped whether or not it is null.
                final AllKeypadResp r = request();
                if (r != null) {
                    return (AllKeypadResp) wrap(r);
                }
                return (AllKeypadResp) wrap(r);
            }

            public final AllKeypadResp remoteFetch() throws BaseException {
                return (AllKeypadResp) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final AllKeypadResp r = remoteFetch();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(r, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Each asyncGet issues its own request. Two calls made close together
                            // send two separate device queries, and their callbacks can arrive in
                            // either order.
                            final AllKeypadResp r = request();
                            if (r != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(r), From.REMOTE);
                                        }
                                    });
                                }
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A null keypad list is delivered here as a successful
                                        // result.
                                        listener.onResult(wrap(r), From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final AllKeypadResp r = request();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(r));
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            @Override
            public final AllKeypadResp remote() throws BaseException {
                return (AllKeypadResp) super.remote();
            }

            @Override
            public final AllKeypadResp get() throws BaseException {
                return localFetch();
            }

            @Override
            public final AllKeypadResp remoteLocal() throws BaseException {
                // The device response is wrapped after one direct request.
                return (AllKeypadResp) wrap(request());
            }
        };
    }

    //获取注册模式能力集
    public static DataRequest<RegisterModeCapResp, BaseException> getRegisterModeCap(final String deviceSerial) {
        // This follows the same pattern as the other fetches, returning the device's register mode
        // capability.
        return new BaseDataRequest<RegisterModeCapResp, BaseException>() {
            @Override
            public final RegisterModeCapResp localRemote() throws BaseException {
                return localFetch();
            }

            @Override
            public final RegisterModeCapResp rawRemote(Object o) throws BaseException {
                return request();
            }

            protected final RegisterModeCapResp request() throws BaseException {
                new AlarmHostRemoteDataSource(AlarmHostRepository.getInstance());
                return AlarmHostRemoteDataSource.getRegisterModeCap(deviceSerial);
            }

            private RegisterModeCapResp localFetch() throws BaseException {
                // The result is wrapped whether or not it is null.
                final RegisterModeCapResp r = request();
                if (r != null) {
                    return (RegisterModeCapResp) wrap(r);
                }
                return (RegisterModeCapResp) wrap(r);
            }

            public final RegisterModeCapResp remoteFetch() throws BaseException {
                return (RegisterModeCapResp) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The value from the base class's remote() is delivered without a
                            // further wrap.
                            final RegisterModeCapResp r = remoteFetch();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(r, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final RegisterModeCapResp r = request();
                            if (r != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(r), From.REMOTE);
                                        }
                                    });
                                }
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A null capability response is delivered here as a
                                        // successful result.
                                        listener.onResult(wrap(r), From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final RegisterModeCapResp r = request();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(r));
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            @Override
            public final RegisterModeCapResp remote() throws BaseException {
                return (RegisterModeCapResp) super.remote();
            }

            @Override
            public final RegisterModeCapResp get() throws BaseException {
                return localFetch();
            }

            @Override
            public final RegisterModeCapResp remoteLocal() throws BaseException {
                // The device response is wrapped after one direct request, and the base class's
                // remote handling is not used.
                return (RegisterModeCapResp) wrap(request());
            }
        };
    }
}
