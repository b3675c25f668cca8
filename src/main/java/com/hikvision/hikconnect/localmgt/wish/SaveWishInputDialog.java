/*
 * Collects a wish text in an input dialog, submits it to the wish-list service and reports success
 * through a listener. Confirming checks connectivity, shows the host activity's waiting dialog,
 * runs the save on an IO thread and handles the outcome on the main thread. On success the dialog
 * is cleared and closed before successListener is called. The host activity must be a
 * BaseActivity, because both callbacks cast it to show and hide the waiting dialog.
 */
package com.hikvision.hikconnect.localmgt.wish;

import android.app.Activity;
import android.text.TextUtils;

import com.hikvision.hikconnect.localmgt.R;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.common.NetworkManager;
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory;
import com.hikvision.hikconnect.sdk.pre.biz.wishList.IWishListBiz;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.hikvision.hikconnect.sdk.widget.CommonInputDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * 保存心愿弹出框
 */

public class SaveWishInputDialog extends CommonInputDialog implements CommonInputDialog.OnClickListener {

    /**
     * Registers itself as the base dialog's click listener, so confirm clicks land in
     * onConfirmClick below.
     */
    public SaveWishInputDialog(Activity context) {
        super(context);
        onClickListener = this;
    }

    @Override public final void onConfirmClick() {
        LogUtil.printDebug("SaveWishInputDialog","点击保存心愿");
        NetworkManager currentInfo = NetworkManager.requireInstance();
        // When offline, a toast is shown and nothing is sent, and the dialog stays open with its
        // text.
        if (!currentInfo.getCurrentInfo().isAvailable) {
            Utils.showLongToastRes(activity, R.string.offline_warn_text);
            return;
        }
        ((BaseActivity)activity).showWaitingDialog();
        // The text is trimmed before sending, so an input of only spaces goes out as an empty
        // string.
        BizFactory.create(IWishListBiz.class)
            .saveWish(editText.getText().toString().trim())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new DefaultObserver() {
                @Override
                public void onNext(Object o) {
                    ((BaseActivity)activity).dismissWaitingDialog();
                    // Clearing the text and moving the cursor to 0 means the reused dialog opens
                    // empty the next time it is shown.
                    editText.setText("");
                    editText.setSelection("".length());
                    dismiss();
                    if (successListener != null) {
                        successListener.onSuccess();
                    }
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(Throwable e) {
                    ((BaseActivity)activity).dismissWaitingDialog();
                    // Only this exception type produces a toast: the server's description when
                    // present, otherwise a generic failure string. Other errors just close the
                    // waiting dialog.
                    if (e instanceof YSNetSDKException) {
                        YSNetSDKException yse = (YSNetSDKException)e;
                        String errorDesc = yse.getResultDes();
                        yse.getErrorCode();
                        if (TextUtils.isEmpty(errorDesc)) {
                            Utils.showLongToastRes(activity, R.string.update_fail_server_exception);
                        } else {
                            Utils.showLongToast(activity, errorDesc);
                        }
                    }
                }
            });
    }

    /**
     * Plain show passes a null file to showDialog.
     */
    @Override public void show() {
        super.showDialog(null);
    }

    @Override public final void showDialog(File file) {
        super.showDialog(file);
    }

    public interface OnSendSuccessListener {
        void onSuccess();
    }

    OnSendSuccessListener successListener;
}
