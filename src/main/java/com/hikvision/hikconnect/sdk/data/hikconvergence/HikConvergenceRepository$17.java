/*
 * Marks the messages whose ids are in ids as read through hikConvergenceApi.setMessageRead,
 * returning Null.INSTANCE in place of a value. markMessagesRead builds the SetMessageReadInfo and
 * sends it only when there is at least one id; every entry point ends in that method or in
 * super.remote(). The async methods run the work on mExecutor, then report Null.INSTANCE or a
 * YSNetSDKException to the listener through runOnUiThread. The server response is never read, so
 * success means only that no exception was thrown.
 */
package com.hikvision.hikconnect.sdk.data.hikconvergence;

import com.hikvision.hikconnect.sdk.data.hikconvergence.impl.HikConvergenceRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.SetMessageReadInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;
import com.ys.ezdatasource.Null;

import java.util.Arrays;

final class HikConvergenceRepository$17 extends BaseDataRequest {

    /**
     * Ids to mark. Null or empty means no request is sent; otherwise entries, duplicates included,
     * are copied in array order.
     */
    String[] ids;


    protected final Null markMessagesRead() throws YSNetSDKException {
        HikConvergenceRemoteDataSource dataSource = new HikConvergenceRemoteDataSource(HikConvergenceRepository.getInstance());

        // The guard skips the network call for null or empty ids, yet callers still get
        // Null.INSTANCE exactly as after a sent request.
        if (ids != null && ids.length > 0) {
            SetMessageReadInfo setMessageReadInfo = new SetMessageReadInfo();
            // Arrays.asList gives a list view of the array, and addAll copies its elements into
            // idList; for example {"a","b"} adds a, then b.
            setMessageReadInfo.idList.addAll(Arrays.asList(ids));
            // Executed only for its effect; a YSNetSDKException thrown here propagates to the
            // caller.
            dataSource.hikConvergenceApi.setMessageRead(setMessageReadInfo).execute();
        }
        return Null.INSTANCE;
    }


    /**
     * Returns Null.INSTANCE once markMessagesRead has finished without throwing.
     */
    private Null fetchLocalMarkMessagesRead() throws YSNetSDKException {
        markMessagesRead();
        return Null.INSTANCE;
    }


    public final Null fetchRemoteMarkMessagesRead() throws YSNetSDKException {
        return (Null) super.remote();
    }


    @Override
    public final void asyncRemote(final AsyncListener listener) {
        mExecutor.execute(new Runnable() {

        @Override
        public void run() {
            try {
                // The value from super.remote() is discarded; on success the listener receives
                // Null.INSTANCE regardless.
                fetchRemoteMarkMessagesRead();
                if (listener != null) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            listener.onResult(Null.INSTANCE, From.REMOTE);
                        }

                    });
                }
                return;
            }
            catch (YSNetSDKException exception) {
                if (listener != null) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            listener.onError(exception);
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
                // Calls markMessagesRead directly, skipping super.remote().
                markMessagesRead();
                if (listener != null) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            listener.onResult(Null.INSTANCE, From.REMOTE);
                        }

                    });
                }
                return;
            }
            catch (YSNetSDKException exception) {
                if (listener != null) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            listener.onError(exception);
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
                markMessagesRead();
                if (listener != null) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Flow listeners get onRemote with Null.INSTANCE, and nothing is
                            // wrapped.
                            listener.onRemote(Null.INSTANCE);
                        }

                    });
                }
                return;
            }
            catch (YSNetSDKException exception) {
                if (listener != null) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            listener.onError(exception);
                        }

                    });
                }
                return;
            }

        }

    });
    }



    @Override
    public final Object localRemote()
    throws Throwable {
        // Same effect as get, written without the helper.
        markMessagesRead();
        return Null.INSTANCE;
    }



    @Override
    public final Object remote()
            throws Throwable {
        return (Null) super.remote();
    }

    @Override
    public final Object get()
            throws Throwable {
        return fetchLocalMarkMessagesRead();
    }

    @Override
    public final Object remoteLocal()
    throws Throwable {
        // Identical to get: no wrap is applied to Null.INSTANCE.
        return fetchLocalMarkMessagesRead();
    }

    @Override
    public final Object rawRemote(Object obj)
            throws Throwable {
        // Returns Null.INSTANCE from markMessagesRead; obj is ignored.
        return markMessagesRead();
    }

}
