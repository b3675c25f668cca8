/*
 * Shows one device's firmware version and drives its upgrade from a single portrait screen.
 * onCreate looks up the device by the id in the intent, then startVersionLoad fetches version and
 * status data on a worker thread and posts message 100 to the main-thread handler. refreshView
 * turns the value from getHeartbeatInterval(), which this code treats as the upgrade status, into
 * one of four states: latest version, progress, failure or an idle one-key upgrade button. While
 * progress is shown, a Timer polls status and posts 102/103 redraws. deviceInfo, latestVersion and
 * loadingUpgrade are shared between worker threads and the main thread.
 */
package com.hikvision.hikconnect.devicesetting.deviceupgrade;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService;
import com.hikvision.hikconnect.sdk.common.NetworkManager;
import com.hikvision.hikconnect.sdk.data.device.W2sRepository;
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx;
import com.hikvision.hikconnect.sdk.deviceupgrade.DeviceUpgradeManager;
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent;
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.device.ChanelUpdateInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel;
import com.hikvision.hikconnect.sdk.restful.bean.resp.VersionItem;
import com.hikvision.hikconnect.sdk.util.CollectionUtil;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.hikvision.hikconnect.axiom2.widget.GroupLayout;
import com.hikvision.hikconnect.sdk.widget.TitleBar;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.devicemgr.DeviceManager;
import com.ys.devicemgr.data.datasource.StatusInfoRepository;
import com.ys.devicemgr.model.filter.DeviceStatusInfo;

import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.From;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.parceler.Parcels;

/**
 * 升级页面
 */
public class UpgradeOneDeviceActivity extends BaseActivity implements View.OnClickListener {
	static final String TAG = "UpgradeOneDeviceActivity";

	/**
	 * Null until onCreate finds the device. Worker threads mutate its status, error code and
	 * progress, and refreshView reads them on the main thread.
	 */
	DeviceInfoEx deviceInfo = null;
    /**
     * Taken from the external storage state in onCreate and kept current by mediaReceiver while
     * the screen is started. When true, starting an upgrade only shows a toast.
     */
    boolean sdCardUnmounted;
    /**
     * Read from the "deviceInfo" extra and forced to true by the retry button. It gates the
     * password redirect and the isUpgradable check in startVersionLoad.
     */
    private boolean fromDeviceInfoPage = false;
    /**
     * First entry of the manager's version list, or null when there is none. refreshView compares
     * it case-insensitively with getHostName(), which is also the value shown as the current
     * version.
     */
    private VersionItem latestVersion = null;
    /**
     * Per-channel upgrade results. They come from the intent extra and are replaced by the W2S
     * query in loadChannelUpdateInfo. A nonzero code marks a failed channel.
     */
    List<ChanelUpdateInfo> channelUpdateInfos;
    /**
     * Taken from the intent, default true. When false, the latest-version row is hidden, a missing
     * upgradeData is not treated as an error, and reaching the latest version closes the screen.
     */
    private boolean showUpgradeVersion;

    private TitleBar titleBar;
	private TextView deviceNameTv;
	private ViewGroup versionInfoLayout;
    private TextView currentVersionTv = null;
    private TextView newestVersionTv = null;

    private TextView upgradeContentTv = null;
    private RelativeLayout oneKeyUpgradeLayout = null;
    private TextView oneKeyUpgradeBtn = null;
    private TextView upgradeProgressTv = null;
    private TextView upgradeProgressDesTv = null;
    private LinearLayout upgradeFailLayout = null;
    private Button upgradeRetryBtn = null;

    /**
     * Non-null only while a version load started by startVersionLoad is pending.
     * abortLoadingUpgrade uses it to decide whether there is anything to abort, and message 100
     * clears it.
     */
    private Thread upgradeThread = null;
    /**
     * Created during construction, so the handler is bound to the main looper. Message 100 means
     * the version load finished, with arg1 > 0 carrying an error code. Message 101 means an
     * upgrade request returned. Message 102 is a redraw that keeps the poll timer, and 103 is a
     * redraw that stops it.
     */
    @SuppressLint("HandlerLeak") final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.printDebug(TAG, "handleMessage:" + msg.what);
            switch (msg.what) {
                case 100:
                    upgradeThread = null;
                    loadingUpgrade = false;
                    dismissWaitDialog();
                    // arg1 is only set to a nonzero value, 400023, when no upgrade data was found.
                    // Every other 100 is sent empty, so its arg1 is 0.
                    if (msg.arg1 > 0) {
                        showFailDialog(DeviceUpgradeUtils.getUpgradeErrorResId(msg.arg1), null);
                        break;
                    } else {
                        // When a password is required, the password screen is opened and the
                        // redraw is skipped. onActivityResult restarts the load.
                        if (!redirectToPasswordInput()) {
                            refreshView();
                        }
                    }
                    break;
                case 101:
                    dismissWaitDialog();
                    refreshView();
                    break;
                case 102:
                    refreshView();
                    break;
                case 103:
                    refreshView();
                    // 103 comes from the poll task when the status was already 2 at the start of
                    // that poll, so polling stops.
                    cancelRefreshTimer();
                    break;
                default:
            }
        }
    };
    /**
     * Volatile because the worker thread in startVersionLoad reads it while the main thread clears
     * it in abortLoadingUpgrade and in message 100.
     */
    volatile boolean loadingUpgrade = false;
	/**
	 * Registered twice in onStart, once with a file-scheme filter and once with a connectivity
	 * filter. A single unregister in onStop removes both.
	 */
	private BroadcastReceiver mediaReceiver = null;
	/**
	 * Application-wide instance whose upgradeData is cached. startVersionLoad queries it only when
	 * the cache is still null.
	 */
	private DeviceUpgradeManager upgradeManager = null;
    /**
     * Only one dialog is kept. showFailDialog closes the previous one before building a new one.
     */
    private AlertDialog failDialog;

    private ImageView updateAnimationView;
    private ImageView animationForegroundView;
    private GroupLayout latestGroupLayout;
	private Timer refreshTimer = null;//升级过程固定时间刷新状态界面
	private TimerTask refreshTimerTask = null;
    /**
     * Set once the password screen returns, so redirectToPasswordInput does not trigger twice in a
     * row. A retry click resets it.
     */
    private boolean pwdInputted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_one_device_page);
        channelUpdateInfos = new ArrayList<>();

        Intent intent = getIntent();
        // Reads the locally cached device for the id extra. If none is found, the screen toasts
        // and finishes before any view is bound.
        DeviceInfoExt deviceInfoExt = (DeviceInfoExt) DeviceManager.getDevice(intent
                .getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID")).local();
        if (deviceInfoExt == null) {
            showToast(R.string.upgrade_device_not_found);
            finish();
            return;
        } else {
            deviceInfo = deviceInfoExt.getDeviceInfoEx();
            fromDeviceInfoPage = intent.getBooleanExtra("deviceInfo", false);
            // Replaces the empty list created above with the list passed by the caller. onStart
            // checks this value for null before it uses it.
            channelUpdateInfos = Parcels.unwrap(intent.getParcelableExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_INFO"));

            upgradeManager = DeviceUpgradeManager.getInstance(getApplication());
            // A snapshot of storage state at creation; the receiver updates it later.
            sdCardUnmounted = !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            LogUtil.printInfo(TAG, "onCreate mUnmounted:" + sdCardUnmounted);
            showUpgradeVersion = intent.getBooleanExtra("com.hikvision.hikconnectEXTRA_SHOW_UPGRADE_VERSION", true);
        }

		titleBar = (TitleBar) this.findViewById(R.id.title_bar);
		deviceNameTv = (TextView) this.findViewById(R.id.device_name_tv);
        currentVersionTv = (TextView) this.findViewById(R.id.device_current_version_tv);
        deviceNameTv.setText(deviceInfo.getAlias());
        currentVersionTv.setText(deviceInfo.getHostName());
        newestVersionTv = (TextView) this.findViewById(R.id.device_newest_version_tv);
        upgradeContentTv = (TextView) this.findViewById(R.id.device_upgrade_content_tv);
        oneKeyUpgradeLayout = (RelativeLayout) this.findViewById(R.id.one_key_upgrade_ly);
        oneKeyUpgradeBtn = (TextView) this.findViewById(R.id.one_key_upgrade_btn);
        upgradeProgressTv = (TextView) this.findViewById(R.id.one_upgrade_status_progress_tv);
        upgradeProgressDesTv = (TextView) this.findViewById(R.id.one_upgrade_status_progress_des);
        upgradeFailLayout = (LinearLayout) this.findViewById(R.id.device_upgrade_fail_ly);
        upgradeRetryBtn = (Button) this.findViewById(R.id.upgrade_retry_btn);
        versionInfoLayout = (ViewGroup) this.findViewById(R.id.version_info_layout);
        latestGroupLayout = (GroupLayout) this.findViewById(R.id.ly_latest);

        if (!showUpgradeVersion) {
            latestGroupLayout.setVisibility(View.GONE);
        }
        animationForegroundView = (ImageView) this.findViewById(R.id.animation_foreground_view);
        updateAnimationView = (ImageView) this.findViewById(R.id.update_animation_view);
		titleBar.setTitle(R.string.detail_version);
		titleBar.addBackButton();
		oneKeyUpgradeBtn.setOnClickListener(this);
        upgradeRetryBtn.setOnClickListener(this);
        // Receives storage and connectivity broadcasts on the main thread, so the fields it writes
        // are the same ones the click handlers read.
        mediaReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtil.printDebug(TAG, "mediaReceiver onReceive:" + intent.getAction());
                if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
                    sdCardUnmounted = false;
                } else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction())) {
                    sdCardUnmounted = true;
                    // This only stops a pending version load. An upgrade started by startUpgrade
                    // is not tracked in upgradeThread and keeps running.
                    if (loadingUpgrade) {
                        LogUtil.printDebug(TAG, "on Unmounted, stop upgrade");
                        abortLoadingUpgrade();
                    }
                } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(
                        intent.getAction()) && !isInitialStickyBroadcast()) {
                    // On a connectivity change with network available, a network fetch is forced
                    // when the status is 0 or 14. Either way a 102 redraw follows. The fetch blocks,
                    // so it runs on its own thread; the sticky copy that registering in onStart
                    // delivers is no change and is skipped.
                    if (NetworkManager.requireInstance().getCurrentInfo().isAvailable) {
                        if (deviceInfo != null) {
                            new Thread() {
                                public void run() {
                                    refreshStatus(deviceInfo.getHeartbeatInterval() == 0
                                            || deviceInfo.getHeartbeatInterval() == 14);
                                    handler.sendEmptyMessage(102);
                                }
                            }.start();
                        }
                    }
                }
            }
        };
		// Without a network, the offline dialog offers retry, which calls startVersionLoad, or
		// cancel, which finishes the screen.
		if (NetworkManager.requireInstance().getCurrentInfo().isAvailable) {
			startVersionLoad();
		} else {
			showFailDialog(R.string.offline_warn_text, null);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		IntentFilter mediaFilter = new IntentFilter();
		mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		mediaFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		// The data scheme is needed for the media actions to match. Connectivity is registered with
		// a second filter without a scheme, and the same receiver is unregistered in onStop.
		mediaFilter.addDataScheme("file");
		mediaFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mediaFilter.setPriority(1000);
		registerReceiver(mediaReceiver, mediaFilter);
		IntentFilter connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		connectivityFilter.setPriority(1000);
		registerReceiver(mediaReceiver, connectivityFilter);
		// Redraws only when no load is pending and the caller passed an empty channel list. On the
		// first start with network, loadingUpgrade is already true, so message 100 does the first
		// redraw instead.
		if (!loadingUpgrade && channelUpdateInfos != null && channelUpdateInfos.size() <= 0) {
			refreshView();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.printDebug(TAG, "onDestroy");
		abortLoadingUpgrade();
        cancelRefreshTimer();
		// All queued messages are removed here, so none is delivered after onDestroy.
		handler.removeCallbacksAndMessages(null);
		if (deviceInfo == null) {
			return;
		}
		// For status -1 or 3, the device's login state is reset on a separate thread. It runs
		// after the handler was cleared, so no redraw follows.
		if (deviceInfo.getHeartbeatInterval() == -1
				|| deviceInfo.getHeartbeatInterval() == 3) {
			new Thread() {
				public void run() {
					deviceInfo.updateLoginState(false);
				}

			}.start();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		unregisterReceiver(mediaReceiver);
	}

	/**
	 * The worker thread is not interrupted. Clearing the flag makes it return at its next
	 * loadingUpgrade check. A message 100 that is already queued can still arrive until onDestroy
	 * clears the queue.
	 */
	private void abortLoadingUpgrade() {
		if (upgradeThread != null) {
			LogUtil.printInfo(TAG, "abortLoadingUpgrade start");
			loadingUpgrade = false;
			dismissWaitDialog();
			upgradeThread = null;
            handler.removeMessages(0);
			LogUtil.printInfo(TAG, "abortLoadingUpgrade done");
		}
	}

    /**
     * Hides the idle and failure parts and shows a percentage, for example 40 gives "40%". The
     * frame animation starts only if it is not already running. Any previous timer is replaced;
     * the new one first polls after 10 s and then every 6 s on the Timer thread.
     */
    private void showUpgradeProgress(int progress, int resId) {
		upgradeFailLayout.setVisibility(View.GONE);
		oneKeyUpgradeLayout.setVisibility(View.GONE);
		upgradeRetryBtn.setVisibility(View.GONE);
		versionInfoLayout.setVisibility(View.VISIBLE);
		deviceNameTv.setVisibility(View.VISIBLE);
		upgradeProgressTv.setText(progress + "%");
		upgradeProgressDesTv.setText(resId);
        updateAnimationView.setBackgroundResource(R.drawable.update_frame_bg);
		animationForegroundView.setBackgroundResource(R.drawable.device_upgrade_blue_circle);
        Drawable drawable = updateAnimationView.getBackground();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            if (!animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        }
		cancelRefreshTimer();
		refreshTimer = new Timer();
		refreshTimerTask = new TimerTask() {
			@Override
			public void run() {
                // With false, the network is queried only for statuses 0, 1, 17 and 14, so this
                // poll blocks the Timer thread only in those states.
                if (refreshStatus(false)) {
                    handler.sendEmptyMessage(102);
                } else {
                    handler.sendEmptyMessage(103);
                }
			}
		};
		refreshTimer.schedule(refreshTimerTask, 10 * 1000, 6 * 1000);
	}

    /**
     * W2S devices first fetch per-channel results asynchronously and then show the failure state.
     * On error, the previous channelUpdateInfos is kept. Other models go straight to the failure
     * state.
     */
    private void loadChannelUpdateInfo() {
        if (deviceInfo.getDeviceModel() == DeviceModel.W2S) {
            showWaitDialog();

            LogUtil.printDebug(TAG, "getChannelUpdateInfo");
            W2sRepository.getChannelUpdateInfo(deviceInfo.getDeviceVersion()).asyncGet(new AsyncListener<List<ChanelUpdateInfo>, YSNetSDKException>() {
                @Override
                public void onResult(List<ChanelUpdateInfo> data, From from) {
                    dismissWaitDialog();

                    channelUpdateInfos = data;
                    LogUtil.printDebug(TAG, "channelUpdateInfos size:" + channelUpdateInfos.size());
                    showFailureState();
                }

                @Override
                public void onError(YSNetSDKException throwable) {
                    dismissWaitDialog();

                    LogUtil.printDebug(TAG, "channelUpdateInfos error:" + throwable.getMessage());
                    showFailureState();
                }
            });
        } else {
            showFailureState();
        }
    }

    /**
     * Shows a single summary message when the error code is 400020 or 380032, when there is no
     * channel data, or when every channel code is 0. Otherwise it adds one row per failed channel;
     * for codes 0, 129 and 6 that is two rows, with the count 2 in the device name line. In both
     * cases, retry is hidden only for 400020, and polling stops.
     */
    void showFailureState() {
        if (deviceInfo.errorCode == 400020 || deviceInfo.errorCode == 380032
                || !CollectionUtil.isNotEmpty(channelUpdateInfos) || !hasChannelUpdateError()) {
            upgradeFailLayout.removeAllViews();

            oneKeyUpgradeLayout.setVisibility(View.GONE);
            upgradeContentTv.setVisibility(View.GONE);
            upgradeFailLayout.setVisibility(View.VISIBLE);
            upgradeProgressTv.setText("");
            upgradeProgressDesTv.setText(getString(R.string.device_upgrade_fail));

            updateAnimationView.setBackgroundResource(R.drawable.update_bg_android_grey);
            animationForegroundView.setBackgroundResource(R.drawable.device_upgrade_grey_circle);
            versionInfoLayout.setVisibility(View.GONE);
            deviceNameTv.setVisibility(View.GONE);
            String errorMsg = "";

            // Status 17 uses the generic status error. Otherwise the error code is mapped, and the
            // generic failure text gets the numeric code appended so that unmapped codes remain
            // distinguishable.
            if (deviceInfo.getHeartbeatInterval() == 17) {
                errorMsg = getString(R.string.upgrade_status_error);
            } else {
                int errorResId = DeviceUpgradeUtils.getUpgradeErrorResId(deviceInfo.errorCode);
                if (errorResId == R.string.device_upgrade_fail_desc) {
                    errorMsg = getString(R.string.device_upgrade_fail_desc) + deviceInfo.errorCode;
                } else {
                    errorMsg = getString(errorResId);
                }
            }

            upgradeFailLayout.addView(createChannelFailItem(errorMsg));
        } else {
            int errorCount = 0;
            upgradeFailLayout.removeAllViews();
            oneKeyUpgradeLayout.setVisibility(View.GONE);
            upgradeContentTv.setVisibility(View.GONE);
            upgradeFailLayout.setVisibility(View.VISIBLE);
            upgradeProgressTv.setText("");
            upgradeProgressDesTv.setText(getString(R.string.device_upgrade_fail));

            updateAnimationView.setBackgroundResource(R.drawable.update_bg_android_grey);
            animationForegroundView.setBackgroundResource(R.drawable.device_upgrade_grey_circle);
            versionInfoLayout.setVisibility(View.GONE);
            deviceNameTv.setVisibility(View.GONE);

            for (ChanelUpdateInfo channelUpdateInfo: channelUpdateInfos) {
                // Counts failed channels while rows are added, so the title reflects exactly the
                // rows shown.
                errorCount = channelUpdateInfo.getCode() != 0 ? errorCount + 1 : errorCount;

                if (channelUpdateInfo.getCode() == 0) {
                    continue;
                }
                String errorText = getChannelErrorText(channelUpdateInfo);
                upgradeFailLayout.addView(createChannelFailItem(errorText));
            }

            if (errorCount > 0) {
                deviceNameTv.setVisibility(View.VISIBLE);
                deviceNameTv.setText(getString(R.string.w2s_updatefailed_title, String.valueOf(errorCount)));
            }
        }

        if (deviceInfo.errorCode == 400020) {
            upgradeRetryBtn.setVisibility(View.GONE);
        } else {
            upgradeRetryBtn.setVisibility(View.VISIBLE);
        }

        cancelRefreshTimer();
    }

	/**
	 * Status 2 means latest, and matching host name and latest version force it. Statuses 0, 1, 15
	 * and 14 show progress; 15 halves the progress, so 60 is shown as 30%, and 14 always shows 0%.
	 * Statuses 3 and 17 show failure. Any other status shows failure when errorCode is nonzero,
	 * otherwise the idle upgrade button.
	 */
	private void refreshView() {
        int status = deviceInfo.getHeartbeatInterval();
        int process = deviceInfo.upgradeProcess;
        LogUtil.printDebug(TAG, "updateView status : " + status);
		// The override needs a known latest version. With latestVersion null, the device's own
		// status decides.
		if (latestVersion != null && deviceInfo.getHostName().equalsIgnoreCase(latestVersion.getVersion())) {
            status = 2;
        }

        // 2 表示已是最新版本
        if (status == 2) {
			currentVersionTv.setText(deviceInfo.getHostName());
			newestVersionTv.setText(" ");
			upgradeContentTv.setVisibility(View.GONE);
			oneKeyUpgradeLayout.setVisibility(View.GONE);
			upgradeFailLayout.setVisibility(View.GONE);
			upgradeRetryBtn.setVisibility(View.GONE);
			upgradeProgressTv.setText("100%");
			upgradeProgressDesTv.setText(getString(R.string.device_upgrade_newest_version));
			latestGroupLayout.setVisibility(View.GONE);
			deviceNameTv.setVisibility(View.VISIBLE);
            updateAnimationView.setBackgroundResource(R.drawable.update_frame_bg);
			animationForegroundView.setBackgroundResource(R.drawable.device_upgrade_blue_circle);
            Drawable drawable = updateAnimationView.getBackground();
            if (drawable instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                if (!animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
            }
			cancelRefreshTimer();

            // When opened without the version display, reaching the latest version counts as
            // success. The screen posts a channel-list refresh event, restores full screen through
            // the ARouter service and closes.
            if (!showUpgradeVersion) {
                showToast(R.string.upgraded_success);
                EventBus.getDefault().post(new RefreshChannelListViewEvent(4));

                ARouter.getInstance().navigation(ActivityUtilsService.class).setFullScreen(this, true);
                finish();
            }
		} else {
            if (latestVersion != null) {
                newestVersionTv.setText(latestVersion.getVersion());
                String des = latestVersion.getDesc();
                // The description is rendered as HTML. When it is null or empty, the content view
                // keeps its previous visibility.
                if (des != null && !des.isEmpty()) {
                    upgradeContentTv.setVisibility(View.VISIBLE);
                    upgradeContentTv.setText(Html.fromHtml(des));
                }
            }
            switch (status) {
                case 0://升级中
                    showUpgradeProgress(process, R.string.upgrade_status_upgrading);
                    break;
                case 1://重启中
                    showUpgradeProgress(process, R.string.upgrade_status_rebooting);
                    break;
                case 15:
                    showUpgradeProgress(process / 2, R.string.upgrade_status_downloading);
                    break;
                case 3:
                    loadChannelUpdateInfo();
                    break;
                case 17:
                    loadChannelUpdateInfo();
                    break;
                case 14:
                    showUpgradeProgress(0, R.string.upgrade_status_waiting);
                    break;
                default:
                    // An unknown status with an error code is shown as a failure. Without an error
                    // code, the one-key upgrade button is offered and polling stops.
                    if (deviceInfo.errorCode != 0) {
                        loadChannelUpdateInfo();
                    } else {
                        upgradeProgressTv.setText("");
                        upgradeProgressDesTv.setText("");
                        updateAnimationView.setBackgroundResource(R.drawable.update_bg_android_grey);
                        animationForegroundView.setBackgroundResource(R.drawable.device_upgrade_grey_circle);
                        upgradeFailLayout.setVisibility(View.GONE);
                        oneKeyUpgradeLayout.setVisibility(View.VISIBLE);
                        deviceNameTv.setVisibility(View.VISIBLE);
                        cancelRefreshTimer();
                    }
                    break;
            }
        }
    }

    /**
     * Retry forces fromDeviceInfoPage to true and clears pwdInputted, so a required password is
     * asked for again before anything else. For error 400010 the network is checked first. The
     * one-key button checks storage and network and then asks for confirmation through
     * showFailDialog with message 0.
     */
    @Override
	public void onClick(View view) {
		if (view.getId() == R.id.upgrade_retry_btn) {
            pwdInputted = false;
            fromDeviceInfoPage = true;
            if (redirectToPasswordInput()) {
                return;
            }
            if (deviceInfo.errorCode == 400010) {
                if (!NetworkManager.requireInstance().getCurrentInfo().isAvailable) {
                    showFailDialog(R.string.offline_warn_text, null);
                    return;
                } else {
                    startUpgrade();
                }
            } else {
                startUpgrade();
            }
        } else if (view.getId() == R.id.one_key_upgrade_btn) {
            if (sdCardUnmounted) {
                showToast(R.string.images_manager_no_SDCard);
                return;
            }

            if (!isNetworkAvailable()) {
                showToast(NetworkManager.requireInstance()
                        .getCurrentInfo().isAvailable ? R.string.device_upgrade_restrict : R.string.offline_warn_text);
                return;
            }
            showFailDialog(0, getString(R.string.device_upgrade_ask_new));
        }
	}

    /**
     * True when the current network is available or the connection is Wi-Fi.
     */
    private static boolean isNetworkAvailable() {
        if (NetworkManager.requireInstance().getCurrentInfo().isAvailable) {
            return true;
        }
        if (NetworkManager.requireInstance().isWifi()) {
            return true;
        }
        return false;
    }

	/**
	 * A nonzero message builds an error dialog whose cancel finishes the screen and whose retry
	 * reloads versions, or shows the offline dialog again. Message 0 with a title builds the
	 * upgrade confirmation, which rechecks storage and network before startUpgrade. When message
	 * is 0 and title is null, neither button pair is added.
	 */
	private void showFailDialog(int message, final String title) {
		dismissFailDialog();
		LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup layout = (ViewGroup) factory.inflate(R.layout.upgrade_one_fail_dialog, null, true);
        LinearLayout certainLayout = (LinearLayout) layout.findViewById(R.id.upgrade_certain_dailog_ly);
        // The back key on the dialog layout closes the whole screen, not just the dialog.
        certainLayout.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    LogUtil.printInfo(TAG, "KEYCODE_BACK DOWN");
                    dismissFailDialog();
                    finish();
                }
                return false;
            }
        });
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
        builder.setCancelable(false);
        TextView tv = (TextView) layout.findViewById(R.id.status_tv);
        if (message != 0) {
            tv.setText(message);
            builder.setPositiveButton(R.string.hc_public_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dismissFailDialog();
                    finish();
                }
            });
            builder.setNegativeButton(R.string.hc_public_retry, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dismissFailDialog();
					if (!NetworkManager.requireInstance().getCurrentInfo().isAvailable) {
						showFailDialog(R.string.offline_warn_text, null);
					} else {
						startVersionLoad();
					}
                }
            });
        } else if (title != null) {
            builder.setTitle(R.string.upgrade_now_title);
            tv.setText(title);
            builder.setPositiveButton(R.string.hc_public_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dismissFailDialog();
                }
            });
            builder.setNegativeButton(R.string.upgrade_now, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dismissFailDialog();
					if (sdCardUnmounted) {
						showToast(R.string.images_manager_no_SDCard);
						return;
					}

                    if (!UpgradeOneDeviceActivity.isNetworkAvailable()) {
                        showToast(NetworkManager.requireInstance()
                                .getCurrentInfo().isAvailable ? R.string.device_upgrade_restrict : R.string.offline_warn_text);
                        return;
                    }
                    startUpgrade();
                }
            });
        }

        // Nothing is shown once the activity is finishing. A BadTokenException from a window that
        // has already gone is caught, and failDialog then stays unset.
        if (!isFinishing()) {
            try {
                failDialog = builder.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
	}

    /**
     * The reference is cleared even when dismiss is skipped or throws, so the next showFailDialog
     * always starts fresh.
     */
    private void dismissFailDialog() {
        try {
            if (failDialog != null && failDialog.isShowing() && failDialog.getWindow() != null) {
                if (!isFinishing())
                    failDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        failDialog = null;
    }


    /**
     * upgradeDevice blocks, so it runs on a worker thread. A nonzero result is stored as the
     * upgrade step, and 0 resets the upgrade state. Both post 101, which closes the wait dialog
     * and redraws from the updated deviceInfo.
     */
    private void startUpgrade() {
		showWaitDialog();
		new Thread() {
			public void run() {
                int result = upgradeManager.upgradeDevice(deviceInfo);
                if (result != 0) {
                    DeviceUpgradeManager.setUpgradeStep(deviceInfo, result);
                    handler.sendEmptyMessage(101);
                } else {
                    DeviceUpgradeManager.resetUpgradeState(deviceInfo);
                    handler.sendEmptyMessage(101);
                }
            }
		}.start();
	}

    /**
     * The worker queries upgrade info only when it is not cached, then refreshes status from the
     * network. With no upgrade data and the version shown, it posts 100 with error 400023, or a
     * plain 100 when channel errors explain the failure. Opened from the device info page with
     * status -1, the error code becomes 400020 if the device is not upgradable and 0 otherwise.
     */
    void startVersionLoad() {
        loadingUpgrade = true;
        dismissFailDialog();
        showWaitDialog();
        upgradeThread = new Thread() {
			public void run() {
                if (upgradeManager.upgradeData == null) {
                    upgradeManager.queryUpgradeInfo(deviceInfo);
                }
                // 取第一个版本作为最新版本
                List<VersionItem> versionItems;
                if (upgradeManager.upgradeData != null
                        && (versionItems = upgradeManager.upgradeData.getVersionItems()) != null
                        && versionItems.size() > 0) {
                    latestVersion = versionItems.get(0);
                } else {
                    latestVersion = null;
                }
				// This check and the one below let abortLoadingUpgrade stop the worker between its
				// blocking steps.
				if (!loadingUpgrade) {
					return;
				}
                refreshStatus(true);//手动调用一次状态，刷新显示
				if (upgradeManager.upgradeData == null && showUpgradeVersion) {
                    // Only W2S devices can report channel errors here; for other models this is
                    // always false.
                    if (hasChannelUpdateError()) {
                        handler.sendEmptyMessage(100);
                        return;
                    }
					LogUtil.printDebug(TAG, "deviceVersionArray is null,return");
					Message msg = handler.obtainMessage();
					msg.what = 100;
                    msg.arg1 = 400023;
					handler.sendMessage(msg);
					return;
                }
                if (!loadingUpgrade) {
					return;
				}
                if (fromDeviceInfoPage && deviceInfo.getHeartbeatInterval() == -1) {
                    deviceInfo.setErrorCode(0);
                    boolean ifHasUpgradePackage = deviceInfo.isUpgradable();
                    if (!ifHasUpgradePackage) {
                        deviceInfo.setErrorCode(400020);
                    }
                }
                handler.sendEmptyMessage(100);
            }
        };
		upgradeThread.start();
    }

    /**
     * Safe to call repeatedly. It is called on every final state, on each progress redraw before
     * the timer is replaced, and in onDestroy.
     */
    private void cancelRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTimerTask != null) {
            refreshTimerTask.cancel();
            refreshTimerTask = null;
        }
    }

    /**
     * Redirects only when opened from the device info page, before a password was entered, and
     * when the error code is 400021. Request code 1 is matched in onActivityResult.
     */
    private boolean redirectToPasswordInput() {
        if (fromDeviceInfoPage && !pwdInputted && deviceInfo.errorCode == 400021) {
            Intent intent = new Intent(UpgradeOneDeviceActivity.this, DeviceInputPwdListActivity.class);
            intent.putExtra("inputPwdSerials", deviceInfo.getDeviceSerial());
            intent.putExtra("deviceInfo", true);
            startActivityForResult(intent, 1);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Any result code, including a cancel, counts as a password entry and restarts the version
     * load when online.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            pwdInputted = true;
		    if (!NetworkManager.requireInstance().getCurrentInfo().isAvailable) {
			    showFailDialog(R.string.offline_warn_text, null);
		    } else {
			    startVersionLoad();
		    }
        }
    }

    /**
     * Blocking, so it is called only from worker and Timer threads. Remote status failures are
     * printed and ignored before updateUpgradeState runs. The return value uses the status read
     * before the update: a poll at status 0 returns true even if the update reaches 2, and the
     * next poll returns false, which sends 103.
     */
    private boolean refreshStatus(boolean fromnetwork) {
        int status = deviceInfo.getHeartbeatInterval();
        if (fromnetwork || status == 0 || status == 1 || status == 17 || status == 14) {
            try {
                DeviceStatusInfo statusInfo = (DeviceStatusInfo) StatusInfoRepository.getStatusInfo(
                        deviceInfo.getDeviceVersion()).remote();
                if (statusInfo != null) {
                    deviceInfo.setStatusInfo(statusInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            DeviceUpgradeManager.updateUpgradeState(deviceInfo, latestVersion, fromnetwork);
            LogUtil.printDebug(TAG, "进度:" + deviceInfo.upgradeProcess
                    + "状态：" + deviceInfo.getHeartbeatInterval() + " online:" + deviceInfo.isUpgradable() + " loading:" + fromnetwork);
            LogUtil.printDebug(TAG, "version： DeviceInfoEx" + deviceInfo.getHostName() + " DeviceVersionInfo:" + (latestVersion == null ? "null" : latestVersion.getVersion()));
        }

        return status != 2;
    }

    private boolean hasChannelUpdateError() {

        if (deviceInfo.getDeviceModel() == DeviceModel.W2S) {
            for (ChanelUpdateInfo channelUpdateInfo: channelUpdateInfos) {
                if (channelUpdateInfo.getCode() != 0) {
                    return true;
                }
            }
            return false;
        }

        return false;
    }

    /**
     * Rows are inflated without a parent and get 16 dp of top padding to space consecutive failure
     * messages.
     */
    private ViewGroup createChannelFailItem(String errorText) {

        ViewGroup item = (ViewGroup) LayoutInflater.from(this)
                .inflate(R.layout.chanel_update_fail_item, null);
        item.setPadding(0, Utils.dpToPx(this, 16.0F), 0, 0);
        TextView contentTxt = (TextView) item.findViewById(R.id.content);
        contentTxt.setText(errorText);
        return item;
    }

    // 0表示网关,非0表示通道号
    private String getChannelErrorText(ChanelUpdateInfo updateInfo) {
        // Channel 0 uses the device alias. Other channels use the locally cached camera name and
        // fall back to the sub serial when the camera is not cached.
        String name = "";
        if (updateInfo.getChannel() == 0) {
            return getUpdateErrorMessage(updateInfo.getCode(), deviceInfo.getAlias());
        }
        CameraInfoExt cameraInfo = (CameraInfoExt) DeviceManager
                .getCamera(this.deviceInfo.getDeviceSerial(), updateInfo.getChannel()).local();
        String subName = updateInfo.getSubSerial();

        if (cameraInfo != null) {
            name = cameraInfo.getCameraInfo().getCameraName();
        } else {
            name = subName;
        }

        return getUpdateErrorMessage(updateInfo.getCode(), name);
    }

    /**
     * Maps a channel code to its text. Codes 128 and 129 ignore the name, 1, 2 and 5 share one
     * text, and 7, 8 and every unlisted code share another.
     */
    private String getUpdateErrorMessage(int code, String name) {
        String result;
        switch (code) {
            case 128:
                result = getString(R.string.w2s_updatefailed_title);
                break;
            case 129:
                result = getString(R.string.w2s_update_error_129);
                break;
            case 130:
                result = getString(R.string.w2s_update_error_130, name);
                break;
            case 1:
            case 2:
            case 5:
                result = getString(R.string.w2s_update_error_1_2_5,name);
                break;
            case 6:
                result = getString(R.string.w2s_update_error_6, name);
                break;
            case 7:
            case 8:
                result = getString(R.string.w2s_update_error_7_8,name);
                break;
            case 3:
                result = getString(R.string.w2s_update_error_3, name);
                break;
            case 4:
                result = getString(R.string.w2s_update_error_4,  name);
                break;
            default:
                result = getString(R.string.w2s_update_error_7_8, name);
                break;
        }
        return result;
    }
}
