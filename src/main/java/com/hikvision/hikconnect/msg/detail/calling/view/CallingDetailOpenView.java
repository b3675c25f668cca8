/*
 * Renders one calling record: a one-page picture gallery, a list of time, source and listener
 * rows, and buttons for live view, playback and cloud link. bindCallingInfo stores the activity,
 * the record and the closed flag, then postRefreshEvent sizes the gallery and selects page 0. The
 * gallery's adapter fills the rows and buttons each time it builds its page, and then starts the
 * image load. The image listener and the click handler share previewUrl, needDecryptRetry and
 * retryingDecrypt, which decide whether a gallery tap opens the full picture or asks for a device
 * password.
 */
package com.hikvision.hikconnect.msg.detail.calling.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.msg.R;
import com.hikvision.hikconnect.msg.detail.base.BaseMsgDetailView;
import com.hikvision.hikconnect.msg.detail.base.MsgDetailExpandAdapter;
import com.hikvision.hikconnect.msg.detail.base.MsgDetailExpandModel;
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfo;
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx;
import com.hikvision.hikconnect.sdk.arouter.LivePlayService;
import com.hikvision.hikconnect.sdk.arouter.PlaybackService;
import com.hikvision.hikconnect.sdk.data.hikconvergence.HikConvergenceRepository;
import com.hikvision.hikconnect.sdk.eventbus.CallingLogReadedEvent;
import com.hikvision.hikconnect.sdk.picture.CommonImagePreviewActivity;
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.message.CallingInfo;
import com.hikvision.hikconnect.sdk.restful.YSNetSDK;
import com.hikvision.hikconnect.sdk.util.DateTimeUtil;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.hikvision.hikconnect.sdk.widget.sdk.AdapterView;
import com.hikvision.hikconnect.sdk.widget.zoomgallery.ZoomGallery;
import com.ys.devicemgr.DeviceManager;
import com.ys.devicemgr.model.filter.DeviceStatusInfo;
import com.ys.universalimageloader.core.DisplayImageOptions;
import com.ys.universalimageloader.core.assist.FailReason;
import com.ys.universalimageloader.core.download.DecryptFileInfo;
import com.ys.universalimageloader.core.listener.ImageLoadingListener;
import com.ys.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class CallingDetailOpenView extends BaseMsgDetailView {

    private LinearLayout topLayout;
    private ImageView iconView;
    private TextView liveViewButton;
    private TextView messageTypeView;
    private TextView playbackButton;
    ZoomGallery gallery;
    ImageAdapter imageAdapter;
    private RecyclerView expandList;
    private MsgDetailExpandAdapter expandAdapter;
    private TextView cloudLinkButton;
    private ImageView arrowUpView;

    /**
     * retryingDecrypt limits the password prompt to one per selection, and onItemSelected clears
     * it. needDecryptRetry is set on a decrypt-code failure and cleared on a successful load;
     * while set, a gallery tap reopens the prompt. previewUrl is empty from the start of a load
     * until a load completes.
     */
    boolean retryingDecrypt = false;
    String previewUrl = "";
    boolean needDecryptRetry = false;

    private CallingInfo callingInfo;

    public CallingDetailOpenView(@NotNull Context context) {
        super(context);


        // Inflates the layout into this view and caches its children. Both adapters are attached
        // here, before any record is bound.
        LayoutInflater.from(getContext()).inflate(R.layout.calling_detail_open_view, this);
        topLayout = findViewById(R.id.ll_top_calling_detail);
        iconView = findViewById(R.id.iv_calling_detail_icon);
        liveViewButton = findViewById(R.id.bt_calling_detail_live_view);
        messageTypeView = findViewById(R.id.message_type);
        playbackButton = findViewById(R.id.bt_calling_detail_play_back);
        gallery = findViewById(R.id.zoom_gallery_calling_detail);
        imageAdapter = new ImageAdapter();
        gallery.setAdapter(imageAdapter);
        gallery.setFlingEnable(false);
        gallery.setZoomEnable(false);
        expandList = findViewById(R.id.rv_calling_detail_open_view);
        expandList.setLayoutManager(new LinearLayoutManager(getContext()));
        expandAdapter = new MsgDetailExpandAdapter();
        expandList.setAdapter(expandAdapter);
        cloudLinkButton = findViewById(R.id.bt_calling_detail_cloud_link_information);
        arrowUpView = findViewById(R.id.iv_calling_detail_arrow_up);
        // All four clickable views share onViewClick, which tells them apart by view id.
        View.OnClickListener listener = this::onViewClick;
        playbackButton.setOnClickListener(listener);
        liveViewButton.setOnClickListener(listener);
        gallery.setOnClickListener(listener);
        cloudLinkButton.setOnClickListener(listener);
        // On each selection, the decrypt prompt guard is reset and a CallingLogReadedEvent with
        // the record's id and status is posted on the default EventBus. It reads the callingInfo
        // field, so bindCallingInfo must already have run.
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(int position) {
                LogUtil.printDebug("CallingDetailOpenView", "进入这里");
                CallingDetailOpenView.this.retryingDecrypt = false;
                //更新外部数据
                EventBus.getDefault().post(new CallingLogReadedEvent(callingInfo.getCallingId(), callingInfo.getMsgStatus()));
            }
        });
    }

    /**
     * Stores the fields that the adapter and the click handler read later, then refreshes the
     * layout. The closed flag chooses between the fixed-size opened card (false, used by the
     * activity) and the full-width layout (true, used by the holder's showCallingInfo).
     */
    public final void bindCallingInfo(@NotNull AppCompatActivity activity, @NotNull CallingInfo callingInfo, boolean closed) {
        Log.d("CallingDetailOpenView", "CallingInfo:id: " + callingInfo.getCallingId());
        this.activity = activity;
        this.callingInfo = callingInfo;
        this.closed = closed;

        postRefreshEvent();
    }

    private void postRefreshEvent() {
        // The top bar is shown only in the opened state (closed=false), and the up arrow only in
        // the closed state.
        setViewVisible(topLayout, !closed);
        ViewGroup.LayoutParams layoutParams = gallery.getLayoutParams();
        if (closed) {
            // In the closed state the height is the width minus 30dp, times 0.5625 for 16:9. If
            // getScreenWidth returns 1080 and dpToPx returns 90, that is (1080 − 90) × 0.5625 =
            // 556.875, truncated to 556. Landscape uses a fixed 200dp instead.
            layoutParams.height = (int) ((Utils.getScreenWidth(getContext()) - Utils.dpToPx(getContext(), 30.0f)) * 0.5625f);
            if(Utils.isLandscape(getContext())) {
                layoutParams.height = Utils.dpToPx(getContext(), 200.0f);
            }
        } else {
            // 345dp wide at 16:9
            layoutParams.height = Utils.dpToPx(getContext(), 194.0625f);
        }
        setViewVisible(arrowUpView, closed);
        gallery.setLayoutParams(layoutParams);
        // The layout params are set again so the new height takes effect, then page 0 is selected.
        gallery.setSelection(0);
    }

    @SuppressLint("SetTextI18n")
    private void setupAlarmInfo(CallingInfo callingInfo) {
        Log.d("CallingDetailOpenView", "setupAlarmInfo alarm: " + callingInfo.getCallingId());
        messageTypeView.setText(getContext().getText(R.string.someone_is_visiting));
        ArrayList<MsgDetailExpandModel> list = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // If the time string does not parse as yyyy-MM-dd HH:mm:ss, the calendar keeps the current
        // time and the record is treated as today.
        Date date = DateTimeUtil.parseDate(callingInfo.getCallingTime(), "yyyy-MM-dd HH:mm:ss");
        if (date != null) {
            calendar.setTime(date);
        }
        Calendar now = Calendar.getInstance();
        String currentDay = "";
        // The same day and year as now gives the today label plus a padded time, e.g. "09:05:07"
        // for 9:05:07. Any other day shows the raw calling time string.
        if (calendar.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) && calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            currentDay = getContext().getString(R.string.today);
            currentDay += " ";
            String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)).length() == 1 ? "0"
                    + calendar.get(Calendar.HOUR_OF_DAY) : String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
            String minute = String.valueOf(calendar.get(Calendar.MINUTE)).length() == 1 ? "0"
                    + calendar.get(Calendar.MINUTE) : String.valueOf(calendar.get(Calendar.MINUTE));
            String second = String.valueOf(calendar.get(Calendar.SECOND)).length() == 1 ? "0"
                    + calendar.get(Calendar.SECOND) : String.valueOf(calendar.get(Calendar.SECOND));
            currentDay += (hour + ":" + minute + ":" + second);
        }else{
            currentDay = callingInfo.getCallingTime();
        }
        MsgDetailExpandModel model = new MsgDetailExpandModel(getContext().getString(R.string.time), currentDay);
        list.add(model);
        // The source row shows the device's name when the device is known locally, and its serial
        // otherwise.
        DeviceInfoExt deviceInfo = (DeviceInfoExt) DeviceManager.getDevice(callingInfo.getDeviceSerial()).local();
        String src = deviceInfo != null ? deviceInfo.getDeviceInfo().getName() : callingInfo.getDeviceSerial();
        MsgDetailExpandModel model1 = new MsgDetailExpandModel(getContext().getString(R.string.msg_expand_detail_source), src);
        list.add(model1);
        // Status 2 picks the answered icon. The listener row is added only when the handler name
        // from getHanlder is non-empty, and shows that name.
        if(callingInfo.getCallingStatus() == 2) {
            if(!TextUtils.isEmpty(callingInfo.getHanlder())) {
                MsgDetailExpandModel model2 = new MsgDetailExpandModel(getContext().getString(R.string.listerner), callingInfo.getHanlder());
                list.add(model2);
            }
            iconView.setImageResource(R.drawable.icon_answered);
        }else{
            iconView.setImageResource(R.drawable.icon_not_answered);
        }
        expandAdapter.setItems(list);

        setButtonEnable(callingInfo);
        // The cloud link button is shown only when a site id is stored locally for the device
        // serial.
        if(!TextUtils.isEmpty((CharSequence) HikConvergenceRepository.getSiteIdByDeviceSerial(callingInfo.getDeviceSerial()).local())) {
            cloudLinkButton.setVisibility(View.VISIBLE);
        }else{
            cloudLinkButton.setVisibility(GONE);
        }
    }

    private void setButtonEnable(CallingInfo callingInfo) {
        setVideoButtonEnable(callingInfo);
    }

    /**
     * Sets live view and playback visibility from local device state. Unknown device: both hidden.
     * Known device but unknown camera: both hidden. Online device: live view shown, and playback
     * shown when checkDeviceDisk is true. Offline device: live view hidden, and playback shown
     * only if the super device named in its status info is known and online.
     */
    private void setVideoButtonEnable(CallingInfo callingInfo) {
        String deviceSerial = callingInfo.getDeviceSerial();
        int channelNo = callingInfo.getChannelNo();
        DeviceInfoExt deviceInfo = (DeviceInfoExt) DeviceManager.getDevice(deviceSerial).local();
        //设备为空, 直接按钮不可用
        if (deviceInfo == null) {
            setViewVisible(liveViewButton, false);
            setViewVisible(playbackButton, false);
            return;
        }

        CameraInfoExt cameraInfo = (CameraInfoExt) DeviceManager.getCamera(deviceSerial, channelNo).local();

        //摄像头为空, 实况与回放按钮均不可用
        if (cameraInfo == null) {
            // Playback is not set in this branch; control falls through to the end, which hides
            // it.
            setViewVisible(liveViewButton, false);
        } else {
            //如果设备在线, 实况可用, 回放取决于设备存储
            if (deviceInfo.isOnline()) {
                setViewVisible(liveViewButton, true);
                setViewVisible(playbackButton, deviceInfo.checkDeviceDisk());
                return;
            }
            setViewVisible(liveViewButton, false);

            //设备离线, 查找关联的设备
            String nvrSerial = null;
            DeviceStatusInfo statusInfo = deviceInfo.getStatusInfo();
            if (statusInfo != null) {
                nvrSerial = deviceInfo.getStatusInfo().getSuperDeviceSerial();
            }
            DeviceInfoExt superDeviceInfo = null;
            if (nvrSerial != null) {
                superDeviceInfo = (DeviceInfoExt) DeviceManager.getDevice(nvrSerial).local();
            }

            // 如果关联NVR在线, 则设备回放可用
            YSNetSDK.getInstance();
            if (superDeviceInfo != null && superDeviceInfo.isOnline()) {
                setViewVisible(playbackButton, true);
                return;
            }
        }
        // 设为不可用
        setViewVisible(playbackButton, false);
    }

    /**
     * A record must be bound; without one every click is ignored.
     */
    private void onViewClick(View v) {

        if (callingInfo == null) {
            return;
        }

        DeviceInfoExt deviceInfo = (DeviceInfoExt) DeviceManager.getDevice(callingInfo.getDeviceSerial()).local();
        // Any click is blocked by a dialog when the device is reached directly with its cloud
        // access off. This check comes before the per-button handling.
        if ((deviceInfo != null) && deviceInfo.getDeviceInfoEx().directConnect && (!deviceInfo.getDeviceInfoEx().cloudEnabled)) {
            AlertDialog stopAlarmDialog = new AlertDialog.Builder(getContext()).setMessage(R.string.tmt_device_disable).setPositiveButton(R.string.kConfirm, (dialog, which) -> {
                //empty implementation
            }
            ).create();
            stopAlarmDialog.show();
            return;
        }

        int id = v.getId();
        // A gallery tap after a decrypt-code failure reopens the password prompt. Otherwise it
        // opens the full-screen preview only once a load has completed and set previewUrl, so taps
        // during loading do nothing.
        if (id == R.id.zoom_gallery_calling_detail) {
            if (needDecryptRetry) {
                showPasswordDialog(callingInfo.getDeviceSerial(), callingInfo.getChecksum(), callingInfo.getPicUrl(), imageAdapter);
            } else {
                if (!TextUtils.isEmpty(previewUrl)) {
                    CommonImagePreviewActivity.Companion companion = CommonImagePreviewActivity.Companion;
                    companion.start(getContext(), previewUrl);
                    notifyClose();
                }
            }
        } else if (id == R.id.bt_calling_detail_play_back) {
            // Playback receives an AlarmLogInfo built from the call: deviceName carries the
            // serial, plus the channel and the calling time.
            AlarmLogInfo logInfo = new AlarmLogInfo();
            logInfo.deviceName = callingInfo.getDeviceSerial();
            logInfo.channelNo = callingInfo.getChannelNo();
            logInfo.time = callingInfo.getCallingTime();
            ARouter.getInstance().navigation(PlaybackService.class).playAlarmLog(activity, logInfo);
            // Playback and live view both open with a slide-in-from-right and fade-out transition
            // on the stored activity.
            activity.overridePendingTransition(R.anim.window_anim_slide_in_right, R.anim.window_anim_fade_out);
            notifyClose();
        } else if (id == R.id.bt_calling_detail_live_view) {
            // Live play is opened by serial and channel only when openDevice returns false.
            // notifyClose runs in either case.
            if (!openDevice(callingInfo.getDeviceSerial())) {
                ARouter.getInstance().navigation(LivePlayService.class).openLivePlayByCameraId(getContext(), callingInfo.getDeviceSerial(), callingInfo.getChannelNo());
                activity.overridePendingTransition(R.anim.window_anim_slide_in_right, R.anim.window_anim_fade_out);
            }
            notifyClose();
        } else if (id == R.id.bt_calling_detail_cloud_link_information) {
            // The whole record is handed to the playback service's calling-record player.
            ARouter.getInstance().navigation(PlaybackService.class).playCallingRecord(activity, callingInfo);
            notifyClose();
        }
    }

    private static void onImageLoadProgress(String imageUri, View view, int current, int total) {
    }

    /**
     * Single-page adapter for the gallery, where getItem returns the bound record for any
     * position. Each getView call refreshes the info views through setupAlarmInfo and then starts
     * the picture load.
     */
    class ImageAdapter extends BaseAdapter {
        class ViewHolder {
            LinearLayout progressLayout; //加载中
            ViewGroup container;
            ImageView imageView;
        }

        private static final int VIEW_TYPE_PROGRESS = 1;

        @Override
        public Object getItem(int position) {
            return callingInfo;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return 1;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.message_image_item, parent, false);
                holder = new ViewHolder();
                holder.container = (ViewGroup) convertView;
                holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                holder.progressLayout = (LinearLayout) convertView.findViewById(R.id.progress);
                holder.imageView.setDrawingCacheEnabled(false);
                holder.imageView.setWillNotCacheDrawing(true);

                if (viewType == VIEW_TYPE_PROGRESS) {
                    holder.imageView.setVisibility(GONE);
                    holder.progressLayout.setVisibility(VISIBLE);
                } else {
                    holder.imageView.setVisibility(VISIBLE);
                }
                // The ImageView is stored under the zoom tag and the holder as the default tag, so
                // a reused convertView skips inflation.
                convertView.setTag(R.id.tag_key_zoom_imageview, holder.imageView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CallingInfo callingInfo = (CallingInfo) getItem(position);
            setupAlarmInfo(callingInfo);
            // The stale bitmap tag is cleared here. The position tag must be set before loading,
            // because onLoadingFailed unboxes it from the ImageView to compare it with the
            // selected page.
            convertView.setTag(R.id.tag_key_bitmap, null);
            holder.imageView.setTag(R.id.tag_key_position, position);
            holder.container.setTag(R.id.tag_key_position, position);
            LogUtil.printDebug("CallingDetailOpenView", "getView pos " + position);
            //展示消息图片
            List<AlarmLogInfoEx> infoExes = callingInfo.getRelationAlarmExs();
            // Pictures come from the record's picUrl first, decrypted when crypt is nonzero. If
            // that is empty, the first related alarm entry is used. With neither, any load still
            // bound to the reused ImageView is cancelled and a fixed placeholder is shown.
            if (!TextUtils.isEmpty(callingInfo.getPicUrl())) {
                boolean encrypt = false;
                if (callingInfo.getCrypt() != 0) {
                    encrypt = true;
                }

                String serial = callingInfo.getDeviceSerial();
                String checksum = callingInfo.getChecksum();
                String url = callingInfo.getPicUrl();

                displayMessage(url, holder, encrypt, serial, checksum);
            } else if (infoExes != null && infoExes.size() > 0) {
                AlarmLogInfoEx infoEx = infoExes.get(0);
                boolean encrypt = false;
                if (infoEx.confirmed) {
                    encrypt = true;
                }

                String serial = infoEx.deviceName;
                String checksum = infoEx.imageUrl;
                String url = infoEx.title;

                displayMessage(url, holder, encrypt, serial, checksum);
            } else {
                holder.progressLayout.setVisibility(GONE);
                imageLoader.cancelDisplayTask(holder.imageView);
                holder.imageView.setImageResource(R.drawable.mesage_details_callhelp);
            }

            return convertView;
        }

        /**
         * Loads url into the holder's ImageView with memory and disk caching. When encrypt is set,
         * the loader decrypts using a DecryptFileInfo built from serial and checksum, and shows a
         * separate image if decryption fails.
         */
        private void displayMessage(String url, ViewHolder holder, boolean encrypt, String serial, String checksum) {
            DisplayImageOptions options;
            ImageLoadingListener listener;
            ImageLoadingProgressListener progressListener;
            LogUtil.printDebug("CallingDetailOpenView", "displayMessage");
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .needDecrypt(encrypt)
                    .showImageForEmptyUri(R.drawable.message_detail_load_failed)
                    .showImageOnFail(R.drawable.message_detail_load_failed)
                    .showImageOnDecryptFail(R.drawable.message_detail_encrypted)
                    .extraForDownloader(new DecryptFileInfo(serial, checksum))
                    .build();

            listener = new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    holder.progressLayout.setVisibility(View.VISIBLE);
                    // Cleared so that a gallery tap during loading cannot open an earlier image.
                    previewUrl = "";
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    int position = (Integer) view.getTag(R.id.tag_key_position);
                    LogUtil.printDebug("CallingDetailOpenView", "position为" + position);
                    // The prompt opens only for a decrypt-code error on the selected page, and
                    // only once until the selection changes. needDecryptRetry lets a later gallery
                    // tap open it again.
                    if (!retryingDecrypt && failReason.getType() == FailReason.FailType.DECRYPT_CODE_ERROR
                            && position == gallery.getSelectedItemPosition()) {
                        needDecryptRetry = true;
                        retryingDecrypt = true;
                        // 弹出输入密码对话框
                        showPasswordDialog(serial, checksum, url, imageAdapter);
                    }
                    // The progress indicator is hidden on every failure, whether or not the prompt
                    // opened.
                    holder.progressLayout.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A successful encrypted load sends a broadcast with a fixed action.
                    if (encrypt) {
                        Intent intent = new Intent();
                        intent.setAction("com.vedeogo.action.ALARM_MESSAGE_DISPLAY_PASSWORD_UPDATE");
                        getContext().sendBroadcast(intent);
                    }
                    holder.progressLayout.setVisibility(View.GONE);
                    // The bitmap is kept as the view's tag, previewUrl enables the preview tap,
                    // and clearing needDecryptRetry stops later taps from reopening the prompt.
                    view.setTag(loadedImage);
                    previewUrl = imageUri;
                    needDecryptRetry = false;
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    holder.progressLayout.setVisibility(View.GONE);
                }
            };
            // Progress updates are forwarded to onImageLoadProgress, which does nothing with them.
            progressListener = (imageUri, view, current, total) -> onImageLoadProgress(imageUri, view, current, total);
            imageLoader.displayImage(url, holder.imageView, options, listener, progressListener);
        }
    }
}
