package com.hikvision.hikconnect.add.w2s.wirelesswebconfig;

import android.content.Context;

import com.hikvision.hikconnect.sdk.app.BasePresenter;
import com.hikvision.hikconnect.sdk.data.device.DeviceOperateRepository;
import com.hikvision.hikconnect.sdk.pre.http.api.RouteApi;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.GlobalVariable;
import com.hikvision.hikconnect.sdk.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Presenter of the W2S web setup (guide flow): while the user sets the W2S up in its own pages, it
 * asks the W2S every few seconds, with the cookie of the page's session, whether it is online;
 * once it is, the device is looked up in the cloud and, when found, adding goes on. If that does not
 * happen within the wait, the page closes with the failure event.
 */
public class W2sConfigWebViewPresent extends BasePresenter implements W2sConfigWebViewContract.Present {

    private static final String TAG = "W2sConfigWebViewPresent";
    /** The W2S's status page, under its web address. */
    private static final String STATUS_PATH = "/mobile/status";
    private static final long POLL_INTERVAL_SECONDS = 3;
    /** 60 polls of 3 seconds: the W2S has three minutes to come online. */
    private static final int MAX_POLLS = 60;

    /** Serial of the W2S being set up. */
    String deviceId;

    private final W2sConfigWebViewContract.View view;
    private Disposable polling;

    /** The page passes itself as view and as context; the wait needs only the view. */
    public W2sConfigWebViewPresent(W2sConfigWebViewContract.View view, Context context) {
        super(view);
        this.view = view;
    }

    /**
     * Starts waiting for the W2S to come online.
     */
    public final void start() {
        final RouteApi api = RetrofitFactory.getDomainRetrofit().create(RouteApi.class);
        polling = Observable.interval(POLL_INTERVAL_SECONDS, TimeUnit.SECONDS, Schedulers.io())
                .take(MAX_POLLS)
                .takeWhile(tick -> !view.isActivityFinishing())
                .concatMap(tick -> api.checkW2sOnline(view.getBaseUrl() + STATUS_PATH,
                        GlobalVariable.searchKeyword.get())
                        .map(resp -> true)
                        .onErrorReturnItem(false))
                .filter(online -> online)
                .concatMap(online -> Observable.fromCallable(this::isDeviceInCloud))
                .filter(found -> found)
                .firstElement()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(found -> {
                    if (!view.isActivityFinishing()) {
                        view.navigateToSmartAddCamera();
                    }
                }, e -> LogUtil.printException(TAG, e), () -> {
                    if (!view.isActivityFinishing()) {
                        view.finishWithEvent();
                    }
                });
        trackDisposable(polling);
    }

    /**
     * Stops waiting; nothing happens when no wait runs.
     */
    public final void stop() {
        if (polling != null) {
            polling.dispose();
            polling = null;
        }
    }

    private boolean isDeviceInCloud() {
        try {
            return DeviceOperateRepository.searchDevice(deviceId).remote() != null;
        } catch (YSNetSDKException e) {
            LogUtil.printException(TAG, e);
            return false;
        }
    }
}
