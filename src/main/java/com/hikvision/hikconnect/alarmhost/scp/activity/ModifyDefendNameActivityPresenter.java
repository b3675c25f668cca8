/*
 * Renames a zone on a hub through the alarm-host business layer and reports the outcome to the
 * view. It also runs a blocking remote device search on a new thread, which reports back through
 * an Android Handler. The rename checks its input and the network state before it shows a waiting
 * dialog, so an empty name or an offline network only produces a toast. Listener classes in this
 * package read the view field directly, so that field must stay at least package-visible.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.sdk.app.BasePresenter;
import com.hikvision.hikconnect.sdk.common.NetworkManager;
import com.hikvision.hikconnect.sdk.data.device.DeviceOperateRepository;
import com.hikvision.hikconnect.sdk.exception.AlarmHostException;
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory;
import com.hikvision.hikconnect.sdk.pre.biz.device.IAlarmHostBiz;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.observers.DefaultObserver;

public class ModifyDefendNameActivityPresenter extends BasePresenter implements ModifyDefendNameActivityContract.Presenter {

    private IAlarmHostBiz alarmHostBiz;
    ModifyDefendNameActivityContract.View view;

    public ModifyDefendNameActivityPresenter(ModifyDefendNameActivityContract.View view) {
        super(view);
        this.view = view;
        alarmHostBiz = BizFactory.create(IAlarmHostBiz.class);
    }

    public final void setDefendName(String serialNumber, int defendId, final String name) {

        // A null or empty name stops here with a toast and no request; no dialog has been shown
        // yet, so none needs closing.
        if (TextUtils.isEmpty(name)) {
            view.showToast(R.string.company_addr_is_empty);
            return;
        }

        // The network check runs before the observable is built, so no request is made while
        // offline.
        if (!NetworkManager.requireInstance().getCurrentInfo().isAvailable) {
            view.showToast(R.string.offline_warn_text);
            return;
        }

        Observable observable = alarmHostBiz.setDefendName(serialNumber, defendId, name);

        view.showWaitingDialog();

        subscribeOnMainThread(observable, new DefaultObserver() {

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                view.dismissWaitingDialog();
                int error = 0;
                if (e instanceof AlarmHostException) {
                    error = ((AlarmHostException) e).getErrorCode();
                } else if (e instanceof YSNetSDKException) {
                    error = ((YSNetSDKException) e).getErrorCode();
                }
                view.onSetNameFailed();
            }

            @Override
            public void onNext(Object o) {
                // The dialog closes on the emitted value rather than on completion, since
                // onComplete does nothing here.
                view.dismissWaitingDialog();
                view.onSetNameSucceeded(name);
            }
        });
    }

    /**
     * Returns at once; the work runs on a new unnamed thread, and its results reach the handler's
     * own thread as messages.
     */
    public static void runRemoteAsync(Handler h, Intent intent) {
        Thread t = new Thread(() -> executeRemote(intent, h));
        t.start();
    }

    // Reports to the handler: what = 1 on success, what = 2 on failure with the error code in arg1
    private static void executeRemote(Intent intent, Handler h) {
        try {
            // This call blocks. A YSNetSDKException becomes a what = 2 message carrying its code,
            // so code 100 arrives as arg1 = 100; other exceptions are not caught here.
            DeviceOperateRepository.searchDevice(intent.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID")).remote();
            if (h != null) {
                Message localMessage = Message.obtain();
                localMessage.what = 1;
                h.sendMessage(localMessage);
            } else {
                LogUtil.d(ModifyDefendNameActivity.TAG, "sendMessage-> mMsgHandler object is null");
            }
        } catch (YSNetSDKException e) {
            e.printStackTrace();
            if (h != null) {
                Message localMessage = Message.obtain();
                localMessage.what = 2;
                localMessage.arg1 = e.getErrorCode();
                h.sendMessage(localMessage);
            } else {
                LogUtil.d(ModifyDefendNameActivity.TAG, "sendMessage-> mMsgHandler object is null");
            }
        }
    }
}
