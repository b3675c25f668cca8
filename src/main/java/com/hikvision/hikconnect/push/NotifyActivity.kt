/*
 * Shows a short-lived popup for the newest alarm entry held by the shared AlarmLogInfoManager
 * singleton, plays a notice sound, and closes itself five seconds after it is created or after its
 * latest new intent. onCreate reads the intent extras, renders the head of mergedLogs, wires the
 * click listeners, registers a broadcast receiver and starts the close timer. A matching broadcast
 * plays a sound and re-renders, and onNewIntent re-renders and restarts the timer.
 * refreshMessageItemView picks the name text and icon by messageType; for type 1 with a picture it
 * hands loading to ImageLoader, whose weakly referenced listener drives the progress bar.
 * onDestroy clears the manager's log lists, unregisters the receiver and stops the sound.
 */
package com.hikvision.hikconnect.push

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Parcelable
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.msg.detail.event.MessageDetailActivity
import com.hikvision.hikconnect.sdk.alarm.AlarmExpandInfoUtils
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoManager
import com.hikvision.hikconnect.sdk.alarm.AlarmType
import com.hikvision.hikconnect.sdk.androidpn.NoticeVoiceUtil
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.MsgService
import com.hikvision.hikconnect.sdk.data.hikconvergence.HikConvergenceRepository
import com.hikvision.hikconnect.sdk.data.message.MessageRepository
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.util.GlobalVariable
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.widget.ProgressBarHaveText
import com.ys.devicemgr.DeviceManager
import com.ys.universalimageloader.core.DisplayImageOptions
import com.ys.universalimageloader.core.ImageLoader
import com.ys.universalimageloader.core.assist.FailReason
import com.ys.universalimageloader.core.download.DecryptFileInfo
import com.ys.universalimageloader.core.listener.ImageLoadingListener
import com.ys.universalimageloader.core.listener.ImageLoadingProgressListener

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Date

@Deprecated(message = "应用内弹窗已经被系统通知替换")
class NotifyActivity : BaseActivity() {
    /**
     * Log tag, also read by WeakRefImageLoadingListener through its activity reference.
     */
    private val TAG = "NotifierActivity"

    /**
     * Sound name and type come from intent extras in initData; onCreate passes them to showSound
     * only when mIsInside is true.
     */
    private var mNotifySound: String? = null
    private var mNotifyType: Int = 0

    /**
     * Cached in initData; refreshMessageItemView dereferences it with !!, so initData must run
     * before the first refresh.
     */
    private var mAlarmLogInfoManager: AlarmLogInfoManager? = null
    private var mIsInside = false

    /**
     * Set to the first entry of mergedLogs on each non-empty refresh; the click handler and the
     * detail fetches in onCreate read it. An empty list leaves the previous value in place.
     */
    private var mCurrentAlarmInfoEx: AlarmLogInfoEx? = null

    //接收 AlarmList 变更的监听
    private val mReceiver = object : BroadcastReceiver() {
        // The filter registers only this action, but the action is checked again here. The sound
        // plays with the broadcast's own extras whether or not mIsInside is set; the refresh then
        // finishes the popup if the merged list has become empty.
        override fun onReceive(context: Context?, intent: Intent?) {
            LogUtil.printDebug(TAG, "onReceive:" + intent!!.action!!)
            if (intent.action == "com.vedeogo.action.NOTIFIER_ALARM_LIST_CHANGE_ACTION") {
                //刷新报警数量及内容
                val notifyType = intent.getIntExtra("NOTIFICATION_TYPE", 0)
                val notifySound = intent.getStringExtra("NOTIFICATION_SOUND")
                showSound(notifyType, notifySound)
                refreshMessageItemView()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.notify_activity)
        // Order matters: initData sets the manager, the refresh sets mCurrentAlarmInfoEx, and the
        // checks below read it.
        initData()

        refreshMessageItemView()
        initListener()
        registerReceiver()
        // Removing first keeps at most one pending close message, so the popup closes 5000 ms
        // after the most recent arming.
        handler.removeMessages(0)
        handler.sendEmptyMessageDelayed(0, 5000)

        if (mIsInside) {
            showSound(mNotifyType, mNotifySound)
        }

        if (mCurrentAlarmInfoEx != null) {
            //报警描述不为空时,延迟拉取报警详情
            if (mCurrentAlarmInfoEx!!.detailText != null) {
                // Fires 5000 ms later and only when detailText is non-null; the null callback
                // means the result is not used in this class.
                Handler().postDelayed({
                    MessageRepository.getAlarmById(mCurrentAlarmInfoEx!!.alarmId).asyncRemote(null)
                }, 5000)
            }
        }

        //类型为 1006 或 1010 的报警,拉取报警详情
        val alarmType = mCurrentAlarmInfoEx?.attrMap?.get("type")
        // The type attribute is compared as a string with ==, so a missing attrMap or key yields
        // null and no fetch; a match fetches at once instead of after a delay.
        if (mCurrentAlarmInfoEx != null
                && ("1006" == alarmType
                        || "1010" == alarmType)) {
            MessageRepository.getAlarmById(mCurrentAlarmInfoEx!!.alarmId).asyncRemote(null)
        }
    }

    override fun onResume() {
        super.onResume()
        // Each return to the foreground resets this shared flag and re-renders, so the popup shows
        // the current head entry.
        CommonVariables.hasOutsideMessage.set(false)
        refreshMessageItemView()
    }

    /**
     * function:初始化数据
     */
    private fun initData() {
        val intent = intent
        // Missing extras give false, 0 and null.
        mIsInside = intent.getBooleanExtra("isFromInside", false)
        mNotifyType = intent.getIntExtra("NOTIFICATION_TYPE", 0)
        mNotifySound = intent.getStringExtra("NOTIFICATION_SOUND")
        mAlarmLogInfoManager = AlarmLogInfoManager.getInstance()
    }

    /**
     * function:初始化监听器
     */
    private fun initListener() {
        val messageItemLy = findViewById<View>(R.id.message_item_layout) as LinearLayout
        // The action depends on messageType. Type 1 opens MessageDetailActivity with the alarm as
        // a single extra, as a one-item list and with flag 2. Type 3 clears the manager's message
        // logs. Type 5 opens the activity class supplied by MsgService and passes deviceName as
        // deviceSerial. Any other type does nothing. Every branch then reaches finish.
        messageItemLy.setOnClickListener {
            val msgService = ARouter.getInstance().navigation(MsgService::class.java)
            when (mCurrentAlarmInfoEx!!.messageType) {
                1 -> {
                    val logInfoList = ArrayList<AlarmLogInfoEx>()
                    logInfoList.add(mCurrentAlarmInfoEx!!)
                    //进入消息详情界面
                    val detailIntent = Intent(this, MessageDetailActivity::class.java)
                    detailIntent
                            .putExtra("com.hikvision.hikconnect.EXTRA_ALARM_INFO", mCurrentAlarmInfoEx as Parcelable)
                            .putParcelableArrayListExtra("com.hikvision.hikconnect.EXTRA_ALARM_LIST", logInfoList)
                            .putExtra("com.hikvision.hikconnect.EXTRA_FLAG", 2)
                    startActivity(detailIntent)
                }
                3 -> mAlarmLogInfoManager!!.clearMessageLogs()
                5 -> {
                    // This assigns the activity's own intent property, so getIntent returns this
                    // navigation intent from here on.
                    intent = Intent(this, msgService!!.getMsgActivityClass())
                    intent.putExtra("deviceSerial", mCurrentAlarmInfoEx!!.deviceName)
                    startActivity(intent)
                }
                else -> {
                }
            }
            finish()
        }
        val notifyLayout = findViewById<View>(R.id.notify_layout) as LinearLayout
        // A tap on the outer layout only dismisses the popup.
        notifyLayout.setOnClickListener { finish() }
    }

    /**
     * function:注册广播
     */
    private fun registerReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.vedeogo.action.NOTIFIER_ALARM_LIST_CHANGE_ACTION")
        // Paired with unregisterReceiver in onDestroy; the receiver stays registered for the
        // activity's whole lifetime.
        registerReceiver(mReceiver, intentFilter)
    }

    /**
     * function:播放提示音
     * @param notifyType
     * @param notifySound
     */
    private fun showSound(notifyType: Int, notifySound: String?) {
        // Both branches first try a raw resource named by notifySound, played as an
        // android.resource URI built from the package name and the id. Only the fallback differs:
        // type 1 uses playNotice with the language type from GlobalVariable, and other types use
        // playNoticeOfType with 1. For example, an empty sound gives id 0, which selects the
        // fallback.
        if (1 == notifyType) {
            val res = getSoundId(notifySound)
            if (res > 0) {
                NoticeVoiceUtil.playNoticeUri(
                        this@NotifyActivity,
                        "android.resource://" + packageName + "/" + res
                )
            } else {
                val languageType = GlobalVariable.languageType.get() as Int
                NoticeVoiceUtil.playNotice(this@NotifyActivity, notifyType, languageType)
            }
        } else {
            val res = getSoundId(notifySound)
            if (res > 0) {
                NoticeVoiceUtil.playNoticeUri(
                        this@NotifyActivity,
                        "android.resource://" + packageName + "/" + res
                )
            } else {
                NoticeVoiceUtil.playNoticeOfType(this, 1)
            }
        }
    }

    /**
     * function:获取铃声
     * @param sound
     * @return
     */
    private fun getSoundId(sound: String?): Int {
        // Null or empty names give 0 without a lookup; getIdentifier also returns 0 when no raw
        // resource has that name, so 0 always means "use the fallback".
        return if (TextUtils.isEmpty(sound)) {
            0
        } else resources.getIdentifier(sound, "raw", packageName)
    }

    /**
     * 刷新MessageItem
     */
    @SuppressLint("SetTextI18n")
    private fun refreshMessageItemView() {
        val infoList = mAlarmLogInfoManager!!.mergedLogs
        // With nothing to show, the popup closes before any view is touched.
        if (infoList.size == 0) {
            finish()
            return
        }

        mCurrentAlarmInfoEx = infoList[0]

        val messageNameTv = findViewById<TextView>(R.id.name_tv)
        // These views persist across refreshes, so colour, the office icon and the background are
        // reset each time before the type-specific setup.
        messageNameTv.setTextColor(Color.BLACK)
        val messageFromTv = findViewById<TextView>(R.id.from_tv)
        messageFromTv.setTextColor(Color.BLACK)

        val iconView = findViewById<ImageView>(R.id.office_iv)
        iconView.visibility = View.GONE
        val iconImg = findViewById<ImageView>(R.id.icon_iv)
        iconImg.setBackgroundColor(resources.getColor(R.color.transparent))
        if (mCurrentAlarmInfoEx!!.messageType == 3) {
            val des = mCurrentAlarmInfoEx!!.buildDescription()
            // For type 3 the text from the last "(" onward is dropped. For example, "Door
            // offline(X1)" has "(" at index 12, leaving "Door offline"; with no "(" the whole
            // description is shown. The source line is cleared and the name may span two lines.
            val index = des.lastIndexOf("(")
            (findViewById<View>(R.id.from_tv) as TextView).text = ""
            (findViewById<View>(R.id.name_tv) as TextView).maxLines = 2
            if (index >= 0) {
                (findViewById<View>(R.id.name_tv) as TextView).text = mCurrentAlarmInfoEx!!.buildDescription().substring(0, index)
            } else {
                (findViewById<View>(R.id.name_tv) as TextView).text = mCurrentAlarmInfoEx!!.buildDescription()
            }
        } else {
            setAlarmName(mCurrentAlarmInfoEx!!)
        }

        // For type 1 the progress bar shows until loading ends. The picture source is the first
        // sub-item's title when the sub-item list is non-empty, the alarm is not a video alarm and
        // no site id is cached for the device serial. Otherwise it is the alarm's own non-empty
        // title. Failing both, a static icon is used and the bar is hidden.
        if (mCurrentAlarmInfoEx!!.messageType == 1) {
            val progressImg = findViewById<ProgressBarHaveText>(R.id.image_loading_pb)
            progressImg.visibility = View.VISIBLE

            // 获取报警类型
            val type = AlarmType.getAlarmTypeById(mCurrentAlarmInfoEx!!.alarmTypeId)

            //加载报警图片
            val alarmInfoList = mCurrentAlarmInfoEx!!.subItems
            if (alarmInfoList != null && alarmInfoList.size > 0 && !AlarmExpandInfoUtils.isVideoAlarm(mCurrentAlarmInfoEx!!) && TextUtils.isEmpty(HikConvergenceRepository.getSiteIdByDeviceSerial(mCurrentAlarmInfoEx!!.deviceName).local())) {
                val item = alarmInfoList[0]
                // Arguments go in parameter order: isConfirmed becomes the decrypt flag, imageUrl
                // the checksum, and the title the URI that is loaded.
                displayMessage(
                        mCurrentAlarmInfoEx!!.isConfirmed,
                        mCurrentAlarmInfoEx!!.deviceName, mCurrentAlarmInfoEx!!.imageUrl, item.getTitle()
                )
            } else if (!TextUtils.isEmpty(mCurrentAlarmInfoEx!!.title)) {
                displayMessage(
                        mCurrentAlarmInfoEx!!.isConfirmed,
                        mCurrentAlarmInfoEx!!.deviceName, mCurrentAlarmInfoEx!!.imageUrl, mCurrentAlarmInfoEx!!.title
                )
            } else {
                // 设置图标
                (findViewById<View>(R.id.icon_iv) as ImageView).setBackgroundResource(R.drawable.message_a1_bg)
                // A detector type's small image takes precedence over the generic alarm-type
                // drawable.
                val detectorType = AlarmExpandInfoUtils.getDetectorType(mCurrentAlarmInfoEx!!)
                if (detectorType != null) {
                    (findViewById<View>(R.id.icon_iv) as ImageView).setImageResource(detectorType.smallImg)
                } else {
                    (findViewById<View>(R.id.icon_iv) as ImageView).setImageResource(type.drawableResId)
                }
                (findViewById<View>(R.id.icon_iv) as ImageView).visibility = View.VISIBLE
                (findViewById<View>(R.id.image_loading_pb) as ProgressBarHaveText).visibility = View.GONE
            }
        } else if (mCurrentAlarmInfoEx!!.messageType == 5) {
            (findViewById<View>(R.id.image_loading_pb) as ProgressBarHaveText).visibility = View.GONE

            // Type 5 never loads a picture; alarmTypeId 1 selects the alarm icon, and any other id
            // selects the event icon.
            if (mCurrentAlarmInfoEx!!.alarmTypeId == 1) {
                (findViewById<View>(R.id.icon_iv) as ImageView).setImageResource(R.drawable.pyro_alarm_small)
            } else {
                (findViewById<View>(R.id.icon_iv) as ImageView).setImageResource(R.drawable.pyro_event_small)
            }
        } else {
            (findViewById<View>(R.id.image_loading_pb) as ProgressBarHaveText).visibility = View.GONE
            // Type 3 shows the offline icon; every other type gets the generic notify_bg icon.
            if (mCurrentAlarmInfoEx!!.messageType == 3) {
                (findViewById<View>(R.id.icon_iv) as ImageView).setImageResource(R.drawable.device_offline)
                (findViewById<View>(R.id.icon_iv) as ImageView).visibility = View.VISIBLE
            } else {
                (findViewById<View>(R.id.icon_iv) as ImageView).setImageResource(R.drawable.notify_bg)
                (findViewById<View>(R.id.icon_iv) as ImageView).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Formats the current local date with the yyyy-MM-dd pattern; nothing in this class calls it.
     */
    fun getDate(): String {
        val sdf = DateFormat.format("yyyy-MM-dd", Date())
        return sdf.toString()
    }

    /**
     * function:设置报警名字
     * @param alarmLogInfo
     */
    private fun setAlarmName(alarmLogInfo: AlarmLogInfoEx) {
        // 获取报警类型
        val type = AlarmType.getAlarmTypeById(alarmLogInfo.alarmTypeId)
        // For type 5 the name is thumbUrl. For other types, any known type except doorbell uses
        // its string resource, and doorbell uses thumbUrl. UNKNOWN, or a null doorbell thumbUrl,
        // leaves tempStr null, so the description is used.
        var tempStr: String? = null
        if (alarmLogInfo.messageType == 5) {
            (findViewById<View>(R.id.name_tv) as TextView).text = alarmLogInfo.thumbUrl
        } else {
            if (type !== AlarmType.UNKNOWN) {
                tempStr = if (type == AlarmType.DOORBELL_ALARM) {
                    alarmLogInfo.thumbUrl
                } else {
                    resources.getString(type.textResId)
                }
            }

            if (tempStr != null) {
                (findViewById<View>(R.id.name_tv) as TextView).text = tempStr
            } else {
                (findViewById<View>(R.id.name_tv) as TextView).text = alarmLogInfo.buildDescription()
            }
        }

        // With an empty description the source line falls back to the cached device's name; if the
        // device is not cached locally, the raw deviceName is shown.
        if (TextUtils.isEmpty(alarmLogInfo.buildDescription())) {
            val deviceExt = DeviceManager.getDevice(
                        alarmLogInfo.deviceName).local() as DeviceInfoExt?
            (findViewById<View>(R.id.from_tv) as TextView).text = if (deviceExt != null)
                // The !! requires a cached device to carry deviceInfo.
                deviceExt.deviceInfo!!.name
            else
                alarmLogInfo.deviceName
        } else {
            (findViewById<View>(R.id.from_tv) as TextView).text = alarmLogInfo.buildDescription()
        }
    }

    /**
     * function:显示消息
     * @param needDecrypt
     * @param deviceSerial
     * @param checkSum
     * @param picUrl
     */
    private fun displayMessage(
            needDecrypt: Boolean, deviceSerial: String,
            checkSum: String?, picUrl: String
    ) {
        // The background is cleared and notify_bg set as a placeholder until the loader replaces
        // it. The options cache in memory and on disk, choose separate images for an empty URI, a
        // load failure and a decrypt failure, and give the downloader the serial and checksum
        // pair.
        val ui = ImageLoader.getInstance()
        (findViewById<View>(R.id.icon_iv) as ImageView).background = null
        (findViewById<View>(R.id.icon_iv) as ImageView).setImageResource(R.drawable.notify_bg)
        val options = DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .needDecrypt(needDecrypt)
                .showImageForEmptyUri(R.drawable.event_list_fail_pic)
                .showImageOnFail(R.drawable.event_list_fail_pic)
                .showImageOnDecryptFail(R.drawable.alarm_encrypt_image_mid)
                .extraForDownloader(DecryptFileInfo(deviceSerial, checkSum))
                .build()

        // Progress is an integer percentage; for example, current 250 of total 1000 gives 25. An
        // unknown or zero total shows 0 and so avoids dividing by zero.
        ui.displayImage(
                picUrl,
                findViewById<View>(R.id.icon_iv) as ImageView,
                options,
                WeakRefImageLoadingListener(WeakReference(this)),
                ImageLoadingProgressListener { imageUri, view, current, total ->
                    if (total <= 0) {
                        (findViewById<View>(R.id.image_loading_pb) as ProgressBarHaveText).progress =
                                0
                    } else {
                        (findViewById<View>(R.id.image_loading_pb) as ProgressBarHaveText).progress =
                                current * 100 / total
                    }
                }
        )
    }

    /**
     * Only re-renders and restarts the close timer; extras are not re-read and no sound is played
     * here.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        refreshMessageItemView()
        handler.removeMessages(0)
        handler.sendEmptyMessageDelayed(0, 5000)
    }

    /**
     * Any message closes the popup; only what 0 is ever sent. The no-argument Handler binds to the
     * looper of the thread that creates the activity.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The three log lists on the shared manager are emptied, so a later popup starts without
        // these entries. Removing what 0 drops any pending close.
        AlarmLogInfoManager.getInstance().clearNotificationLogs()
        AlarmLogInfoManager.getInstance().clearLatestLogs()
        AlarmLogInfoManager.getInstance().clearMessageLogs()
        unregisterReceiver(mReceiver)
        NoticeVoiceUtil.stopNotice()
        handler.removeMessages(0)
    }

    override fun finish() {
        super.finish()
        // Every close path, the timer included, goes through here and uses the bottom exit
        // animation.
        overridePendingTransition(0, R.anim.exit_bottom)
    }

    /**
     * Holds the activity only weakly, so a pending image load does not keep a destroyed popup
     * alive; each callback does nothing once the reference is cleared.
     */
    class WeakRefImageLoadingListener(weakReference: WeakReference<NotifyActivity>) : ImageLoadingListener {
        private val weakReference: WeakReference<NotifyActivity>

        init {
            this.weakReference = weakReference
        }

        override fun onLoadingStarted(imageUri: String, view: View) {

            // Resets the bar to 0 and shows it at the start of each load.
            val notifyActivity = weakReference.get()
            if (notifyActivity != null) {
                (notifyActivity.findViewById<View>(R.id.image_loading_pb) as ProgressBarHaveText).progress = 0
                (notifyActivity.findViewById<View>(R.id.image_loading_pb) as ProgressBarHaveText).visibility = View.VISIBLE
            }
        }

        override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
            // Logs the URI, failure type and cause, then hides the bar; the failure image comes
            // from the display options.
            val notifyActivity = weakReference.get()
            if (notifyActivity != null) {
                LogUtil.debug(notifyActivity.TAG, "imageUri = $imageUri")
                LogUtil.debug(notifyActivity.TAG, "failReason.type = " + failReason.type)
                LogUtil.debug(notifyActivity.TAG, "failReason.cause = " + failReason.cause)
                (notifyActivity.findViewById<View>(R.id.image_loading_pb) as ProgressBarHaveText).visibility = View.GONE
            }
        }

        override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
            // The loader places the bitmap itself, so only the bar needs hiding here.
            val notifyActivity = weakReference.get()
            if (notifyActivity != null) {
                (notifyActivity.findViewById<View>(R.id.image_loading_pb) as ProgressBarHaveText).visibility = View.GONE
            }
        }

        override fun onLoadingCancelled(imageUri: String, view: View) {
            // A cancelled load also hides the bar, so it does not stay visible after the load
            // stops.
            val notifyActivity = weakReference.get()
            if (notifyActivity != null) {
                (notifyActivity.findViewById<View>(R.id.image_loading_pb) as ProgressBarHaveText).visibility = View.GONE
            }
        }
    }

}
