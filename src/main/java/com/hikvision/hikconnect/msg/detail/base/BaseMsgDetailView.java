/*
 * Base layout for message detail views that prompts for a device password and opens devices from a
 * message. showPasswordDialog shows the prompt. On confirm, savePassword stores the typed password
 * against the device and then, on an io thread, checks whether the disk-cached picture at picUrl
 * can be decrypted with the device serial and verify code. onVerifyResult then either refreshes
 * the adapter and posts a RefreshMessageEvent, or offers a retry that reopens the prompt.
 * openDevice routes entrance-door, VIS and doorbell devices to their pages through ARouter;
 * showPasswordDialog does nothing while the public activity field is null or finishing.
 */
package com.hikvision.hikconnect.msg.detail.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.msg.R;
import com.hikvision.hikconnect.sdk.arouter.EntranceGuardService;
import com.hikvision.hikconnect.sdk.arouter.IHcCommonService;
import com.hikvision.hikconnect.sdk.arouter.LivePlayService;
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx;
import com.hikvision.hikconnect.sdk.eventbus.RefreshMessageEvent;
import com.hikvision.hikconnect.sdk.main.MyImageDownloader;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel;
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup;
import com.hikvision.hikconnect.sdk.util.DevPwdUtil;
import com.hikvision.hikconnect.sdk.util.MD5Util;
import com.ys.devicemgr.DeviceManager;
import com.ys.devicemgr.model.filter.DeviceStatusInfo;
import com.ys.universalimageloader.core.DisplayImageOptions;
import com.ys.universalimageloader.core.ImageLoader;
import com.ys.universalimageloader.core.download.DecryptFileInfo;
import com.ys.universalimageloader.core.download.ImageDownloader;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

public class BaseMsgDetailView extends FrameLayout {
    /**
     * Used only by canDecryptImage, to open the cached file through the DECRYPT scheme.
     */
    private MyImageDownloader imageDownloader = new MyImageDownloader(getContext());

    public ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Replaced by each showPasswordDialog call and read by savePassword on confirm, so it always
     * holds the field of the latest dialog.
     */
    private EditText passwordInput;

    /**
     * The latest password dialog; any showing one is dismissed before a new one is built, so at
     * most one is on screen.
     */
    private Dialog dialog;

    public ClickCallback clickCallback;
    /**
     * While true, notifyClose does not forward to clickCallback.
     */
    public boolean closed;

    public BaseMsgDetailView(@NonNull Context context) {
        this(context, null);
    }

    public BaseMsgDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseMsgDetailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
     */
    public static void setViewVisible(View view, boolean visible) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when a decrypting stream for the cached file opens non-null; the stream is
     * closed at once because only its existence matters. An IOException gives false.
     */
    private boolean canDecryptImage(String deviceSerial, String verifyCode, String picUrl) {
        try {
            DecryptFileInfo decryptFileInfo = new DecryptFileInfo(deviceSerial, verifyCode);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .extraForDownloader(decryptFileInfo)
                    .build();

            // Reads from the ImageLoader disk cache, so the check only works on a picture that was
            // already downloaded and makes no network request.
            File file = imageLoader.getDiskCache().get(picUrl);
            String exposureUri = ImageDownloader.Scheme.DECRYPT.wrap(file.getAbsolutePath());
            InputStream in = imageDownloader.getStream(exposureUri, options);
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public final void showPasswordDialog(String deviceSerial, String verifyCode, String picUrl, BaseAdapter adapter) {
        // Without a live activity no dialog is built, and the keyboard and forgot-password page
        // are never touched.
        if (activity == null
                || activity.isFinishing()) {
            return;
        }

        if (dialog != null
                && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;

        if (activity != null) {
            // The activity window keeps the keyboard hidden, while the dialog window below asks
            // for it visible, so the keyboard opens for the dialog's field only.
            activity.getWindow().
                    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        DeviceInfoExt deviceInfo = (DeviceInfoExt) DeviceManager.getDevice(deviceSerial).local();
        LayoutInflater inflater = LayoutInflater.from(getContext());

        final View layout = inflater.inflate(R.layout.password_error_layout, null);
        passwordInput = layout.findViewById(R.id.new_password);
        // Input is capped at 16 characters.
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        TextView mMessage1 = layout.findViewById(R.id.message1);
        TextView mMessage2 = layout.findViewById(R.id.message2);
        TextView forgetPwdView = layout.findViewById(R.id.forget_pwd);
        if (deviceInfo != null) {
            deviceInfo.getDeviceSupport().getSupportRemoteAuthRandcode();
        }
        // The forgot-password link and both messages start hidden; the click listener stays
        // attached, so making the view visible is enough to enable it.
        forgetPwdView.setVisibility(View.GONE);
        forgetPwdView.setOnClickListener(v -> openCommonService(deviceSerial, v));
        mMessage2.setVisibility(View.GONE);
        mMessage1.setVisibility(View.GONE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setView(layout)
                .setNegativeButton(R.string.hc_public_cancel, null)
                .setPositiveButton(R.string.hc_public_confirm, (d, which) -> savePassword(deviceInfo, deviceSerial, verifyCode, picUrl, adapter, d, which));
        builder.setTitle(R.string.enter_the_live_password);

        dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Checked again right before show, after the dialog has been built.
        if (activity.isFinishing()) {
            return;
        }
        dialog.show();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asked for after show, when the input field is attached to the dialog window.
        imm.showSoftInput(passwordInput, InputMethodManager.SHOW_IMPLICIT);
    }

    private void openCommonService(String deviceSerial, View v) {
        ARouter.getInstance().navigation(IHcCommonService.class).openCommonPage(activity, deviceSerial);
        activity.overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
    }

    private void savePassword(DeviceInfoExt deviceInfo, final String deviceSerial, final String verifyCode, final String picUrl,
                              final BaseAdapter adapter, DialogInterface dialogInterface, int i) {
        // Runs on the positive button, so passwordInput belongs to the dialog that was just
        // confirmed.
        String newPassword = passwordInput.getText().toString();
        if (deviceInfo != null) {
            DeviceInfoEx deviceInfoEx = deviceInfo.getDeviceInfoEx();
            DeviceStatusInfo deviceStatusInfo = deviceInfo.getStatusInfo();
            // Store the password only when no encrypted password is known or it matches the known one
            if (deviceStatusInfo == null || TextUtils.isEmpty(deviceStatusInfo.getEncryptPwd())
                    || TextUtils.equals(deviceStatusInfo.getEncryptPwd(), MD5Util.getMd5(newPassword))) {
                deviceInfoEx.setPassword(newPassword);

                DevPwdUtil.savePasswordByMode(deviceInfo.getDeviceSerial(), newPassword,
                        deviceInfo.getDeviceSupport().getSupportChangeSafePasswd());
            }
            // These two are set on every confirm, even when the encrypted-password check above
            // rejected the typed value.
            deviceInfoEx.offlineNotify = newPassword;
            deviceInfoEx.setLocalPassword(newPassword);
        } else {
            // A device missing from the local store still gets its password saved, keyed by
            // serial.
            DevPwdUtil.savePassword(deviceSerial, newPassword);
        }

        // Deferred so that the disk read and decryption run at subscription on the io thread, with
        // the result handed to the main thread for the UI work in onVerifyResult.
        Callable<ObservableSource<Boolean>> callable = () -> verifyPassword(deviceSerial, verifyCode, picUrl);
        Observable.defer(callable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Boolean>) rst -> onVerifyResult(adapter, deviceSerial, verifyCode, picUrl, rst),
                        (Consumer<Throwable>) BaseMsgDetailView::onVerifyError);
    }

    private static void onVerifyError(Throwable err) throws Exception {

    }

    private ObservableSource<Boolean> verifyPassword(String deviceSerial, String verifyCode, String picUrl) throws Exception {
        boolean canDecrypt = canDecryptImage(deviceSerial, verifyCode, picUrl);

        return Observable.just(canDecrypt);
    }

    private void onVerifyResult(BaseAdapter adapter, String deviceSerial, String verifyCode, String picUrl, Boolean rst) throws Exception {
        // On success the adapter is refreshed after 300 ms and the event is posted after 1000 ms;
        // both handlers use the main looper because results arrive through observeOn(mainThread).
        if (rst) {
            Handler handler = new Handler();
            handler.postDelayed(() -> refreshAdapter(adapter), 300);
            Handler handler1 = new Handler();
            handler1.postDelayed(BaseMsgDetailView::postRefreshEvent, 1000);
        } else {
            // On failure an error dialog offers a retry, which reopens the password dialog with
            // the same serial, code, URL and adapter, so the loop can repeat until success or
            // cancel.
            if (activity.isFinishing()) {
                return;
            }
            new AlertDialog.Builder(getContext())
                    .setMessage(R.string.common_passwd_error)
                    .setNegativeButton(R.string.hc_public_cancel, null)
                    .setPositiveButton(R.string.hc_public_retry,
                            (d, w) -> retryPassword(deviceSerial, verifyCode, picUrl, adapter, d, w))
                    .show();
        }
    }

    private static void refreshAdapter(BaseAdapter adapter) {
        adapter.notifyDataSetChanged();
    }

    private static void postRefreshEvent() {
        EventBus.getDefault().post(new RefreshMessageEvent());
    }

    private void retryPassword(String deviceSerial, String verifyCode, String picUrl, BaseAdapter adapter,
                               DialogInterface dialogInterface, int i) {
        showPasswordDialog(deviceSerial, verifyCode, picUrl, adapter);
    }

    public AppCompatActivity activity;

    /**
     * Returns true when the device was handled, either by opening a page or by showing the
     * disabled notice; it returns false when the device is not in the local store or its model
     * matches none of the three groups, so the caller can fall back.
     */
    public final boolean openDevice(String deviceSerial) {
        DeviceInfoExt deviceInfo = (DeviceInfoExt) DeviceManager.getDevice(deviceSerial).local();
        if (deviceInfo != null) {
            if (DeviceModelGroup.ENTRANCE_DOOR.isBelong(deviceInfo.getDeviceModel())) {
                // An entrance door reached by direct connection with cloud disabled gets a notice
                // instead of its settings page.
                if (deviceInfo.getDeviceInfoEx().directConnect
                        && !deviceInfo.getDeviceInfoEx().cloudEnabled) {
                    new AlertDialog.Builder(getContext())
                            .setMessage(R.string.tmt_device_disable)
                            .setPositiveButton(R.string.i_know,
                                    (dialog, which) -> onDisabledAck(dialog, which))
                            .show();
                    return true;
                }
                ARouter.getInstance().navigation(EntranceGuardService.class)
                        .openEntranceGuardSettings(getContext(), deviceInfo);
                return true;
            } else if (DeviceModel.VIS == deviceInfo.getDeviceModel()) {
                // VIS devices and doorbells take the same route, opening live play with window
                // value 1.
                ARouter.getInstance().navigation(LivePlayService.class)
                        .openLivePlayWithWindow(getContext(), deviceInfo.getDeviceSerial(), 1);
                return true;
            } else if (DeviceModelGroup.DOORBELL.isBelong(deviceInfo.getDeviceModel())) {
                ARouter.getInstance().navigation(LivePlayService.class)
                        .openLivePlayWithWindow(getContext(), deviceInfo.getDeviceSerial(), 1);
                return true;
            }
        }
        return false;
    }

    private static void onDisabledAck(DialogInterface dialog, int which) {

    }

    /**
     * Its close method is called by notifyClose.
     */
    public interface ClickCallback {
        void close();
    }

    public final void notifyClose() {
        // A missing callback or a view already marked closed turns this into a no-op.
        if (clickCallback != null && !closed) {
            clickCallback.close();
        }
    }
}
