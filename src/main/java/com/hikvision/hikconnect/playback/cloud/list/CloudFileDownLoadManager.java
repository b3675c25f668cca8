/*
 * Manages downloads of cloud files for a playback screen. downloadFiles starts a batch, and
 * checkPasswordAndDownload makes sure each encrypted file has a cached password, prompting through
 * showPasswordDialog until all are known. downloadFile then checks storage and queues each file in
 * the shared DownloadHelper. A floating PopupWindow near the bottom-end of the window shows an
 * animated icon and the active task count, and tapping it opens the album list route. The instance
 * registers itself as a cloud download listener, so task-list changes come back through
 * onTaskListChanged onto the UI thread. deviceInfo must be set before any download call, because
 * password lookups and task creation dereference it.
 */
package com.hikvision.hikconnect.playback.cloud.list;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.playback.R;
import com.hikvision.hikconnect.sdk.cloud.CloudFile;
import com.hikvision.hikconnect.sdk.cloud.CloudPlayPasswordRepository;
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx;
import com.hikvision.hikconnect.sdk.localmgt.download.DownloadHelper;
import com.hikvision.hikconnect.sdk.util.DevPwdUtil;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.MD5Util;
import com.hikvision.hikconnect.sdk.util.MemoryUtil;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.elvoro.iVMS.ui.component.CustomDialog;
import com.ys.devicemgr.model.filter.DeviceStatusInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * <ul>
 * <li>可以理解为与下载相关的逻辑完全由此处进行管理</li>
 * <li>此处包含下载全逻辑，如密码验证等</li>
 * </ul>
 */
public class CloudFileDownLoadManager extends DownloadHelper.CloundDownloadListener {
    private static final String logTag = CloudFileDownLoadManager.class.getSimpleName();
    /**
     * Device that owns the files. Its version keys the password cache, and its status, support
     * flags and extInfo are read when a password is accepted or a task is added. The caller
     * assigns it.
     */
    DeviceInfoEx deviceInfo;
    private Activity activity;
    /**
     * 依赖的锚点View
     */
    private View anchorView;
    /**
     * 下载队列实现类
     */
    public DownloadHelper downloadHelper;
    /**
     * 下载相关布局
     */
    public View rootView;
    private RelativeLayout downloadLayout;
    private ImageView downloadingIcon;
    private TextView downloadingCountText;
    private PopupWindow popupWindow;
    private Animation shakeAnimation;
    /**
     * Limits the low-storage dialog to one per batch: downloadFiles clears it, and downloadFile
     * sets it on the first file it rejects.
     */
    private boolean spaceDialogShown;
    /**
     * Always re-read from downloadingIcon after each background swap, so isRunning and stop act on
     * the drawable that is actually shown.
     */
    private AnimationDrawable downloadAnimation;

    /**
     * Inflates the indicator layout with no parent, because the popup takes it later. Only with a
     * non-null activity does it load the shake animation, sync the indicator with the current
     * active task count and register as a listener. With a null activity the animations stay null
     * and no task updates arrive.
     */
    public CloudFileDownLoadManager(Activity activity, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
        rootView = LayoutInflater.from(activity).inflate(R.layout.playback_cloud_video_down_load, null, false);
        downloadLayout = (RelativeLayout) rootView.findViewById(R.id.cloud_video_down_layout);
        downloadingIcon = (ImageView) rootView.findViewById(R.id.downloading);
        downloadingCountText = (TextView) rootView.findViewById(R.id.downloading_number);
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CloudFileDownLoadManager.this.activity != null) {
                    refreshDownloadIndicator();
                    ARouter.getInstance().build("/album/list").navigation();
                }
            }
        });
        downloadHelper = DownloadHelper.getInstance();
        if (this.activity != null) {
            shakeAnimation = AnimationUtils.loadAnimation(this.activity,
                    R.anim.button_shake);
            shakeAnimation.reset();
            // With fill-after off, the layout returns to its resting position when the shake ends.
            shakeAnimation.setFillAfter(false);
            downloadAnimation = (AnimationDrawable) downloadingIcon.getBackground();
            int taskCount = downloadHelper.getActiveTaskCount();
            // A count of zero or less means idle, so the number and popup are hidden. Otherwise
            // the count is shown, the icon animates and the popup appears.
            if (taskCount <= 0) {
                dismissPopupWindow();
                downloadLayout.clearAnimation();
                downloadingCountText.setText("");
                downloadingCountText.setVisibility(View.INVISIBLE);
            } else {
                downloadingCountText.setText(String.valueOf(taskCount));
                startDownloadAnimation();
                showPopupWindow();
            }
            // From here on DownloadHelper calls onTaskListChanged on this instance.
            downloadHelper.cloudDownloadListeners.add(this);
        }
    }

    /**
     * Swaps in the animated selector only when the current drawable isn't running, so repeated
     * calls don't restart the animation. The cast requires the resource to resolve to an
     * AnimationDrawable.
     */
    private void startDownloadAnimation() {
        if (!downloadAnimation.isRunning()) {
            downloadingIcon.setBackgroundResource(R.drawable.downback_ani_selector);
            downloadAnimation = (AnimationDrawable) downloadingIcon.getBackground();
            downloadAnimation.start();
        }
    }

    /**
     * Stops the animation unconditionally and swaps in the static selector. downloadAnimation is
     * re-read so the next start check sees the new drawable.
     */
    private void stopDownloadAnimation() {
        downloadAnimation.stop();
        downloadingIcon.setBackgroundResource(R.drawable.downback_anitem_selector);
        downloadAnimation = (AnimationDrawable) downloadingIcon.getBackground();
    }

    /**
     * 开始下载文件和录像
     */
    public final void downloadFiles(List<CloudFile> files) {
        // An empty list returns without any dialog. A null list throws here, while
        // checkPasswordAndDownload itself tolerates null.
        if (files.size() <= 0) {
            return;
        }

        // Reset for each batch so one low-space dialog can appear for this batch.
        spaceDialogShown = false;
        checkPasswordAndDownload(files);
    }

    /**
     * 验证密码，如果都有缓存调用downloadFile进行下载
     */
    public final void checkPasswordAndDownload(List<CloudFile> files) {
        // All or nothing: files are queued only when every encrypted file with a checksum already
        // has a cached password. Otherwise none are queued, and the dialog is shown just for the
        // files that lack one. Files with crypt 0 or an empty checksum never need a password.
        if (files != null && files.size() > 0) {
            boolean hasPassword = true;
            List<CloudFile> temp = new ArrayList<CloudFile>();
            for (CloudFile file : files) {
                // 只有加密才验密码
                if (file.getCrypt() != 0 && !TextUtils.isEmpty(file.getChecksum())) {
                    // Cached passwords are looked up by device version and file checksum. An empty
                    // result means the user must enter one.
                    String validPassword = CloudPlayPasswordRepository.Companion.getInstance().
                            getValidPassword(deviceInfo.getDeviceVersion(), file.getChecksum());
                    if (TextUtils.isEmpty(validPassword)) {
                        hasPassword = false;
                        temp.add(file);
                    }
                }
            }
            if (hasPassword) {
                for (CloudFile file : files) {
                    downloadFile(file);
                }
            } else {
                // allFiles travels along so the whole batch can be rechecked once every missing
                // password is found.
                showPasswordDialog(temp, files);
            }
        }
    }

    /**
     * Prompts once and tests the entry against every file still in needCheckFile, removing each
     * file it matches. One entry can unlock several files that share a checksum. The prompt
     * reopens recursively until the list is empty or the user cancels, and cancelling queues
     * nothing from the batch.
     */
    private void showPasswordDialog(final List<CloudFile> needCheckFile, final List<CloudFile> allFiles) {
        if (activity == null || needCheckFile == null) {
            return;
        }

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.safepwd_dialog, null);
        final EditText passwordInput = (EditText) dialogView.findViewById(R.id.safepwd_et);

        CustomDialog.Builder builder = new CustomDialog.Builder(activity)
                .setTitle(R.string.realplay_encrypt_password_error_title);
        builder.setContentView(dialogView);
        builder.setPositiveButton(R.string.localmgt_affirm_txt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if (activity == null) {
                    return;
                }

                String input = passwordInput.getText().toString();
                // The checksum is compared case-insensitively with the double MD5 of the typed
                // text. An empty entry never matches, so it leads to the error dialog.
                String inputMD5 = MD5Util.md5(MD5Util.md5(input));
                boolean isRight = false;
                for (int i = 0; i < needCheckFile.size(); ++i) {
                    String checkSum = needCheckFile.get(i).getChecksum();
                    if (!TextUtils.isEmpty(input) && !TextUtils.isEmpty(checkSum)) {
                        if (inputMD5.equalsIgnoreCase(checkSum)) {
                            isRight = true;
                            DeviceStatusInfo deviceStatus = deviceInfo.getStatusInfo();
                            // If the entry also matches the device's stored encryption password,
                            // it becomes the device password and is persisted. Otherwise it is
                            // kept only in offlineNotify.
                            if (inputMD5.equalsIgnoreCase(deviceStatus == null ? null :
                                    deviceStatus.getEncryptPwd())) {
                                deviceInfo.setPassword(input);
                                DevPwdUtil.savePasswordByMode(deviceInfo.getDeviceVersion(),
                                        input, deviceInfo.getDeviceSupport().getSupportChangeSafePasswd());
                            } else {
                                deviceInfo.offlineNotify = input;
                            }
                            // 暂存
                            CloudPlayPasswordRepository.Companion.getInstance().cachePassword(
                                    deviceInfo.getDeviceVersion(), input);
                            // Removing while iterating needs the index step back. With [A, B, C]
                            // where A and C match, A is removed at i 0 and i returns to 0 for B. C
                            // is then removed at i 1, leaving [B] for the next prompt.
                            needCheckFile.remove(i);
                            --i;
                        }
                    }
                }
                // A wrong password offers retry, which reopens the prompt with the same remaining
                // files, or cancel, which abandons the batch.
                if (!isRight) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                    builder.setTitle(R.string.kPrompt);
                    builder.setMessage(R.string.common_passwd_error);
                    builder.setPositiveButton(R.string.kTryAgain, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            showPasswordDialog(needCheckFile, allFiles);
                        }
                    });
                    builder.setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    CustomDialog passwordDialog = builder.create();
                    passwordDialog.setCancelable(false);
                    passwordDialog.setCanceledOnTouchOutside(false);
                    passwordDialog.show();
                } else {
                    // Files with another checksum still lack a password, so the prompt reopens.
                    // Once none remain, the full batch is rechecked, finds every password cached,
                    // and is downloaded.
                    if (needCheckFile.size() > 0) {
                        showPasswordDialog(needCheckFile, allFiles);
                    } else {
                        checkPasswordAndDownload(allFiles);
                    }
                }
            }
        }).setNegativeButton(R.string.localmgt_cancel_txt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Back presses can't cancel the prompt; only its buttons close it.
        builder.show().setCancelable(false);
    }

    /**
     * Rejects the file when external storage isn't mounted, or when total memory bytes don't
     * exceed twice the file size plus 100 KiB. For example, a 10,000,000-byte file needs more than
     * 20,102,400 bytes. Otherwise it asks DownloadHelper to add a task and reports the result.
     */
    private void downloadFile(CloudFile file) {
        if (activity == null) {
            return;
        }
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ||
                MemoryUtil.getTotalMemoryBytes() <= file.getFileSize() + file.getFileSize() + 100 * 1024) {
            LogUtil.printError(logTag, "startDownAnimation 内存卡未加载或者内存空间不足");
            // The dialog appears at most once per batch, but every file that fails the check is
            // skipped.
            if (!spaceDialogShown) {
                new AlertDialog.Builder(activity)
                        .setMessage(R.string.download_failed_space)
                        .setPositiveButton(R.string.localmgt_affirm_txt, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(true)
                        .create().show();
            }
            spaceDialogShown = true;
            return;
        }
        int addDownload = downloadHelper.addTask(deviceInfo.extInfo, file);
        // A result of 1001 shows the limit toast with 9 as the count, and 1002 shows the
        // already-downloading toast. Any other value counts as queued.
        if (addDownload == 1001) {
            Utils.showLongToast(activity, activity.getString(R.string.downcount_max, "" + 9));
        } else if (addDownload == 1002) {
            Utils.showLongToastRes(activity, R.string.already_downloading);
        } else {
            // 加入列表
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                downloadLayout.startAnimation(shakeAnimation);
                refreshDownloadIndicator();
            } else {
                dismissPopupWindow();
            }
        }

    }

    /**
     * Called when the hosting screen resumes: downloads may have ended meanwhile.
     */
    public final void resume() {
        refreshDownloadIndicator();
    }

    /**
     * Sets the count text and popup from the active task count. Unlike refreshDownloadCount, a
     * zero count here also dismisses the popup.
     */
    private void refreshDownloadIndicator() {
        int taskCount = downloadHelper.getActiveTaskCount();
        if (taskCount <= 0) {
            downloadingCountText.setText("");
            downloadingCountText.setVisibility(View.INVISIBLE);
            dismissPopupWindow();
        } else {
            downloadingCountText.setText(String.valueOf(taskCount));
            downloadingCountText.setVisibility(View.VISIBLE);
            showPopupWindow();
        }
    }

    /**
     * Creates the popup once and reuses it, and does nothing while the activity is finishing. The
     * show is posted to anchorView, so it runs later on the UI thread. On API level 24 the popup
     * sits 130dp above the bottom edge, on other levels 90dp, and in both cases 5dp from the end.
     */
    private void showPopupWindow() {
        if (activity != null && !activity.isFinishing()) {
            if (popupWindow == null) {
                popupWindow = new PopupWindow(rootView,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // The popup is neither focusable nor outside-touchable, so touches on the screen
            // behind it still reach that screen.
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            anchorView.post(new Runnable() {
                @Override
                public void run() {
                    popupWindow.setOutsideTouchable(false);
                    popupWindow.setFocusable(false);
                    if (Build.VERSION.SDK_INT == 24) {
                        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.END,
                                Utils.dpToPx(activity, 5), Utils.dpToPx(activity, 130));
                    } else {
                        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.END,
                                Utils.dpToPx(activity, 5), Utils.dpToPx(activity, 90));
                    }
                }
            });
            startDownloadAnimation();
        }
    }

    /**
     * Always stops the icon animation, even when the popup was never shown.
     */
    private void dismissPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        stopDownloadAnimation();
    }

    /**
     * Reached through the listener registered in the constructor. The view work is moved onto the
     * UI thread before anything is touched.
     */
    @Override
    public final void onTaskListChanged() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshDownloadCount();
                }
            });
        }
    }

    /**
     * With no active tasks it stops the animation, hides the count and clears the shake, but
     * leaves the popup as it is. With tasks it shows the popup, which also starts the animation,
     * and the count.
     */
    public final void refreshDownloadCount() {
        if (activity == null) {
            return;
        }

        int activeTaskCount = downloadHelper.getActiveTaskCount();
        if (activeTaskCount <= 0) {
            stopDownloadAnimation();
            downloadingCountText.setText("");
            downloadingCountText.setVisibility(View.INVISIBLE);
            downloadLayout.clearAnimation();
        } else {
            showPopupWindow();
            downloadingCountText.setText(String.format("%d", activeTaskCount));
            downloadingCountText.setVisibility(View.VISIBLE);
        }
    }
}
