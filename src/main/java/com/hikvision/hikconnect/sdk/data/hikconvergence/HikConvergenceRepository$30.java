/*
 * Wraps one request for group device names in BaseDataRequest's access modes. The comma-joined
 * deviceIds and groupIds are sent through a freshly built HikConvergenceRemoteDataSource. All
 * overridden fetch paths except remote() lead to requestGroupDevices; the synchronous ones return
 * either its value or wrap(null). The async ones run it on mExecutor and hand the outcome to the
 * listener through runOnUiThread. With no local source, get and localRemote behave the same as
 * remoteLocal, and both ID lists are read only when the request runs.
 */
package com.hikvision.hikconnect.sdk.data.hikconvergence;

import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.data.hikconvergence.impl.HikConvergenceRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.GroupDeviceResp;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

import java.util.List;

final class HikConvergenceRepository$30 extends BaseDataRequest {
    /**
     * Joined with commas into the first argument of getGroupDeviceNames each time the request
     * runs, so later changes to the list affect later calls; two IDs become "id1,id2" and an empty
     * list becomes an empty string.
     */
    List deviceIds;
    /**
     * Joined the same way into the second argument.
     */
    List groupIds;

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final Object remote() throws Throwable {
        // Defers to BaseDataRequest.remote() and only narrows the result to GroupDeviceResp; a
        // non-null result of another type would fail the cast.
        return (GroupDeviceResp) super.remote();
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final Object get() throws Throwable {
        // Same path as localRemote: the request is made, then wrap(null) is returned because no
        // local value exists to combine with it.
        return fetchGroupDevices();
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final Object remoteLocal() throws Throwable {
        requestGroupDevices();
        // The request runs first; if it throws YSNetSDKException, wrap is never reached and the
        // exception reaches the caller.
        return (GroupDeviceResp) wrap(null);
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final Object localRemote() throws Throwable {
        return fetchGroupDevices();
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final Object rawRemote(Object obj) throws Throwable {
        // The argument is ignored; only the two ID fields decide what is sent.
        return requestGroupDevices();
    }

    // The call's result is discarded; this request always yields null.
    protected final GroupDeviceResp requestGroupDevices() throws YSNetSDKException {
        // Each call builds a new remote data source around the repository instance.
        HikConvergenceRemoteDataSource source = new HikConvergenceRemoteDataSource(HikConvergenceRepository.getInstance());
        // The joined deviceIds is the first argument and the joined groupIds the second.
        source.api.getGroupDeviceNames(TextUtils.join(",", deviceIds), TextUtils.join(",", groupIds));
        return null;
    }

    private GroupDeviceResp fetchGroupDevices() throws YSNetSDKException {
        requestGroupDevices();
        return (GroupDeviceResp) wrap(null);
    }

    public final GroupDeviceResp fetchRemote() throws YSNetSDKException {
        // asyncRemote uses this and passes on exactly what requestGroupDevices returns, without
        // wrap.
        return requestGroupDevices();
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final void asyncRemote(final AsyncListener asyncListener) {
        // The caller only submits work to mExecutor. Results and errors go through runOnUiThread,
        // and when the listener is null nothing is posted, although the request still runs.
        mExecutor.execute(new Runnable() {

            @Override
            public final void run() {
                try {
                    // Only YSNetSDKException is caught; any other exception escapes this Runnable
                    // and no listener callback is made.
                    final GroupDeviceResp fetchRemote = HikConvergenceRepository$30.this.fetchRemote();
                    if (asyncListener != null) {
                        HikConvergenceRepository$30.this.runOnUiThread(new Runnable() {

                            @Override
                            public final void run() {
                                // The value is passed unwrapped, unlike asyncGet, and labelled
                                // From.REMOTE.
                                asyncListener.onResult(fetchRemote, From.REMOTE);
                            }
                        });
                    }
                } catch (final YSNetSDKException e) {
                    if (asyncListener != null) {
                        HikConvergenceRepository$30.this.runOnUiThread(new Runnable() {

                            @Override
                            public final void run() {
                                asyncListener.onError(e);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final void asyncGet(final AsyncListener asyncListener) {
        mExecutor.execute(new Runnable() {

            @Override
            public final void run() {
                try {
                    // The response is not read; the listener receives wrap(null),
                    // and this happens only after the call succeeds.
                    HikConvergenceRepository$30.this.requestGroupDevices();
                    if (asyncListener != null) {
                        HikConvergenceRepository$30.this.runOnUiThread(new Runnable() {

                            @Override
                            public final void run() {
                                asyncListener.onResult(HikConvergenceRepository$30.this.wrap(null), From.REMOTE);
                            }
                        });
                    }
                } catch (final YSNetSDKException e) {
                    if (asyncListener != null) {
                        HikConvergenceRepository$30.this.runOnUiThread(new Runnable() {

                            @Override
                            public final void run() {
                                asyncListener.onError(e);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final void asyncGet(final AsyncFlowListener asyncFlowListener) {
        // Flow variant: only onRemote or onError is called, never onLocal, since nothing is read
        // locally.
        mExecutor.execute(new Runnable() {

            @Override
            public final void run() {
                try {
                    HikConvergenceRepository$30.this.requestGroupDevices();
                    if (asyncFlowListener != null) {
                        HikConvergenceRepository$30.this.runOnUiThread(new Runnable() {

                            @Override
                            public final void run() {
                                asyncFlowListener.onRemote(HikConvergenceRepository$30.this.wrap(null));
                            }
                        });
                    }
                } catch (final YSNetSDKException e) {
                    if (asyncFlowListener != null) {
                        HikConvergenceRepository$30.this.runOnUiThread(new Runnable() {

                            @Override
                            public final void run() {
                                asyncFlowListener.onError(e);
                            }
                        });
                    }
                }
            }
        });
    }
}
