/*
 * Requests one message's details by id from the remote API and returns the pushLog part of the
 * MessageInfoResp reply. Every fetch path goes through fetchMessageInfo, which builds a new
 * HikConvergenceRemoteDataSource on the shared HikConvergenceRepository instance and runs the call
 * on the current thread. The async methods move that call onto mExecutor and hand the result or a
 * YSNetSDKException back through runOnUiThread. localRemote, get and remoteLocal return the
 * fetched value after wrap, while remote and getRemoteMessageInfo defer to the base class's
 * remote(). No local store is read, so each result callback reports From.REMOTE.
 */
package com.hikvision.hikconnect.sdk.data.hikconvergence;

import com.hikvision.hikconnect.sdk.data.hikconvergence.impl.HikConvergenceRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.MessageInfoResp;
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.MessageInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

final class HikConvergenceRepository$2 extends BaseDataRequest {
    /**
     * Message id sent to getMessageInfo; it is set once in the constructor and read on whichever
     * thread runs the fetch.
     */
    String val$messageId;

    HikConvergenceRepository$2(final String val$messageId) {
        this.val$messageId = val$messageId;
    }

    @Override
    public final Object localRemote() throws Throwable {
        return getWrappedMessageInfo();
    }

    @Override
    public final Object rawRemote(final Object o) throws Throwable {
        return fetchMessageInfo();
    }

    /**
     * Calls execute on the calling thread, which is why the async methods run this on mExecutor; a
     * null pushLog in the reply comes back as null rather than as an error.
     */
    protected final MessageInfo fetchMessageInfo() throws YSNetSDKException {
        final HikConvergenceRemoteDataSource hikConvergenceRemoteDataSource = new HikConvergenceRemoteDataSource(HikConvergenceRepository.getInstance());
        // The execute result is cast to MessageInfoResp and only pushLog is kept; a
        // YSNetSDKException from execute leaves the method before the cast.
        return ((MessageInfoResp) hikConvergenceRemoteDataSource.hikConvergenceApi.getMessageInfo(this.val$messageId).execute()).pushLog;
    }

    private MessageInfo getWrappedMessageInfo() throws YSNetSDKException {
        MessageInfo messageInfo = fetchMessageInfo();
        // Both branches pass the value to wrap, so a null pushLog is wrapped the same way as a
        // real message.
        if (messageInfo != null) {
            messageInfo = (MessageInfo) wrap(messageInfo);
            return messageInfo;
        }
        messageInfo = (MessageInfo) wrap(messageInfo);
        return messageInfo;
    }

    public final MessageInfo getRemoteMessageInfo() throws YSNetSDKException {
        return (com.hikvision.hikconnect.sdk.pre.model.hikconvergence.MessageInfo) super.remote();
    }

    @Override
    public final void asyncRemote(final AsyncListener listener) {
        // The listener is checked for null on the executor thread, so a null listener still
        // triggers the remote call but receives no callback.
        mExecutor.execute(new Runnable() {
            public void run() {
                try {
                    final MessageInfo remoteMessageInfo = getRemoteMessageInfo();
                    if (listener != null)
                        runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onResult(remoteMessageInfo, From.REMOTE);
                            }
                        });
                } catch (final YSNetSDKException ex) {
                    // Only YSNetSDKException is routed to onError; any other throwable leaves run
                    // on the executor thread with no callback.
                    if (listener != null)
                        runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onError(ex);
                            }
                        });
                }
            }
        });
    }

    @Override
    public final void asyncGet(final AsyncListener listener) {
        mExecutor.execute(new Runnable() {
            public void run() {
                try {
                    final MessageInfo fetchMessageInfo = fetchMessageInfo();
                    // Either branch delivers wrap(fetchMessageInfo), so a null message reaches
                    // onResult wrapped rather than as an error.
                    if (fetchMessageInfo != null) {
                        if (listener != null)
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    listener.onResult(wrap(fetchMessageInfo), From.REMOTE);
                                }
                            });
                    } else if (listener != null) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onResult(wrap(fetchMessageInfo), From.REMOTE);
                            }
                        });
                    }
                } catch (final YSNetSDKException ex2) {
                    if (listener != null) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onError(ex2);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * The fetched message goes to onRemote after wrap; onLocal is never called because nothing is
     * read locally.
     */
    @Override
    public final void asyncGet(final AsyncFlowListener listener) {
        mExecutor.execute(new Runnable() {
            public void run() {
                try {
                    final MessageInfo fetchMessageInfo = fetchMessageInfo();
                    if (listener != null) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onRemote(wrap(fetchMessageInfo));
                            }
                        });
                    }
                } catch (final YSNetSDKException ex) {
                    if (listener != null) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onError(ex);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public final Object remote() throws Throwable {
        return (MessageInfo) super.remote();
    }

    @Override
    public final Object get() throws Throwable {
        return getWrappedMessageInfo();
    }

    @Override
    public final Object remoteLocal() throws Throwable {
        // Gives the same value as get(): a fresh fetch passed through wrap.
        return (MessageInfo) wrap(fetchMessageInfo());
    }
}
