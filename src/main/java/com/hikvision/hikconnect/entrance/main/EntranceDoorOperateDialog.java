/*
 * Shows a bottom dialog where the user enters the access-control password to open, close, keep
 * open or keep closed a door, and mirrors the progress that EntranceDoorOperateDialogPresent
 * reports through the contract's View callbacks. The dialog and the presenter share pendingCommand
 * and lastCommand. refreshDialogState picks the entry screen from pendingCommand; when the device
 * has no password, it saves the command in lastCommand and switches to a safe-mode entry with a
 * letter keyboard. A broadcast sent after a password is set copies lastCommand back and redraws
 * the original screen. A full password goes to the presenter. Success screens close the dialog
 * after 1.5 s through the handler, and dismissal restores the activity's orientation and
 * unregisters the receiver.
 */
package com.hikvision.hikconnect.entrance.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.entrance.R;
import com.hikvision.hikconnect.entrance.widget.KeyBoardView;
import com.hikvision.hikconnect.entrance.widget.PwdIosView;
import com.hikvision.hikconnect.sdk.app.BaseContract;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;

import org.jetbrains.annotations.NotNull;

/**
 * des: 门禁开门、关门、常开、常闭的密码操作对话框
 *
 */
public class EntranceDoorOperateDialog implements EntranceDoorOperateDialogContract.View,
        KeyBoardView.OnItemKeyBoardListener, PwdIosView.OnDataFullListener {
    /**
     * Built in the constructor with this dialog and the handler, so the presenter can call the
     * View methods and also post handler messages.
     */
    private EntranceDoorOperateDialogPresent present;
    private DeviceInfoExt deviceInfo;

    private Context context;
    private Dialog dialog;
    /**
     * Captured at construction and reapplied in dismissDialog.
     */
    private int orientation; // Activity原始方向
    /**
     * These views are null until showDialog first inflates and binds the layout. Callbacks that
     * may arrive earlier check dialog and mDialogLoadingLayout first.
     */
    @BindView(R.id.cancel_iv)
    ImageView mDialogCancelIv;
    @BindView(R.id.mDialogTitleTv)
    TextView mDialogTitleTv;
    @BindView(R.id.mDialogHintTv)
    TextView mDialogHintTv;
    @BindView(R.id.retry_tv)
    TextView mRetryTv;
    @BindView(R.id.mFailHintTv)
    TextView mFailHintTv;
    @BindView(R.id.mFailLayout)
    LinearLayout mFailLayout;
    @BindView(R.id.mDialogEditLayout)
    LinearLayout mDialogEditLayout;
    @BindView(R.id.mDialogOperateSuccessTv)
    TextView mDialogOperateSuccessTv;
    @BindView(R.id.mDialogOperateingTv)
    TextView mDialogOperateingTv;
    @BindView(R.id.mDialogLoadingLayout)
    LinearLayout mDialogLoadingLayout;
    @BindView(R.id.mDialogLoadingSuccessLayout)
    LinearLayout mDialogLoadingSuccessLayout;
    @BindView(R.id.mPwdIosView)
    PwdIosView
            mPwdIosView;
    @BindView(R.id.mKeyBoardView)
    KeyBoardView mKeyBoardView;
    @BindView(R.id.mTitleLayout)
    LinearLayout mTitleLayout;


    /**
     * Message 1 closes the dialog and is posted 1500 ms after a success screen. Message 2 asks the
     * presenter to query the door status and is ignored while deviceInfo or present is null. Other
     * codes do nothing.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler =  new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    dismissDialog();
                    break;

                case 2:
                    if (deviceInfo != null && present != null) {
                        present.queryDoorStatus();
                    }
                    break;
            }
        }
    };

    /**
     * 接收设置密码广播的接收器
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //密码设置完成后恢复之前的操作
            if (intent.getAction().equals("SET_PASSWORD_BROAD_ACTION")) {
                // lastCommand holds the command saved when refreshDialogState fell back to the
                // safe-mode screen. Copying it back lets the refresh show that screen again, e.g.
                // 10 restores showAlwaysOpenUi, as long as hasAcsPassword now holds; otherwise the
                // safe-mode screen returns.
                present.pendingCommand = present.lastCommand;
                refreshDialogState();
            }
        }
    };

    public interface OnDialogCloseListener {
    }
    /**
     * Notified on each success path; it may stay null, and every caller checks for that.
     */
    OnOperateSuccessListener operateSuccessListener;

    public interface OnOperateSuccessListener {
        void onOperateSuccess();
    }

    /**
     *
     * @param mode 操作模式,0 open，1 close, 打开常闭常开
     */
    public EntranceDoorOperateDialog(Context context,
                                     DeviceInfoExt deviceInfo,
                                     int mode) {
        // context must be an Activity, because it is cast here and again in showDialog and
        // dismissDialog.
        this.context = context;
        this.deviceInfo = deviceInfo;

        // The presenter must exist before initMode runs, since initMode reads and writes its
        // command fields.
        present = new EntranceDoorOperateDialogPresent(this.deviceInfo, this, this.context, handler);
        // initMode may already show the dialog before the orientation is read on the next line.
        initMode(mode);

        orientation = ((Activity)context).getRequestedOrientation();
    }

    /**
     * @param mode 操作模式,0 open，1 close, 打开常闭常开
     */
    void initMode(int mode) {
        //首次进来回显正确状态UI
        present.pendingCommand = mode;
        // Both fields start equal, so a later password broadcast restores the same mode. A mode
        // other than 0, 1, 10 or 11 matches no case in refreshDialogState and shows nothing, but
        // the receiver is still registered.
        present.lastCommand = mode;
        refreshDialogState();

        //需要监听修改密码操作
        IntentFilter filter = new IntentFilter();
        filter.addAction("SET_PASSWORD_BROAD_ACTION");
        // On API 26 and later the receiver is registered as not exported. In both branches only
        // senders holding SET_PASSWORD_BROAD_PERMISSION can deliver the broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.registerReceiver(receiver, filter, "SET_PASSWORD_BROAD_PERMISSION", null, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, "SET_PASSWORD_BROAD_PERMISSION", null);
        }
    }

    /**
     * Builds the dialog once and reuses it on later calls, so binding, listeners and sizing happen
     * only on the first show. The keyboard's letter support is set again every time.
     */
    private void showDialog(boolean bSupportAbc) {
        if (dialog == null) {
            //1.创建Dialog
            dialog = new Dialog(context, R.style.BottomDialog);
            // Back presses and outside touches don't close it; closing goes through cancel_iv or
            // dismissDialog.
            dialog.setCancelable(false);
            //2.导入布局
            View inflate = LayoutInflater.from(context).inflate(R.layout.entrace_operate_dialog, null);
            dialog.setContentView(inflate);
            ButterKnife.bind(this, inflate);
            mPwdIosView.setDataFullListener(this);
            mKeyBoardView.setOnItemKeyBoardListener(this);
            //3.设置Dialog大小
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // For example, a 1920 px tall screen gives 0.56 × 1920 = 1075.2, truncated to 1075 px.
            lp.height = (int) (0.56 * displayMetrics.heightPixels);  //屏幕高度*0.56
            lp.width = displayMetrics.widthPixels;
            dialogWindow.setGravity(Gravity.BOTTOM); //显示在底部
            dialogWindow.setAttributes(lp);
        }

        if (bSupportAbc) {
            mKeyBoardView.setSupportAbc(true);
        } else {
            mKeyBoardView.setSupportAbc(false);
        }

        dialog.show();
    }

    /**
     * Each show*Ui method sets the presenter's pendingCommand first and then shows the dialog,
     * because the views used below exist only after showDialog binds them.
     */
    private void showAlwaysOpenUi() {
        present.pendingCommand = 10;
        showDialog(false);
        resetEditView();
        //更新对话框UI
        mDialogTitleTv.setText(R.string.password_et_hint);
        mDialogHintTv.setText(R.string.entrace_always_hint);
    }

    @SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
    private void showOpenUi() {
        present.pendingCommand = 0;
        showDialog(false);
        resetEditView();
        mDialogTitleTv.setText(R.string.password_et_hint);
        // Stays -1 when the device has no status info, so the hint then reads "-1s"; otherwise an
        // open time of 5 gives "5s".
        int opentime = -1;
        if (deviceInfo.getStatusInfo() != null) {
            opentime = deviceInfo.getStatusInfo().getOptionals().getAcsOpenTime();
        }
        mDialogHintTv.setText(context.getResources().getString(R.string.entrace_open_hint, opentime + "s"));
    }

    private void showCloseUi() {
        present.pendingCommand = 1;
        showDialog(false);
        resetEditView();
        //更新对话框UI
        mDialogTitleTv.setText(R.string.password_et_hint);
        mDialogHintTv.setText(R.string.entrace_close_hint);
    }

    private void showAlwaysCloseUi() {
        // Uses the same hint text as showCloseUi; only pendingCommand 11 differs.
        present.pendingCommand = 11;
        showDialog(false);
        resetEditView();
        //更新对话框UI
        mDialogTitleTv.setText(R.string.password_et_hint);
        mDialogHintTv.setText(R.string.entrace_close_hint);
    }

    private void showSafeModeUi() {
        // -1 marks the password-setting entry, while the real command waits in lastCommand as set
        // by refreshDialogState. Here the keyboard also offers letters.
        present.pendingCommand = -1;
        showDialog(true);
        resetEditView();
        //更新对话框UI
        mDialogTitleTv.setText(R.string.password_et_hint);
        mDialogHintTv.setText(R.string.detail_safe_mode_tip);
    }

    /**
     * Returns to password entry by hiding the loading, success and failure panels. Each new screen
     * and the retry button use it.
     */
    private void resetEditView() {
        mTitleLayout.setVisibility(View.VISIBLE);
        mDialogEditLayout.setVisibility(View.VISIBLE);
        mDialogLoadingLayout.setVisibility(View.GONE);
        mDialogLoadingSuccessLayout.setVisibility(View.GONE);
        mFailLayout.setVisibility(View.GONE);
        mDialogTitleTv.setText(R.string.password_et_hint);
    }

    /**
     * Keeps the dialog open on the failure panel, which holds the retry option, and clears the
     * title.
     */
    private void showFailView(String failMsg) {
        mTitleLayout.setVisibility(View.VISIBLE);
        mFailLayout.setVisibility(View.VISIBLE);
        mDialogEditLayout.setVisibility(View.GONE);
        mDialogLoadingLayout.setVisibility(View.GONE);
        mDialogLoadingSuccessLayout.setVisibility(View.GONE);
        mFailHintTv.setText(failMsg);
        mDialogTitleTv.setText("");
    }

    /**
     * Can be called more than once. dismiss is guarded, a second unregister throws and is caught,
     * and the orientation is restored every time.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        ((Activity)context).setRequestedOrientation(orientation);

        try
        {
            context.unregisterReceiver(receiver);
        }
        catch (Exception e)
        {
            // Only the not-registered case is logged; any other exception is ignored.
            if(e.getMessage().contains("Receiver not registered")) {
                LogUtil.printDebug("EntranceDoorOperateDialog", "Receiver not registered");
            }

        }

    }

    /**
     * Does nothing before the dialog is built, because the bound views are still null then.
     */
    private void showOperatingHint(int stringID) {
        if (dialog != null && mDialogLoadingLayout != null) {
            mDialogEditLayout.setVisibility(View.GONE);
            mTitleLayout.setVisibility(View.VISIBLE);
            mDialogLoadingLayout.setVisibility(View.VISIBLE);
            mDialogOperateingTv.setVisibility(View.VISIBLE);
            mDialogOperateingTv.setText(stringID);
        }
    }

    @Override
    public void showToast(String content) {
        Utils.showLongToast(context, content);
    }

    @Override
    public void showToast(int stringId) {

    }

    @Override
    public void showWaitingDialog() {

    }

    @Override
    public void showWaitingDialog(@Nullable String msg) {

    }

    @Override
    public void dismissWaitingDialog() {

    }

    @Override
    public void registerPresenter(@NotNull BaseContract.Presenter presenter) {

    }

    @Override
    public void showOpeningDoor() {
        showOperatingHint(R.string.opendooring);
    }

    @Override
    public void showClosingDoor() {
        showOperatingHint(R.string.closedooring);
    }

    /**
     * Shows only the success panel, schedules message 1 to dismiss after 1500 ms and notifies the
     * success listener at once.
     */
    @Override
    public void onOpenDoorSuccess() {
       if (dialog != null && mDialogLoadingLayout != null) {
            mTitleLayout.setVisibility(View.GONE);
            mDialogEditLayout.setVisibility(View.GONE);
            mDialogLoadingLayout.setVisibility(View.GONE);
            mDialogLoadingSuccessLayout.setVisibility(View.VISIBLE);
            mDialogOperateSuccessTv.setText(R.string.opendoor_success);
            handler.sendEmptyMessageDelayed(1, 1500);
            if(null != operateSuccessListener)
            {
                operateSuccessListener.onOperateSuccess();
            }
        }
    }

    @Override
    public void onCloseDoorSuccess() {
        if (dialog != null && mDialogLoadingLayout != null) {
            mTitleLayout.setVisibility(View.GONE);
            mDialogEditLayout.setVisibility(View.GONE);
            mDialogLoadingLayout.setVisibility(View.GONE);
            mDialogLoadingSuccessLayout.setVisibility(View.VISIBLE);
            mDialogOperateSuccessTv.setText(R.string.closedoor_success);
            handler.sendEmptyMessageDelayed(1, 1500);
            if(null != operateSuccessListener)
            {
                operateSuccessListener.onOperateSuccess();
            }
        }
    }

    @Override
    public void onAlwaysCloseSuccess() {
        // Shows the same closedoor_success text as onCloseDoorSuccess.
        if (dialog != null && mDialogLoadingLayout != null) {
            mTitleLayout.setVisibility(View.GONE);
            mDialogEditLayout.setVisibility(View.GONE);
            mDialogLoadingLayout.setVisibility(View.GONE);
            mDialogLoadingSuccessLayout.setVisibility(View.VISIBLE);
            mDialogOperateSuccessTv.setText(R.string.closedoor_success);
            handler.sendEmptyMessageDelayed(1, 1500);
            if(null != operateSuccessListener)
            {
                operateSuccessListener.onOperateSuccess();
            }
        }
    }

    @Override
    public void onOpenDoorFailed(int errorCode) {
        // Error code 4 leaves the dialog open on the failure panel so the user can retry; any
        // other code closes the dialog and shows a toast.
        if (errorCode == 4) {
            showFailView(context.getResources().getString(R.string.entrace_operate_fail));
        } else {
            dismissDialog();
            showToast(context.getString(R.string.opendoor_fail));
        }
    }

    @Override
    public void onCloseDoorFailed(int errorCode) {
        if (errorCode == 4) {
            showFailView(context.getResources().getString(R.string.entrace_operate_fail));

        } else {
            dismissDialog();
            showToast(context.getString(R.string.closedoor_fail));
        }

    }

    @Override
    public void showLoading() {
        showOperatingHint(R.string.loading);
    }

    @Override
    public void onValidatePwdFailed(int errorCode) {
        // Follows the same split as the door failures: code 4 shows the inline password failure
        // with retry, and other codes dismiss the dialog and show a toast.
        if (errorCode == 4) {
            showFailView(context.getResources().getString(R.string.entrace_validate_pwd_fail));

        } else {
            dismissDialog();
            showToast(context.getString(R.string.ptz_operation_failed));
        }
    }

    @Override
    public void onOperationSucceeded() {
        // Unlike the other success callbacks, this one only notifies the listener and leaves the
        // dialog's views unchanged.
        if(null != operateSuccessListener) {
            operateSuccessListener.onOperateSuccess();
        }
    }

    /**
     * 刷新Dialog上状态
     */
    private void refreshDialogState() {
        // Each known command shows its screen when the device has an access password. Otherwise it
        // records the command in lastCommand and shows the safe-mode screen; for example,
        // pendingCommand 1 without a password leaves lastCommand 1 and pendingCommand -1. Any
        // other value, including -1, changes nothing.
        switch (present.pendingCommand) {
            case 0:
                if (present.hasAcsPassword())
                {
                    showOpenUi();
                }
                else
                {
                    present.lastCommand = 0;
                    showSafeModeUi();
                }
                break;
            case 1:
                if (present.hasAcsPassword())
                {
                    showCloseUi();
                }
                else
                {
                    present.lastCommand = 1;
                    showSafeModeUi();
                }
                break;
            case 10:
                if (present.hasAcsPassword())
                {
                    showAlwaysOpenUi();
                }
                else
                {
                    present.lastCommand = 10;
                    showSafeModeUi();
                }
                break;
            case 11:
                if (present.hasAcsPassword()) {
                    showAlwaysCloseUi();
                } else {
                    present.lastCommand = 11;
                    showSafeModeUi();
                }
                break;
        }
    }

    /**
     * Cancel closes the dialog and cleans up. Retry returns to password entry without touching
     * pendingCommand, so the next password is sent for the same command.
     */
    @OnClick({R.id.cancel_iv, R.id.retry_tv})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.cancel_iv) {
            dismissDialog();
        } else if (id == R.id.retry_tv) {
            resetEditView();
        }
    }

    @Override
    public void onDataFull(String pwd) {
        // Runs when the password view is full. It sends the view's current value to the presenter,
        // then clears the view so the next attempt starts empty.
        present.onDialogSureClick(mPwdIosView.getValue());
        mPwdIosView.clear();
    }

    @Override
    public void onCharInput(String value) {
        // Keyboard input goes into the password view, which fires onDataFull once it is filled.
        mPwdIosView.addDigit(value);
    }

    @Override
    public void onDelete() {
        mPwdIosView.removeLastDigit();
    }

    /**
     * Optional; set it before an operation completes in order to receive the success callbacks.
     */
    public void setOnOperateSuccessListener(OnOperateSuccessListener operateSuccessListener)
    {
        this.operateSuccessListener = operateSuccessListener;
    }

}
