/*
 * Shows one alarm message in expanded form: a picture gallery above detail rows, with buttons for
 * playback, live view, cloud link sharing and a low-battery operation. showAlarm stores the
 * activity, source type and mode, then buildAlarmList splits the alarm into gallery items, makes
 * the first one currentAlarm and fills the text and buttons through setupAlarmInfo. The adapter,
 * the selection listener and the image-load callbacks all read and write currentAlarm, alarmList
 * and the two decrypt flags, so the selected item drives the detail rows, the button visibility
 * and what a tap previews. Clicks go through onViewClick, which hands off to routed services and
 * then calls notifyClose, while the presenter is asked for special image loads and the low-battery
 * operation.
 */
package com.hikvision.hikconnect.msg.detail.event.view

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.msg.R
import com.hikvision.hikconnect.msg.detail.base.BaseMsgDetailView
import com.hikvision.hikconnect.msg.detail.base.MsgDetailExpandAdapter
import com.hikvision.hikconnect.msg.detail.base.MsgDetailExpandModel
import com.hikvision.hikconnect.msg.detail.event.IMessageDetailView
import com.hikvision.hikconnect.msg.detail.event.MessageDetailPresenter
import com.hikvision.hikconnect.msg.page.event.EventAlarmInfoParser
import com.hikvision.hikconnect.sdk.alarm.AlarmExpandInfoUtils
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfo
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx
import com.hikvision.hikconnect.sdk.alarm.AlarmType
import com.hikvision.hikconnect.sdk.arouter.AlarmHostService
import com.hikvision.hikconnect.sdk.arouter.LivePlayService
import com.hikvision.hikconnect.sdk.arouter.PlaybackService
import com.hikvision.hikconnect.sdk.data.hikconvergence.HikConvergenceRepository
import com.hikvision.hikconnect.sdk.eventbus.SetMessageReadedEvent
import com.hikvision.hikconnect.sdk.picture.CommonImagePreviewActivity
import com.hikvision.hikconnect.sdk.picture.MessageBitmapHolder
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup
import com.hikvision.hikconnect.sdk.evbeza.PyroDbManager
import com.hikvision.hikconnect.sdk.evbeza.bean.PyroMsgInfo
import com.hikvision.hikconnect.sdk.restful.YSNetSDK
import com.hikvision.hikconnect.sdk.util.DateTimeUtil
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.axiom2.widget.CustomIndicator
import com.hikvision.hikconnect.axiom2.widget.WaitDialog
import com.hikvision.hikconnect.sdk.widget.sdk.AdapterView
import com.hikvision.hikconnect.sdk.widget.zoomgallery.ZoomGallery
import com.ys.devicemgr.DeviceManager
import com.ys.universalimageloader.core.DisplayImageOptions
import com.ys.universalimageloader.core.assist.FailReason
import com.ys.universalimageloader.core.download.DecryptFileInfo
import com.ys.universalimageloader.core.listener.ImageLoadingListener

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.observers.DefaultObserver

import java.util.Calendar
import java.util.concurrent.Callable

import org.greenrobot.eventbus.EventBus

class EventDetailOpenView : BaseMsgDetailView, IMessageDetailView {

    private  var waitDialog: WaitDialog? = null

    /**
     * Where the message came from: 1 makes markMessageRead post a read event only for unread
     * alarms, and 3 makes prepareAlarms fetch the device remotely when it is not stored locally.
     * Other values take neither path.
     */
    private var sourceType = 0
    /**
     * Set from showAlarm's isPyro. When sourceType is not 1, read state is then written through
     * PyroDbManager instead of posted as an event.
     */
    private var pyroMode: Boolean = false
    /**
     * Gallery item that the detail rows and buttons describe. It is set by buildAlarmList, the
     * selection listener and getView for the selected position, and every click handler reads it.
     */
    private var currentAlarm: AlarmLogInfoEx? = null
    /**
     * Gallery items, rebuilt on each showAlarm. ImageAdapter reports zero items until this is
     * first set.
     */
    private var alarmList: ArrayList<AlarmLogInfoEx>? = null
    /**
     * Allows one password prompt per selection. It is set when a decrypt failure opens the dialog
     * and cleared when another item is selected.
     */
    private var decryptRetry: Boolean = false

    /**
     * True after the selected image failed to decrypt, so a gallery tap reopens the password
     * dialog instead of previewing. It is cleared when the selected position loads.
     */
    private var decryptFailed: Boolean = false

    /**
     * Attached to each item's play icon. It acts only for items flagged selected, which are also
     * the only items whose icon getView shows, and opens the alarm host detail with the current
     * alarm's device, time, title, id and video flag. A null service is skipped.
     */
    private val alarmHostClickListener = object : OnClickListener {
        override fun onClick(view: View) {
            if (!currentAlarm!!.selected) {
                return
            }
            val service = ARouter.getInstance().navigation(AlarmHostService::class.java)
            service?.openAlarmHostDetail(context, currentAlarm!!.deviceName, currentAlarm!!.time,
                    currentAlarm!!.title, currentAlarm!!.alarmId, AlarmExpandInfoUtils.getVideoFlag(currentAlarm))
        }
    }
    private lateinit var topEventLayout: LinearLayout
    private lateinit var arrowUpIcon: ImageView
    private lateinit var eventIcon: ImageView
    private lateinit var liveViewButton: TextView
    private lateinit var messageTypeText: TextView
    private lateinit var playbackButton: TextView
    private lateinit var imageLayout: FrameLayout
    private lateinit var zoomGallery: ZoomGallery
    private lateinit var galleryIndicator: CustomIndicator
    private lateinit var operateText: TextView
    private lateinit var lowBatteryTipLayout: LinearLayout
    private lateinit var lowBatteryTipText: TextView
    private lateinit var imageAdapter: ImageAdapter

    private lateinit var expandRecyclerView: RecyclerView
    private lateinit var expandAdapter: MsgDetailExpandAdapter

    private lateinit var cloudLinkButton: TextView
    private lateinit var presenter:MessageDetailPresenter

    /**
     * Inflates the layout, binds the views and wires both adapters before any alarm is shown. The
     * presenter is created last and is given this view.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.message_detail_open_view, this)
        this.topEventLayout = findViewById(R.id.ll_top_event_detail)
        this.eventIcon = findViewById(R.id.iv_event_detail_icon)
        this.liveViewButton = findViewById(R.id.bt_msg_detail_live_view)
        this.messageTypeText = findViewById(R.id.message_type)
        this.playbackButton = findViewById(R.id.bt_msg_detail_play_back)
        this.imageLayout = findViewById(R.id.image_layout)
        this.zoomGallery = findViewById(R.id.zoom_gallery_event_detail)
        this.galleryIndicator = findViewById(R.id.zoom_gallery_event_detail_indicator)
        this.operateText = findViewById(R.id.msg_operate_tv)
        this.lowBatteryTipLayout = findViewById(R.id.low_battery_tip_layout)
        this.lowBatteryTipText = findViewById(R.id.low_battery_tip_tv)

        imageAdapter = ImageAdapter()
        zoomGallery.adapter = imageAdapter
        zoomGallery.setFlingEnable(false)
        zoomGallery.setZoomEnable(false)

        expandRecyclerView = findViewById(R.id.rv_msg_detail_open_view)
        expandRecyclerView.layoutManager = LinearLayoutManager(context)
        expandAdapter = MsgDetailExpandAdapter()
        expandRecyclerView.adapter = expandAdapter
        
        this.cloudLinkButton = findViewById(R.id.bt_msg_detail_cloud_link_information)

        this.arrowUpIcon = findViewById(R.id.iv_event_detail_arrow_up)

        // One listener serves the five clickable views; onViewClick tells them apart by view id.
        val clickListener = OnClickListener { view -> onViewClick(view) }
        playbackButton.setOnClickListener(clickListener)
        liveViewButton.setOnClickListener(clickListener)
        zoomGallery.setOnClickListener(clickListener)
        cloudLinkButton.setOnClickListener(clickListener)
        operateText.setOnClickListener(clickListener)

        zoomGallery.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {

            // Switching items resets decryptRetry so the new item may prompt once for a password.
            // Then currentAlarm, the detail rows, the indicator and the read state move to the new
            // item. Positions past the end of alarmList are ignored.
            override fun onItemSelected(position: Int) {
                LogUtil.printDebug(TAG, "onItemSelected")
                decryptRetry = false
                if (position < alarmList!!.size) {
                    currentAlarm = alarmList!![position]
                    setupAlarmInfo(currentAlarm)
                    galleryIndicator.setPosition(position)
                    markMessageRead()
                    LogUtil.printDebug(TAG, "select " + position + " alarm " + currentAlarm.toString() + " checkstate " + currentAlarm!!.readState)
                }
            }
        })
        presenter = MessageDetailPresenter(this)
    }

    /**
     * Entry point. It stores the hosting activity, source type, mode and closed state before
     * updateView, because list building, read marking and button setup all read them.
     */
    fun showAlarm(activity: AppCompatActivity, alarmLogInfoEx: AlarmLogInfoEx, srcType: Int, isPyro: Boolean, isClose: Boolean) {

        Log.d(TAG, "alarmLogInfoEx:id: " + alarmLogInfoEx.alarmId
                + " ,AlarmType : " + alarmLogInfoEx.alarmTypeId
                + " ,SubType : " + alarmLogInfoEx.subType)

        this.activity = activity
        this.sourceType = srcType
        this.pyroMode = isPyro
        this.closed = isClose
        updateView(alarmLogInfoEx)
    }

    /**
     * prepareAlarms runs first so that currentAlarm is set before the visibility and gallery
     * steps, which check the device through it. When closed only the arrow icon shows; otherwise
     * only the top event layout shows.
     */
    private fun updateView(alarmEx: AlarmLogInfoEx) {
        prepareAlarms(alarmEx)
        setViewVisible(topEventLayout, !closed)
        setViewVisible(arrowUpIcon, closed)
        updateGallery(alarmEx)
    }

    /**
     * Hides the picture area for low-battery alarms and otherwise sizes and refreshes the gallery.
     * isLowBatteryAlarm checks the device of currentAlarm, not of alarmEx, so buildAlarmList must
     * already have run.
     */
    private fun updateGallery(alarmEx: AlarmLogInfoEx?) {
        //低电量报警不显示图片
        setViewVisible(imageLayout, !isLowBatteryAlarm(alarmEx!!))
        // With the gallery hidden, the message is marked read here instead of being left to a
        // gallery selection.
        if(isLowBatteryAlarm(alarmEx)){
            markMessageRead()
        }

        if (imageLayout.getVisibility() != View.VISIBLE) {//不显示图片画廊，直接返回
            return
        }

        //计算Gallery的高度
        val layoutParams = zoomGallery.layoutParams
        // Closed mode sizes the gallery to 9/16 of the screen width minus 30dp. For example, 1080
        // px wide with dpToPx(30f) returning 90 gives (1080 - 90) * 0.5625 = 556.875, truncated to
        // 556 px. Landscape uses a fixed 200dp instead, and open mode uses a fixed 194.0625dp.
        if (closed) {
            layoutParams.height = ((Utils.getScreenWidth(context) - Utils.dpToPx(context,30f)) * 0.5625f).toInt()
            if (Utils.isLandscape(context)) {
                layoutParams.height = Utils.dpToPx(context, 200f)
            }
        } else {
            layoutParams.height = Utils.dpToPx(context,194.0625f)
        }
        zoomGallery.layoutParams = layoutParams
        // Resetting to the first item and then notifying makes the adapter redraw from the
        // alarmList just built.
        zoomGallery.setSelection(0)
        imageAdapter.notifyDataSetChanged()
    }

    private fun prepareAlarms(alarmEx: AlarmLogInfoEx?) {
        buildAlarmList(alarmEx)

        // With sourceType 3, a device missing from the local store is fetched remotely so that
        // loadDeviceStatus can set the video buttons once it arrives.
        if (sourceType == 3 && DeviceManager.getDevice(currentAlarm!!.deviceName).local() as DeviceInfoExt? == null) {
                // 获取远程更新信息
                loadDeviceStatus(currentAlarm!!.deviceName)
        }
    }

    /**
     * Handles the five clickable views for currentAlarm and does nothing when there is no current
     * alarm. Each branch that navigates away ends with notifyClose.
     */
    private fun onViewClick(view: View) {
        var alarm: AlarmLogInfo? = null

        alarm = currentAlarm

        if (alarm == null) {
            return
        }

        // A directly connected device with cloud disabled blocks every action here. Only a notice
        // dialog with an empty confirm handler is shown.
        val deviceInfo = DeviceManager.getDevice(alarm!!.deviceName).local() as DeviceInfoExt?
        if (deviceInfo != null && deviceInfo.deviceInfoEx.directConnect && !deviceInfo.deviceInfoEx.cloudEnabled) {
            AlertDialog.Builder(context)
                    .setMessage(R.string.tmt_device_disable)
                    .setPositiveButton(R.string.kConfirm) { dialogInterface, i -> }.create().show()
            return
        }

        val id = view.id
        if (id == R.id.zoom_gallery_event_detail) {
            // After the selected image failed to decrypt, a tap asks for the password again
            // instead of previewing.
            if (decryptFailed) {
                showPasswordDialog(currentAlarm!!.deviceName, currentAlarm!!.imageUrl, currentAlarm!!.title, imageAdapter)
            } else {
                // The preview uses what the selected item's view has loaded.
                val holder = zoomGallery.selectedView?.tag as? ImageAdapter.ViewHolder
                val loadedImageUrl = holder?.loadedImageUrl ?: ""
                val loadedBitmap = holder?.loadedBitmap
                if (!TextUtils.isEmpty(loadedImageUrl)) {
                    // The flag string marks an image loaded as a bitmap rather than from a URL, so
                    // the preview gets the bitmap through MessageBitmapHolder. A flagged holder
                    // with no bitmap does nothing.
                    if (loadedImageUrl != "loadSpecialImageCompleteFlag") {
                        CommonImagePreviewActivity.start(context, loadedImageUrl)
                        notifyClose()
                    } else {
                        if (loadedBitmap!=null) {
                            MessageBitmapHolder.bitmap = loadedBitmap!!
                            CommonImagePreviewActivity.startWithBitmap(context)
                            notifyClose()
                        }
                    }
                }
            }
        } else if (id == R.id.bt_msg_detail_play_back) {
            // Items with a pyroId play that device's record between the alarm's start and end
            // time; other items play the alarm log itself.
            if (currentAlarm!!.pyroId != null) {
                val service = ARouter.getInstance().navigation(PlaybackService::class.java)
                service.playRecord(this.activity, currentAlarm!!.startTime, currentAlarm!!.endTime, currentAlarm!!.pyroId)
            } else {
                val service = ARouter.getInstance().navigation(PlaybackService::class.java)
                service.playAlarmLog(this.activity, currentAlarm!!)
            }
            activity.overridePendingTransition(R.anim.window_anim_slide_in_right, R.anim.window_anim_fade_out)

            notifyClose()
        } else if (id == R.id.bt_msg_detail_live_view) {
            val logInfo: AlarmLogInfo = currentAlarm!!
            // When openDevice returns false, live play opens on the alarm's channel by serialNum,
            // or by deviceName when the serial is null. notifyClose runs in both cases.
            if (!openDevice(logInfo.deviceName)) {
                val livePlayService = ARouter.getInstance().navigation(LivePlayService::class.java)
                livePlayService.openLivePlayByCameraId(context, if (logInfo.serialNum == null) logInfo.deviceName else logInfo.serialNum, logInfo.channelNo)
                activity.overridePendingTransition(R.anim.window_anim_slide_in_right, R.anim.window_anim_fade_out)
            }
            notifyClose()
        } else if (id == R.id.bt_msg_detail_cloud_link_information) {
            ARouter.getInstance().navigation(PlaybackService::class.java)
                    .shareAlarmLog(activity, currentAlarm!!)
            notifyClose()
        } else if (id == R.id.msg_operate_tv) {
            // This uses the same 30 second window as setOperateButton. An alarm at 12:00:00 tapped
            // at 12:00:31 is 31000 ms old, so the operate text hides and the tip switches to the
            // mode-switched text. Within 30000 ms the presenter's solarIPCOperate runs instead.
            val time = DateTimeUtil.parseDate(currentAlarm!!.time, "yyyy-MM-dd HH:mm:ss")!!.time
            val elapsedTime = System.currentTimeMillis() - time
            if (elapsedTime > 30 * 1000) {
                setViewVisible(operateText, false)
                lowBatteryTipText.setText(R.string.message_low_battery_mode_switched)
                setViewVisible(lowBatteryTipLayout, true)
            } else {
                presenter.solarIPCOperate(currentAlarm!!)
            }
        }
    }

    /**
     * Loads the image whose URI is the alarm's title, cached in memory and on disk, decrypted when
     * the alarm is confirmed, with the device name and imageUrl handed to the downloader.
     * Placeholders cover empty URIs, failures and decrypt failures. The listener shows progress,
     * clears the holder's previous state on start and routes results to onImageLoadComplete or
     * onImageLoadFailed. The final four-argument callback is a no-op.
     */
    fun displayMessage(logInfo: AlarmLogInfo, viewHolder: ImageAdapter.ViewHolder) {
        LogUtil.printDebug(TAG, logInfo.deviceName + " displayMessage imageUrl : " + logInfo.title)
        val options = DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).needDecrypt(logInfo.confirmed)
                .showImageForEmptyUri(R.drawable.message_detail_load_failed)
                .showImageOnFail(R.drawable.message_detail_load_failed)
                .showImageOnDecryptFail(R.drawable.message_detail_encrypted)
                .extraForDownloader(DecryptFileInfo(logInfo.deviceName, logInfo.imageUrl)).build()

        imageLoader.displayImage(logInfo.title, viewHolder.imageView, options, object : ImageLoadingListener {

            override fun onLoadingStarted(s: String, view: View) {
                viewHolder.progressLayout.setVisibility(View.VISIBLE)
                clearPendingImage(viewHolder)
            }

            override fun onLoadingFailed(s: String, view: View, failReason: FailReason) {
                onImageLoadFailed(failReason, view, logInfo, viewHolder)
                LogUtil.printDebug(TAG, logInfo.deviceName + " displayMessage fail : " + logInfo.title)

            }

            override fun onLoadingComplete(s: String, view: View, bitmap: Bitmap) {
                // Only the URI is passed on, with a null bitmap, so a later gallery tap previews
                // this image by URL.
                onImageLoadComplete(s, null, logInfo, viewHolder, view)
                LogUtil.printDebug(TAG, logInfo.deviceName + " displayMessage complete : " + logInfo.title)
            }

            override fun onLoadingCancelled(s: String, view: View) {
                viewHolder.progressLayout.setVisibility(View.GONE)
            }
        }) { _, _, _, _ ->  }
    }

    /**
     * An empty loadedImageUrl is what makes a gallery tap skip the preview, so this runs before
     * each new load.
     */
    fun clearPendingImage(holder: ImageAdapter.ViewHolder) {
        holder.loadedImageUrl = ""
        holder.loadedBitmap = null
    }

    /**
     * Gallery adapter over alarmList. Besides making item views, it keeps the indicator in step
     * and, for the selected position, updates currentAlarm and the detail rows.
     */
    inner class ImageAdapter:BaseAdapter(){

        override fun getCount(): Int {
            return if (alarmList != null) alarmList!!.size else 0
        }

        override fun getItem(position: Int): Any {
            return alarmList!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            var viewHolder: ViewHolder? = null

            val imageType = getItemViewType(position)

            if (convertView == null) {
                val inflater = LayoutInflater.from(context)
                convertView = inflater.inflate(R.layout.message_image_item, parent, false)
                viewHolder = ViewHolder()
                // The holder is stored as the view's tag so that recycled views and the gallery
                // click handler can find it. The image view is also stored under the zoom key.
                viewHolder.itemLayout = convertView as ViewGroup
                viewHolder.imageView = convertView.findViewById(R.id.image)
                viewHolder.progressLayout = convertView.findViewById(R.id.progress)
                viewHolder.playIcon = convertView.findViewById(R.id.iv_play)
                viewHolder.imageView.setDrawingCacheEnabled(false)
                viewHolder.imageView.setWillNotCacheDrawing(true)
                if (imageType == 1) {
                    viewHolder.imageView.setVisibility(View.GONE)
                    viewHolder.progressLayout.setVisibility(View.VISIBLE)
                } else {
                    viewHolder.imageView.setVisibility(View.VISIBLE)
                }
                convertView.setTag(R.id.tag_key_zoom_imageview, viewHolder.imageView)
                convertView.setTag(viewHolder)
            } else {
                viewHolder = convertView.getTag() as ViewHolder
            }

            // The indicator is visible only for more than one item (set in buildAlarmList). It
            // gets the count and the selected position each time a view is made.
            if (galleryIndicator.getVisibility() == View.VISIBLE) {
                galleryIndicator.setCount(count)
                galleryIndicator.setPosition(zoomGallery.selectedItemPosition)
            }

            // The play icon starts hidden and is shown only in the selected-flag branch below.
            viewHolder.playIcon.setOnClickListener(alarmHostClickListener)
            viewHolder.playIcon.setVisibility(View.GONE)

            // getView runs for every adapter position it renders, so currentAlarm and the text,
            // buttons and detail rows set by setupAlarmInfo are only updated for the selected
            // item.
            val alarm = getItem(position) as AlarmLogInfoEx
            if (position == zoomGallery.selectedItemPosition) {
                currentAlarm = alarm
                setupAlarmInfo(alarm)
            }
            val alarmType = alarm.getAlarmType()
            // Position tags let the load callbacks tell whether a result belongs to the selected
            // item. Clearing the bitmap tag and the holder state stops a recycled view from
            // keeping a previous item's data.
            convertView.setTag(R.id.tag_key_bitmap, null)
            viewHolder.imageView.setTag(R.id.tag_key_position, position)
            viewHolder.itemLayout.setTag(R.id.tag_key_position, position)
            clearPendingImage(viewHolder)

            LogUtil.printDebug(TAG, "getView pos $position")

            val msgType = alarm.getAttrMap()["type"]
            // Type "1008" images are loaded by the presenter rather than by URL. The previous
            // image state was cleared above, so a tap cannot preview a stale image.
            if ("1008" == msgType) {
                presenter.loadSpecialImage(alarm, msgType, viewHolder)

            } else if (alarm.selected) {
                // Items flagged selected show a still picture instead of a download. It is the
                // local picture file if that decodes, otherwise the detector type's large image,
                // otherwise the alarm type's detail drawable. Any pending load on the view is
                // cancelled first so it cannot replace this picture.
                viewHolder.progressLayout.setVisibility(View.GONE)
                imageLoader.cancelDisplayTask(viewHolder.imageView)
                viewHolder.playIcon.setVisibility(View.VISIBLE)

                var picPath = alarm.getLocalPicPath()
                if (picPath != null) {
                    try {
                        // A null decode is turned into an exception, so a missing or unreadable
                        // file falls through to the same fallback images.
                        val bitmap = BitmapFactory.decodeFile(picPath) ?: throw IllegalArgumentException(picPath)
                        viewHolder.imageView.setImageBitmap(bitmap)
                    } catch (ee: Exception) {
                        val detectorType = AlarmExpandInfoUtils.getDetectorType(alarm)
                        if (detectorType != null) {
                            viewHolder.imageView.setImageResource(detectorType!!.bigImg)
                        } else {
                            viewHolder.imageView.setImageResource(alarmType!!.getDetailDrawableResId())
                        }
                    }

                } else {
                    val detectorType = AlarmExpandInfoUtils.getDetectorType(alarm)
                    if (detectorType != null) {
                        viewHolder.imageView.setImageResource(detectorType!!.bigImg)
                    } else {
                        viewHolder.imageView.setImageResource(alarmType!!.getDetailDrawableResId())
                    }

                }
            } else {
                // Unselected items download by their own title. Failing that, the first sub-item's
                // image is used when the device has no site id. Otherwise a built-in image is
                // shown: the detector type's, then for messageType 5 one picked by alarmTypeId 1,
                // then the alarm type's drawable.
                val subList = alarm.subItems
                if (!TextUtils.isEmpty(alarm.title)) {
                    displayMessage(alarm, viewHolder)
                } else if (subList != null && subList.size > 0 && TextUtils.isEmpty(HikConvergenceRepository.getSiteIdByDeviceSerial(alarm.deviceName).local())) {
                    displayMessage(subList[0], viewHolder)
                } else {
                    viewHolder.progressLayout.setVisibility(View.GONE)
                    imageLoader.cancelDisplayTask(viewHolder.imageView)
                    val type = AlarmExpandInfoUtils.getDetectorType(alarm)
                    if (type != null) {
                        viewHolder.imageView.setImageResource(type.bigImg)
                    } else {
                        if (alarm.messageType == 5) {
                            if (alarm.alarmTypeId == 1) {
                                viewHolder.imageView.setImageResource(R.drawable.pyro_alarm_big)
                            } else {
                                viewHolder.imageView.setImageResource(R.drawable.pyro_event_big)
                            }
                        } else {
                            viewHolder.imageView.setImageResource(alarmType!!.detailDrawableResId)
                        }
                    }
                }
            }

            return convertView!!
        }
        /**
         * Per-view state. loadedImageUrl and loadedBitmap record what this view has finished
         * loading, for the gallery tap preview.
         */
        inner class ViewHolder {
            lateinit var itemLayout:ViewGroup
            lateinit var imageView:ImageView
            lateinit var progressLayout: LinearLayout
            lateinit var playIcon: ImageView
            var loadedImageUrl = ""
            var loadedBitmap: Bitmap? = null
        }
    }

    override fun onImageLoadComplete(url: String?, bitmap: Bitmap?, alarm: AlarmLogInfo?, holder: ImageAdapter.ViewHolder, view: View?) {
        // An empty string means there is nothing to preview, so tapping the gallery does nothing
        // until a load completes. Each view keeps its own load, so a neighbour's load does not
        // change what the selected picture previews.
        holder.loadedImageUrl = url ?: ""
        holder.loadedBitmap = bitmap
        // decryptFailed clears only when the selected position loads, so a neighbour that loads
        // fine leaves the password prompt in place.
        if (holder.imageView.getTag(R.id.tag_key_position) == zoomGallery.selectedItemPosition) {
            decryptFailed = false
        }
        // Alarms loaded with decryption (confirmed) also send this broadcast after each successful
        // load.
        if (alarm!!.confirmed) {
            val intent = Intent()
            intent.action = "com.vedeogo.action.ALARM_MESSAGE_DISPLAY_PASSWORD_UPDATE"
            context.sendBroadcast(intent)
        }
        holder.progressLayout.visibility = View.GONE
        // The loaded view's plain tag gets the bitmap, which is null for URL loads started by
        // displayMessage.
        if (view!=null) {
            view!!.setTag(bitmap)
        }
    }

    /**
     * Only the first DECRYPT_CODE_ERROR for the selected position opens the password dialog.
     * decryptRetry then stops repeats until another item is selected. Failures of any kind hide
     * the progress view.
     */
    override fun onImageLoadFailed(failReason: FailReason?, view: View, alarmLogInfo: AlarmLogInfo?, viewHolder: ImageAdapter.ViewHolder) {
        // Reads the position tag that getView put on the image view; the loader passes that view
        // here.
        val position=  view.getTag(R.id.tag_key_position) as Int
        LogUtil.printDebug(TAG,"position为"+position.toString())
        val failType = failReason?.type
        if (!decryptRetry && failType != null && failType == FailReason.FailType.DECRYPT_CODE_ERROR
                 && position == zoomGallery.selectedItemPosition) {
            decryptRetry = true
            decryptFailed = true

            showPasswordDialog(alarmLogInfo!!.deviceName, alarmLogInfo.imageUrl, alarmLogInfo.title, imageAdapter)
        }
        viewHolder.progressLayout.visibility = View.GONE
    }

    /**
     * A new non-cancelable WaitDialog is made on each call. showOperateSuccess and showOperateFail
     * dismiss the latest one before their toast.
     */
    override fun showLoading() {
        waitDialog = WaitDialog(context)
        waitDialog!!.setCancelable(false)
        waitDialog!!.show()
    }

    override fun showOperateSuccess() {
        if(waitDialog!=null){
            waitDialog!!.dismiss()
        }
        Utils.showLongToastRes(context,R.string.low_battery_serious_alarm_operate_success)
    }

    override fun showOperateFail() {
        if(waitDialog!=null){
            waitDialog!!.dismiss()
        }
        Utils.showLongToastRes(context,R.string.hc_public_operational_fail)
    }

    private fun markMessageRead() {
        // With sourceType 1 a read event is posted only when the alarm is still unread. Otherwise
        // Evbeza messages are marked in their local database, and other messages post a read
        // event keyed by alarm time.
        val cloudMode = sourceType == 1
        if (cloudMode) {
            if (currentAlarm!!.readState == 0) {
                EventBus.getDefault().post(SetMessageReadedEvent(currentAlarm))
            }
            return
        }

        if (pyroMode) {
            val pyroMsgInfo = PyroMsgInfo()
            pyroMsgInfo.convertFromAlarm(currentAlarm)
            PyroDbManager.getInstance(context).markRead(pyroMsgInfo)
        } else {
            EventBus.getDefault().post(SetMessageReadedEvent(currentAlarm!!.time))
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupAlarmInfo(alarm: AlarmLogInfoEx?) {
        Log.d(TAG, "setupAlarmInfo alarm: " + alarm!!.alarmId)

        val alarmType = alarm!!.getAlarmType()

        // messageType 5 and doorbell alarms show thumbUrl as their label; others show the alarm
        // type's text.
        messageTypeText.text = if (alarm.messageType == 5) alarm.thumbUrl else if (alarmType === AlarmType.DOORBELL_ALARM) alarm.thumbUrl else context.getString(alarmType.textResId)
        val resId = EventAlarmInfoParser.getAlarmIconResId(alarm, alarmType.id)
        eventIcon.setImageResource(resId)

        //判断是不是当天的报警时间，若是当天的，显示今天。
        val time = Calendar.getInstance()
        val timeDate = DateTimeUtil.parseDate(alarm.time, "yyyy-MM-dd HH:mm:ss")
        if (timeDate != null) {
            time.time = timeDate
        }

        var timeStr: String

        val now = Calendar.getInstance()
        if (time[Calendar.DAY_OF_YEAR] == now[Calendar.DAY_OF_YEAR] && time[Calendar.YEAR] == now[Calendar.YEAR]) {
            // Fields are zero-padded to two digits, so 9:05:07 on the same day becomes the today
            // string followed by 09:05:07. Other days show alarm.time as stored. An unparsable
            // time leaves the calendar at now, so it shows as today.
            var hour = "" + time[Calendar.HOUR_OF_DAY]
            if (hour.length == 1) {
                hour = "0$hour"
            }
            var minute = "" + time[Calendar.MINUTE]
            if (minute.length == 1) {
                minute = "0$minute"
            }
            var second = "" + time[Calendar.SECOND]
            if (second.length == 1) {
                second = "0$second"
            }
            timeStr = context.getString(R.string.today) + " " + hour + ":" + minute + ":" + second
        } else {
            timeStr = alarm.time
        }

        val listItem = ArrayList<MsgDetailExpandModel>()
        var title = getContext().getString(R.string.time)
        listItem.add(MsgDetailExpandModel(title, timeStr))

        var description = ""
        title = getContext().getString(R.string.msg_expand_detail_source)
        // Sub-items name the source as the description plus the local camera name. Top-level
        // alarms on multi-channel devices outside the AXIOM group with a positive channel use the
        // device name plus the camera name. Everything else uses the description alone.
        if (alarm.priority != 0) {//子报警
            val cameraInfoExt = DeviceManager.getCamera(alarm.deviceName, alarm.channelNo).local() as CameraInfoExt?
            description = if (cameraInfoExt != null) {
                alarm.description + " " + cameraInfoExt!!.cameraInfo.cameraName
            } else {
                alarm.description
            }
        } else {
            val deviceInfoExt = DeviceManager.getDevice(alarm.deviceName).local() as DeviceInfoExt?
            if (deviceInfoExt != null && deviceInfoExt!!.deviceInfo.channelNumber > 1
                    && !DeviceModelGroup.AXIOM.isBelong(deviceInfoExt!!.deviceModel) && alarm.channelNo > 0) {
                val cameraInfoExt = deviceInfoExt!!.getCameraInfoExt(alarm.channelNo) as CameraInfoExt?
                description = if (cameraInfoExt != null) {
                    deviceInfoExt!!.deviceInfo.name + " " + cameraInfoExt!!.cameraInfo.cameraName
                } else {
                    alarm.description
                }
            } else {
                description = alarm.description
            }
        }

        listItem.add(MsgDetailExpandModel(title, description))

        var itemMap: MutableMap<Int, String>? = null

        // Expand rows are built only when attrString is set and its type is non-empty and not the
        // literal "null". Types "1006" and "1012" get the alarm's channel added to the map first.
        if (!TextUtils.isEmpty(alarm.attrString)) {//有扩展信息
            val attrMap = alarm.attrMap
            val type = attrMap["type"]
            if (!TextUtils.isEmpty(type)) {
                if ("null" != type) {
                    if ("1006" == type || "1012" == type) {
                        attrMap["channelNo"] = "" + alarm.channelNo
                    }
                    itemMap = AlarmExpandInfoUtils.buildExpandInfo(context, attrMap, alarm)
                }
            }
        }

        // Host alarm rows are merged in, and so shown, only when expand rows were built. Entries
        // with empty values are skipped, and each key is a string resource id for the row title.
        val map = AlarmExpandInfoUtils.buildHostAlarmInfo(context, alarm.attrMap, alarm)

        if (itemMap != null && !map.isEmpty()) {
            itemMap.putAll(map)
        }

        if (itemMap != null && !itemMap.isEmpty()) {
            val iterator = itemMap.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                if (!TextUtils.isEmpty(entry.value)) {
                    title = context.getString(entry.key)
                    val value = entry.value
                    listItem.add(MsgDetailExpandModel(title, value))
                }
            }
        }

        expandAdapter.setItems(listItem)

        setButtonEnable(alarm)

        // Shown only for devices that have a site id and are not solar IPC devices. Low-battery
        // alarms require a solar IPC device, so this keeps the button hidden for them, as
        // setButtonEnable does.
        if(!isSolarIpcDevice()&&!TextUtils.isEmpty(HikConvergenceRepository.getSiteIdByDeviceSerial(alarm.deviceName).local())){
            cloudLinkButton.setVisibility(View.VISIBLE)
        }else{
            cloudLinkButton.setVisibility(View.GONE)
        }
    }

    /**
     * Low-battery alarms get the operate controls and lose all video buttons. Other alarms hide
     * the operate controls and choose their video buttons by whether the item has a pyroId.
     */
    private fun setButtonEnable(alarm: AlarmLogInfoEx) {

        if (isLowBatteryAlarm(alarm)) {
            setOperateButton(alarm)
            setViewVisible(liveViewButton, false)
            setViewVisible(playbackButton, false)
            setViewVisible(cloudLinkButton, false)
        } else {
            setViewVisible(operateText, false)
            setViewVisible(lowBatteryTipLayout, false)
            if (alarm.pyroId != null) {
                setPyroVideoButton(alarm)
            } else {
                setVideoButtonEnable(alarm)
            }
        }
    }

    /**
     * Checks the device of currentAlarm, not of any alarm being processed. Returns false when
     * there is no current alarm or its device is not stored locally.
     */
    private fun isSolarIpcDevice(): Boolean {
        val alarm= currentAlarm
        if (alarm == null) {
            return false
        }

        val deviceInfoExt = DeviceManager.getDevice(alarm!!.deviceName).local() as DeviceInfoExt?
        if (deviceInfoExt == null) {
            return false
        }

        return deviceInfoExt!!.isSolarIPC()
    }

    /**
     * True only for LOW_BATTERY or LOW_BATTERY_SERIOUS alarms on a solar IPC device, with the
     * device taken from currentAlarm.
     */
    private fun isLowBatteryAlarm(alarm: AlarmLogInfoEx): Boolean {
        if (isSolarIpcDevice() && (alarm.alarmTypeId == AlarmType.LOW_BATTERY.getId() || alarm.alarmTypeId == AlarmType.LOW_BATTERY_SERIOUS.getId())) {
            return true
        }
        return false
    }

    /**
     * LOW_BATTERY alarms offer the operation for 30 seconds after the alarm time. At 10 s old the
     * operate text shows (unless closed) with the switching tip; at 45 s it hides and the tip says
     * the mode switched. LOW_BATTERY_SERIOUS never offers it and shows the serious tip. Other
     * types leave the controls unchanged.
     */
    private fun setOperateButton(alarm: AlarmLogInfo) {
        if (alarm.alarmTypeId == AlarmType.LOW_BATTERY.getId())
        {
            val time = DateTimeUtil.parseDate(alarm.time, "yyyy-MM-dd HH:mm:ss").time
            val diff = System.currentTimeMillis() - time
            if (diff > 30 * 1000) {
                setViewVisible(operateText, false)
                lowBatteryTipText.setText(R.string.message_low_battery_mode_switched)
            } else {
                setViewVisible(operateText, !closed)
                lowBatteryTipText.setText(R.string.message_low_battery_mode_switching)
            }

            setViewVisible(lowBatteryTipLayout, true)
        } else if (alarm.alarmTypeId == AlarmType.LOW_BATTERY_SERIOUS.getId())
        {
            setViewVisible(operateText, false)
            lowBatteryTipText.setText(R.string.message_device_low_battery_serious)
            setViewVisible(lowBatteryTipLayout, true)
        }
    }

    /**
     * Pyro items never offer live view. Playback shows only when the device named by pyroId is
     * stored locally and online.
     */
    private fun setPyroVideoButton(alarm: AlarmLogInfoEx) {
        setViewVisible(operateText, false)
        setViewVisible(lowBatteryTipLayout, false)
        setViewVisible(liveViewButton, false)
        val deviceInfo = DeviceManager.getDevice(alarm.pyroId).local() as DeviceInfoExt?
        if (deviceInfo != null && deviceInfo.isOnline) {
            setViewVisible(playbackButton, true)
        } else {
            setViewVisible(playbackButton, false)
        }
    }

    /**
     * Fetches the device remotely and sets the video buttons for currentAlarm once a device
     * arrives. defer delays the remote call until subscription, and errors and completion are
     * ignored.
     */
    private fun loadDeviceStatus(deviceId: String) {
        Observable
                .defer(Callable { fetchRemoteDevice(deviceId) })
                .compose(Utils.ioMainTransformer())
                .subscribe(object : DefaultObserver<Any>() {

                    override fun onNext(o: Any) {
                        val deviceInfo = o as DeviceInfoExt?
                        if (deviceInfo != null) {
                            setVideoButtonEnable(currentAlarm!!)
                        }
                    }

                    override fun onError(e: Throwable) {}

                    override fun onComplete() {}
                })
    }

    /**
     * A failing remote lookup is printed and becomes a null device rather than an error.
     */
    private fun fetchRemoteDevice(deviceId: String): ObservableSource<*> {
        var deviceInfo: DeviceInfoExt? = null
        try {
            deviceInfo = DeviceManager.getDevice(deviceId).remote() as DeviceInfoExt?
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return Observable.just(deviceInfo)
    }

    /**
     * Decides live view and playback visibility from the locally stored device, the camera and,
     * when the device is offline, its super device. Both buttons stay hidden when the device is
     * not stored locally.
     */
    private fun setVideoButtonEnable(alarm: AlarmLogInfo) {
        val deviceId = alarm.deviceName
        var channel = alarm.channelNo
        val cameraId = alarm.serialNum

        //目前只有当报警主机时给通道重新赋值
        val deviceInfo = DeviceManager.getDevice(deviceId).local() as DeviceInfoExt?

        setViewVisible(operateText, false)
        setViewVisible(lowBatteryTipLayout, false)

        // For alarm hosts, the chanNo attribute replaces the channel when the alarm has none or
        // the attribute is non-zero. Channel 0 with chanNo "3" becomes 3, and channel 5 with
        // chanNo "0" stays 5. The result is written back onto the alarm.
        if (deviceInfo != null && deviceInfo.deviceModel === DeviceModel.ALARM_HOST) {
            val attrMap = alarm.attrMap
            if (attrMap.containsKey("chanNo")) {
                val currentChannel = Integer.valueOf(attrMap["chanNo"])
                if (alarm.channelNo == 0 || currentChannel != 0) {
                    alarm.channelNo = currentChannel
                }
            }
            channel = alarm.channelNo
        }

        if (deviceInfo == null) {
            setViewVisible(liveViewButton, false)
            setViewVisible(playbackButton, false)
        } else {
            // An alarm whose serial equals its device name has no separate camera, so live view
            // hides and playback follows the device's online state.
            if (TextUtils.equals(cameraId, deviceId)) {
                setViewVisible(liveViewButton, false)
                setViewVisible(playbackButton, deviceInfo.isOnline)
            } else {
                val localDv = if (TextUtils.isEmpty(cameraId)) null else DeviceManager.getDevice(cameraId).local() as DeviceInfoExt?
                var localCam: CameraInfoExt? = null


                // The camera is looked up under serialNum when that is non-empty, or under the
                // device name when it is null. An empty non-null serial finds no camera, which
                // hides both buttons.
                if (!TextUtils.isEmpty(cameraId)) {
                    localCam = DeviceManager.getCamera(cameraId, channel).local() as CameraInfoExt?
                } else if (cameraId == null) {
                    localCam = DeviceManager.getCamera(deviceId, channel).local() as CameraInfoExt?
                }

                if (localCam == null) {
                    setViewVisible(liveViewButton, false)
                    setViewVisible(playbackButton, false)
                } else {
                    // Live view needs the device, or the device registered under serialNum, to be
                    // online. Playback additionally needs checkDeviceDisk to pass, unless that
                    // second device is online.
                    if (deviceInfo.isOnline || localDv != null && localDv.isOnline) {
                        setViewVisible(liveViewButton, true)
                        // has sdcard
                        val showPlayback = deviceInfo.checkDeviceDisk() || localDv != null && localDv.isOnline
                        setViewVisible(playbackButton, showPlayback)
                    } else { // 设备离线:超级IPC的处理
                        setViewVisible(liveViewButton, false)
                        val deviceStatusInfo = deviceInfo.statusInfo
                        var superDeviceInfo: DeviceInfoExt? = null
                        // An offline device can still offer playback through its super device,
                        // when that device is stored locally and online.
                        if (deviceStatusInfo != null && deviceStatusInfo.superDeviceSerial != null) {
                            superDeviceInfo = DeviceManager.getDevice(deviceStatusInfo.superDeviceSerial).local() as DeviceInfoExt?
                        }

                        YSNetSDK.getInstance()
                        if (superDeviceInfo != null && superDeviceInfo.isOnline) {
                            setViewVisible(playbackButton, true)
                        } else {
                            setViewVisible(playbackButton, false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns one alarm into gallery items and selects the first. Branches are tried in order:
     * ipcInfo split; sub-items on a device without a site id; video or host alarms with sub-items;
     * a single item; one item per param entry.
     */
    private fun buildAlarmList(alarm: AlarmLogInfoEx?) {
        alarmList = ArrayList()

            val itemList = alarm!!.subItems

            if (alarm.ipcInfo != null) {
                alarmList!!.addAll(alarm.splitByIds())
            } else if (itemList != null && itemList.size != 0 && TextUtils.isEmpty(HikConvergenceRepository.getSiteIdByDeviceSerial(alarm.deviceName).local())) {
                // License plate and face compare alarms appear once, and only with the matching
                // type value. Otherwise the list stays empty, currentAlarm is not changed and the
                // indicator hides.
                if(alarm.getAlarmType() === AlarmType.LICENSE_PLATE_ALARM){
                    if ("1008" == alarm.getAttrMap().get("type")) {
                        alarmList!!.add(alarm)
                    }
                }else if(alarm.getAlarmType() === AlarmType.FACE_COMPARE_ALARM){
                    if ("10" == alarm.getAttrMap().get("type")) {
                        alarmList!!.add(alarm)
                    }
                }else {
                    // These are the alarm's own sub-item objects, so the parent's id, type, read
                    // state, description and 1-based priority are written onto them. For video
                    // alarms the first one also takes the parent's raw data, time and attributes
                    // and is flagged selected.
                    for (j in itemList.indices) {
                        val subItem = itemList[j]
                        subItem.alarmId = alarm.alarmId
                        subItem.setAlarmTypeId(alarm.alarmTypeId)
                        subItem.priority = j + 1
                        subItem.readState = alarm.readState
                        subItem.offset = itemList.size
                        subItem.description = alarm.description
                        if (AlarmExpandInfoUtils.isVideoAlarm(alarm) && j == 0) {
                            subItem.rawData = alarm.rawData
                            subItem.time = alarm.time
                            subItem.attrString = alarm.attrString
                            subItem.selected = true
                        }
                        alarmList!!.add(subItem)
                    }
                }
            } else {
                val msgType = alarm.getAttrMap()["type"]
                val paramArray = alarm.getParamArray()
                // Video alarms use copies. The first copy takes the parent's time and is flagged
                // selected, the rest get priorities from 2 upward, and all of them keep the full
                // sub-item list.
                if (AlarmExpandInfoUtils.isVideoAlarm(alarm) && itemList != null && itemList.size > 0) {
                    val first = AlarmLogInfoEx()
                    first.copyFrom(itemList[0])
                    first.alarmId = alarm.alarmId
                    first.setAlarmTypeId(alarm.alarmTypeId)
                    first.description = alarm.description
                    first.attrString = alarm.attrString
                    first.rawData = alarm.rawData
                    first.time = alarm.time
                    first.selected = true
                    first.readState = alarm.readState
                    first.subItems = itemList
                    alarmList!!.add(first)
                    for (i in 1 until itemList.size) {
                        val subItem = AlarmLogInfoEx()
                        subItem.copyFrom(itemList[i])
                        subItem.alarmId = alarm.alarmId
                        subItem.setAlarmTypeId(alarm.alarmTypeId)
                        subItem.priority = i + 1
                        subItem.offset = itemList.size
                        subItem.description = alarm.description
                        subItem.subItems = itemList
                        subItem.readState = alarm.readState
                        subItem.attrString = alarm.attrString
                        subItem.rawData = alarm.rawData
                        alarmList!!.add(subItem)
                    }
                } else if (AlarmExpandInfoUtils.isHostAlarm(alarm) && itemList != null && itemList.size > 0) {
                    // Host alarms copy every sub-item with the parent's id, type, read state,
                    // attributes and raw data, with priorities from 1.
                    for (j in itemList.indices) {
                        val subItem = AlarmLogInfoEx()
                        subItem.copyFrom(itemList[j])
                        subItem.alarmId = alarm.alarmId
                        subItem.setAlarmTypeId(alarm.alarmTypeId)
                        subItem.priority = j + 1
                        subItem.readState = alarm.readState
                        subItem.offset = itemList.size
                        subItem.description = alarm.description
                        subItem.subItems = itemList
                        subItem.attrString = alarm.attrString
                        subItem.rawData = alarm.rawData
                        alarmList!!.add(subItem)
                    }
                } else if ("1010" == msgType || paramArray == null || paramArray.size <= 1) {
                    alarmList!!.add(alarm)
                } else {
                    // One copy is made per param entry, with that entry as its title, which
                    // displayMessage loads as the image. For types "1006" and "1012" with three
                    // entries, channel 2 gives channels 1, 2, 2, channel 1 also gives 1, 2, 2, and
                    // channel 3 gives 3, 2, 2.
                    val len = paramArray.size
                    val currentChannel = alarm.channelNo
                    for (j in 0 until len) {
                        val item = AlarmLogInfoEx()
                        item.copyFrom(alarm)
                        if ("1006" == msgType || "1012" == msgType) {
                            if (currentChannel == 2) {
                                if (j == 0) {
                                    item.channelNo = 1
                                }
                            } else {
                                if (j > 0) {
                                    item.channelNo = 2
                                }
                            }
                        }
                        item.alarmId = alarm.alarmId
                        item.setAlarmTypeId(alarm.alarmTypeId)
                        item.readState = alarm.readState
                        item.priority = j + 1
                        item.offset = len
                        item.description = alarm.description
                        item.title = paramArray[j]//图片地址
                        alarmList!!.add(item)
                    }
                }
            }

        // currentAlarm and the detail rows follow the first item.
        if (alarmList!!.size > 0) {
            currentAlarm = alarmList!![0]
            setupAlarmInfo(currentAlarm)
        }

        if (alarmList!!.size > 1) {
            galleryIndicator.visibility = View.VISIBLE
        } else {
            galleryIndicator.visibility = View.GONE
        }
    }

    companion object {

        private val TAG = "EventDetailOpenView"
    }
}
