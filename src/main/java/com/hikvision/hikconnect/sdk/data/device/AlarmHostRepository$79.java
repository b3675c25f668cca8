/*
 * Fetches an alarm host's keypad list for deviceId through the static getKeypadList and exposes it
 * through the BaseDataRequest strategies. addKeypadList is the single network step. get,
 * localRemote and remoteLocal pass its result through wrap, rawRemote returns it raw, and remote
 * goes through the base remote flow via remoteKeypadList. The async variants run on mExecutor and
 * post results or BaseException errors to the UI thread. No constructor here sets deviceId, so it
 * must be assigned before use.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.AlarmHostRemoteDataSource;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.KeypadListAddResp;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

final class AlarmHostRepository$79 extends BaseDataRequest {
    String deviceId;

    protected final KeypadListAddResp addKeypadList() throws BaseException {
        // The call goes through the static getKeypadList. A BaseException from it reaches the
        // caller unchanged.
        final AlarmHostRemoteDataSource alarmHostRemoteDataSource = new AlarmHostRemoteDataSource(AlarmHostRepository.getInstance());
        return AlarmHostRemoteDataSource.getKeypadList(deviceId);
    }

    /**
     * Both branches hand the result to wrap, so a null response is treated like a real one, and
     * get returns whatever wrap yields for null.
     */
    private KeypadListAddResp addKeypadLocal() throws BaseException {
        KeypadListAddResp keypadListAddResp;
        if ((keypadListAddResp = this.addKeypadList()) != null) {
            return (KeypadListAddResp) this.wrap(keypadListAddResp);
        }
        return (KeypadListAddResp) this.wrap(keypadListAddResp);
    }

    /**
     * Narrows exceptions from the base remote flow. BaseException, RuntimeException and Error are
     * rethrown as is, and any other throwable becomes a RuntimeException, so synchronous callers
     * handle only BaseException.
     */
    public final KeypadListAddResp remoteKeypadList() throws BaseException {
        try {
            return (KeypadListAddResp) super.remote();
        } catch (BaseException e) {
            throw e;
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    @Override
    public final void asyncRemote(final AsyncListener asyncFlowListener) {
        this.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The base remote flow's result is delivered unwrapped, and only BaseException
                    // is turned into an onError callback.
                    final KeypadListAddResp keypadListAddResp = AlarmHostRepository$79.this.remoteKeypadList();
                    // The fetch happens even with a null listener; only delivery is skipped.
                    if (asyncFlowListener != null) {
                        AlarmHostRepository$79.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncFlowListener.onResult(keypadListAddResp, From.REMOTE);
                            }
                        });
                    }
                } catch (BaseException ex) {
                    final BaseException ex2 = ex;
                    if (asyncFlowListener != null) {
                        AlarmHostRepository$79.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncFlowListener.onError(ex2);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public final void asyncGet(final AsyncListener asyncListener) {
        this.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The null check below does not change the outcome: both branches wrap on the
                    // UI thread and report a remote result, null included.
                    final KeypadListAddResp keypadListAddResp = AlarmHostRepository$79.this.addKeypadList();
                    if (keypadListAddResp != null) {
                        if (asyncListener != null) {
                            AlarmHostRepository$79.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Object keypadListAddResp1 = AlarmHostRepository$79.this.wrap(keypadListAddResp);
                                    asyncListener.onResult(keypadListAddResp1, From.REMOTE);
                                }
                            });
                        }
                    } else if (asyncListener != null) {
                        AlarmHostRepository$79.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Object keypadListAddResp1 = AlarmHostRepository$79.this.wrap(keypadListAddResp);
                                asyncListener.onResult(keypadListAddResp1, From.REMOTE);
                            }
                        });
                    }
                } catch (BaseException ex) {
                    final BaseException ex2 = ex;
                    if (asyncListener != null) {
                        AlarmHostRepository$79.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncListener.onError(ex2);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public final void asyncGet(final AsyncFlowListener asyncFlowListener) {
        this.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // There is no null check here; the result, null or not, is wrapped on the UI
                    // thread and passed to onRemote.
                    final KeypadListAddResp keypadListAddResp = AlarmHostRepository$79.this.addKeypadList();
                    if (asyncFlowListener != null) {
                        AlarmHostRepository$79.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncFlowListener.onRemote(AlarmHostRepository$79.this.wrap(keypadListAddResp));
                            }
                        });
                    }
                } catch (BaseException ex) {
                    final BaseException ex2 = ex;
                    if (asyncFlowListener != null) {
                        AlarmHostRepository$79.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncFlowListener.onError(ex2);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public final Object remote() throws Throwable {
        // Delegates to remoteKeypadList, so this override throws only BaseException or unchecked
        // throwables.
        return remoteKeypadList();
    }

    @Override
    public final Object get() throws Throwable {
        // Shares the fetch-and-wrap path with localRemote.
        return addKeypadLocal();
    }

    @Override
    public final Object localRemote() throws Throwable {
        return addKeypadLocal();
    }

    @Override
    public final Object remoteLocal() throws Throwable {
        // Fetches and wraps without the null branch of addKeypadLocal; the result is the same.
        return (KeypadListAddResp) this.wrap(this.addKeypadList());
    }

    @Override
    public final Object rawRemote(final Object o) throws Throwable {
        // The argument is ignored; the response comes back as fetched, without wrap.
        return this.addKeypadList();
    }
}
