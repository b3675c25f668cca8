/*
 * Edits the video stream and event recording settings of one channel at a time. Channels arrive
 * through showChannelList and the first one is selected. The presenter then hands back the
 * streaming channel, its capabilities and the event record through the contract callbacks, which
 * fill the rows. Picks from the action sheets and edits to the bit rate field write straight into
 * the held StreamingChannel and EventRecord and set hasUnsavedChanges. Pending changes are saved
 * through applyConstantBitRate before leaving the screen or opening the channel picker, and
 * showConfigResult then either closes the screen or shows the picker.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.eventvideo

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.model.ChannelInfo
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.alarmhost.widget.ActionSheetDialog
import com.hikvision.hikconnect.axiom2.http.bean.EventRecordCapResp
import com.hikvision.hikconnect.axiom2.http.bean.EventRecordInfo
import com.hikvision.hikconnect.axiom2.http.bean.StreamingChannel
import com.hikvision.hikconnect.axiom2.http.bean.StreamingChannelCap
import com.hikvision.hikconnect.sdk.widget.TitleBar
import kotlinx.android.synthetic.main.activity_event_video_setting.*

class EventVideoSettingActivity : BaseAxiomActivity(), View.OnClickListener, EventVideoSettingContract.View  {
    // Created in onCreate after the click listeners are wired. Every load and save goes through
    // it, and results come back through the EventVideoSettingContract.View overrides below.
    private var presenter: EventVideoSettingPresenter? = null
    // Mutable model of the selected channel's stream. Dialog picks and the bit rate write into it,
    // and it is passed whole to saveConfig.
    private var streamingChannel: StreamingChannel? = null
    private var selectedChannel: ChannelInfo? = null
    // Capabilities of the current stream. They supply the option lists for codec, quality control
    // and resolution, plus the bit rate bounds. They also serve as the tag that tells whether a
    // cached option dialog is still current.
    private var streamingChannelCap: StreamingChannelCap? = null
    private var eventRecordCap: EventRecordCapResp.EventRecordCap? = null
    // Holds the front and after record times. The two time dialogs edit it, and it is sent with
    // the stream on save.
    private var eventRecord: EventRecordInfo.EventRecord? = null
    private var channelDialog: ActionSheetDialog? = null
    private var codecTypeDialog: ActionSheetDialog? = null
    private var qualityControlTypeDialog: ActionSheetDialog? = null
    private var resolutionDialog: ActionSheetDialog? = null
    private var frontRecordTimeDialog: ActionSheetDialog? = null
    private var afterRecordTimeDialog: ActionSheetDialog? = null
    private var hasUnsavedChanges = false // 是否有未保存的信息

    // Maps quality control option codes to display labels. It is filled at the end of onCreate,
    // and codes not in the map appear as the raw code in the quality dialog.
    private val bitRateLabels = HashMap<String, String>()
    // A separate mutable copy of the last list given to showChannelList. Picker positions index
    // into it in selectChannel.
    private var channelInfoList: MutableList<ChannelInfo>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event_video_setting)

        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.event_video_parameter_setting)
        findViewById<TitleBar>(R.id.title_bar).addBackButton(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        videoChannelLl.setOnClickListener(this)
        videoCodecTypeLl.setOnClickListener(this)
        videoQualityControlTypeLl.setOnClickListener(this)
        videoResolutionLl.setOnClickListener(this)

        frontRecordTimeLl.setOnClickListener(this)
        afterRecordTimeLl.setOnClickListener(this)

        // Any change to the bit rate text marks the screen dirty, including a programmatic
        // setText.
        constantBitRateEdt.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                hasUnsavedChanges = true
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        // Tapping the error text retries from the start by reloading the channel list.
        errorTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                presenter?.loadChannelList()
            }
        })

        // This activity is passed as both constructor arguments, and loading of the channel list
        // starts right away.
        presenter = EventVideoSettingPresenter(this, this)
        presenter?.loadChannelList()

        bitRateLabels.put("CBR", getString(R.string.constant_birate))
        bitRateLabels.put("VBR", getString(R.string.variable_birate))
    }

    // With pending changes, leaving first validates and saves with quitTemp true. The screen
    // closes only once showConfigResult(true) runs, so a rejected bit rate keeps the user here
    // with a toast.
    override fun onBackPressed() {
        if(hasUnsavedChanges) {
            applyConstantBitRate(true)
            return
        }
        super.onBackPressed()
    }

    // Checks the bit rate field against the capability range, stores it in streamingChannel and
    // asks the presenter to save both models. quitTemp is passed on to showConfigResult to choose
    // between closing the screen and opening the channel picker. A failed check returns without
    // doing either.
    private fun applyConstantBitRate(quitTemp: Boolean) {
        var constantBitRateEdt = findViewById<EditText>(R.id.constantBitRateEdt)
        val value = constantBitRateEdt.text.toString()
        // The bounds fall back to 32 and 8192 when the capabilities give none. With no capability
        // data, for example, an entry of 10000 is rejected and 8192 is accepted.
        var min = streamingChannelCap?.video?.constantBitRate?.min ?: 32
        var max = streamingChannelCap?.video?.constantBitRate?.max ?: 8192
        // An empty field is rejected but not cleared.
        if(TextUtils.isEmpty(value)) {
            showToast(getString(R.string.axiom_range, min, max))
            return
        }

        // Only digits are expected in the field; a value too large for an Int counts as out of range.
        val bitRate = value.toIntOrNull() ?: Int.MAX_VALUE
        if(bitRate > max || bitRate < min) {
            // An out-of-range value is cleared. Through the text watcher, this also leaves the
            // screen marked dirty.
            findViewById<EditText>(R.id.constantBitRateEdt).setText(null)
            showToast(getString(R.string.axiom_range, min, max))
            return
        }
        // The value is stored before the null checks, so the model holds it even when no save
        // request is made.
        streamingChannel?.video?.constantBitRate = bitRate
        // Without the stream and event record, or their ids, nothing is sent and the screen goes on
        // as after a save; the stream id string is converted to an Int for the request.
        val channel = streamingChannel
        val record = eventRecord
        val channelId = channel?.id
        val recordId = record?.id
        if (channel == null || record == null || channelId == null || recordId == null) {
            showConfigResult(quitTemp)
            return
        }
        // The stream id must be a decimal number string here, since toInt throws on anything else.
        presenter?.saveConfig(channelId.toInt(), recordId, channel, record, quitTemp)
    }

    // Called by applyConstantBitRate when ids are missing, and by the presenter through the
    // contract. Calling super.onBackPressed bypasses the override, so the dirty check cannot lead
    // back into another save.
    override fun showConfigResult(quitTemp: Boolean) {
        if(quitTemp) {
            super.onBackPressed()
        } else {
            // Resets the dirty flag and shows the channel picker.
            clearStatus()
        }
    }

    override fun onClick(v: View?) {
        // Switching channels requires pending changes to be saved first. In that case the picker
        // opens from showConfigResult(false), not here.
        if(v?.id == R.id.videoChannelLl) {
            if(hasUnsavedChanges) {
                applyConstantBitRate(false)
            } else {
                clearStatus()
            }
        } else if(v?.id == R.id.videoCodecTypeLl) {
            // The cached sheet is reused only while its tag equals the current capabilities. Once
            // the capabilities change, it is cleared and refilled below.
            if(codecTypeDialog != null && codecTypeDialog!!.tag == streamingChannelCap) {
                codecTypeDialog?.show()
                return
            }

            // The options arrive as one comma-separated string. A missing capability or option
            // string makes the tap do nothing.
            val codecTypes = streamingChannelCap?.video?.videoCodecType?.opt?.split(",") ?: return
            if(codecTypes.isEmpty()) {
                return
            }

            // The listener indexes codecTypes by which, so the items must be added in the same
            // order as the options.
            val listener = object : ActionSheetDialog.OnSheetItemClickListener {
                override fun onClick(which: Int) {
                    hasUnsavedChanges = true
                    streamingChannel?.video?.videoCodecType = codecTypes[which]

                    findViewById<TextView>(R.id.videoCodecTypeTv).setText(getStreamTypeName(codecTypes[which]))
                }
            }

            if (codecTypeDialog == null) {
                codecTypeDialog = ActionSheetDialog(this).build().setTitle(R.string.kStreamType);
            } else {
                codecTypeDialog?.clear()
            }

            for(codecType in codecTypes) {
                codecTypeDialog?.addItem(getStreamTypeName(codecType), listener)
            }

            codecTypeDialog?.tag = streamingChannelCap
            codecTypeDialog?.show()
        } else if(v?.id == R.id.videoQualityControlTypeLl) {
            if(qualityControlTypeDialog != null && qualityControlTypeDialog!!.tag == streamingChannelCap) {
                qualityControlTypeDialog?.show()
                return
            }

            // Same pattern as the codec sheet: comma-separated options, labels taken from
            // bitRateLabels with the raw code as fallback, and caching against the capabilities
            // tag.
            val qualityControlType = streamingChannelCap?.video?.videoQualityControlType?.opt?.split(",") ?: return
            if(qualityControlType.isEmpty()) {
                return
            }

            val listener = object : ActionSheetDialog.OnSheetItemClickListener {
                override fun onClick(which: Int) {
                    hasUnsavedChanges = true
                    streamingChannel?.video?.videoQualityControlType = qualityControlType[which]

                    findViewById<TextView>(R.id.videoQualityControlTypeTv).setText(bitRateLabels.get(qualityControlType[which]) ?: qualityControlType[which])
                }
            }

            if (qualityControlTypeDialog == null) {
                qualityControlTypeDialog =
                        ActionSheetDialog(this).build().setTitle(R.string.video_quality_control_type);
            } else {
                qualityControlTypeDialog?.clear()
            }

            for(qualityControl in qualityControlType) {
                qualityControlTypeDialog?.addItem(bitRateLabels.get(qualityControl) ?: qualityControl, listener)
            }

            qualityControlTypeDialog?.tag = streamingChannelCap
            qualityControlTypeDialog?.show()
        } else if(v?.id == R.id.videoResolutionLl) {
            if(resolutionDialog != null && streamingChannelCap == resolutionDialog!!.tag) {
                resolutionDialog?.show()
                return
            }

            // Widths and heights are parallel lists paired by index. The sheet is built only when
            // both exist and have the same length. For example, widths "1920,1280" with heights
            // "1080,720" give the items 1920*1080 and 1280*720.
            val resolutionsW = streamingChannelCap?.video?.videoResolutionWidth?.opt?.split(",")
            val resolutionsH = streamingChannelCap?.video?.videoResolutionHeight?.opt?.split(",")
            if(resolutionsW == null || resolutionsW.isEmpty()) {
                return
            }
            if(resolutionsH == null || resolutionsH.isEmpty() || resolutionsW.size != resolutionsH.size) {
                return
            }

            val listener = object : ActionSheetDialog.OnSheetItemClickListener {
                override fun onClick(which: Int) {
                    hasUnsavedChanges = true
                    // In that example, picking item 1 sets width 1280 and height 720. parseInt
                    // throws if an option is not numeric.
                    streamingChannel?.video?.videoResolutionWidth = Integer.parseInt(resolutionsW[which])
                    streamingChannel?.video?.videoResolutionHeight = Integer.parseInt(resolutionsH[which])

                    findViewById<TextView>(R.id.videoResolutionTv).setText("${streamingChannel?.video?.videoResolutionWidth}*${streamingChannel?.video?.videoResolutionHeight}")
                }
            }

            if (resolutionDialog == null) {
                resolutionDialog = ActionSheetDialog(this).build().setTitle(R.string.kResolution);
            } else {
                resolutionDialog?.clear()
            }

            for(i in 0 until resolutionsW.size) {
                resolutionDialog?.addItem("${resolutionsW[i]}*${resolutionsH[i]}", listener)
            }

            resolutionDialog?.tag = streamingChannelCap
            resolutionDialog?.show()
        } else if(v?.id == R.id.frontRecordTimeLl) {
            // closeDialog opens the front record time sheet.
            closeDialog()
        } else if(v?.id == R.id.afterRecordTimeLl) {
            showAfterRecordTimeDialog()
        }
    }

    // Hides the loading view, then either shows the empty layout for a null or empty list, or
    // selects the first channel. selectChannel also calls this with null to show the empty state.
    override fun showChannelList(channelInfoList: List<ChannelInfo>?) {
        this.channelInfoList = channelInfoList?.toMutableList()
        findViewById<View>(R.id.initView).visibility = View.GONE

        if(this.channelInfoList == null || this.channelInfoList!!.isEmpty()) {
            findViewById<RelativeLayout>(R.id.emptyRl).visibility =  View.VISIBLE
        } else {
            selectChannel(0)
        }
    }

    private fun selectChannel(position: Int) {
        selectedChannel = channelInfoList?.get(position)

        // Only the first streaming proxy channel id of the selected channel is used. It is a
        // string, parsed to an Int for loadCapabilities.
        var selectedChannelId = selectedChannel?.channelStatus?.streamingProxyChannelIdList?.get(0)?.streamingProxyChannelId
        val channelName = findViewById<TextView>(R.id.videoChannelTv).text
        // A channel without that id is treated as if there were no channels: the empty layout
        // replaces the form.
        if(TextUtils.isEmpty(selectedChannelId)) {
            showChannelList(null)
        } else {
            presenter?.loadCapabilities(Integer.parseInt(selectedChannelId))
        }
    }

    // Fills every stream row from the model, and the channel label shows the selected channel's
    // config id.
    override fun showStreamingChannel(streamingChannel: StreamingChannel?) {
        this.streamingChannel = streamingChannel

        findViewById<TextView>(R.id.videoChannelTv).setText("${selectedChannel?.channeConfig?.id}")
        findViewById<TextView>(R.id.videoCodecTypeTv).setText(getStreamTypeName(this.streamingChannel?.video?.videoCodecType))
        findViewById<TextView>(R.id.videoQualityControlTypeTv).setText(bitRateLabels.get(this.streamingChannel?.video?.videoQualityControlType))

        findViewById<TextView>(R.id.videoResolutionTv).setText("${this.streamingChannel?.video?.videoResolutionWidth}*${this.streamingChannel?.video?.videoResolutionHeight}")
        // A missing bit rate shows an empty field rather than the text "null".
        findViewById<EditText>(R.id.constantBitRateEdt).setText("${this.streamingChannel?.video?.constantBitRate ?: ""}")
        findViewById<EditText>(R.id.constantBitRateEdt).clearFocus()

        // Cleared last because setting the bit rate text above fires the watcher, which marks the
        // screen dirty.
        hasUnsavedChanges = false
    }

    // Stores the capabilities and toggles rows. The error layout shows when no capabilities
    // arrived, the resolution row needs both width and height options, and the bit rate row needs
    // both min and max.
    override fun showStreamingChannelCap(streamingChannelCap: StreamingChannelCap?) {
        this.streamingChannelCap = streamingChannelCap

        if (streamingChannelCap == null) {
            findViewById<RelativeLayout>(R.id.tv_error).visibility = View.VISIBLE;
        } else {
            findViewById<RelativeLayout>(R.id.tv_error).visibility = View.GONE;
        }

        val resolutionHeight = streamingChannelCap?.video?.videoResolutionHeight?.opt;
        val resolutionWidth = streamingChannelCap?.video?.videoResolutionWidth?.opt;
        findViewById<LinearLayout>(R.id.videoResolutionLl).visibility = if(resolutionHeight == null || resolutionWidth == null) View.GONE else View.VISIBLE

        val constMin = streamingChannelCap?.video?.constantBitRate?.min;
        val constMax = streamingChannelCap?.video?.constantBitRate?.max;
        findViewById<LinearLayout>(R.id.constantBitRateLl).visibility = if(constMin == null || constMax == null) View.GONE else View.VISIBLE
    }

    override fun showEventRecordCap(eventRecordCap: EventRecordCapResp?) {
        this.eventRecordCap = eventRecordCap?.eventRecordCap
    }

    // Shows both times with an "s" suffix, so 5 appears as 5s. The time dialogs later edit this
    // model in place.
    override fun showEventRecordInfo(eventRecord: EventRecordInfo?) {
        this.eventRecord = eventRecord?.eventRecord

        findViewById<TextView>(R.id.frontRecordTimeTv).setText("${this.eventRecord?.frontRecordTime}s")
        findViewById<TextView>(R.id.afterRecordTimeTv).setText("${this.eventRecord?.afterRecordTime}s")
    }

    // Ends an edit cycle by clearing the dirty flag and showing the channel picker.
    private fun clearStatus() {
        hasUnsavedChanges = false

        // The picker is built once, from the list as it is at that moment. Choosing an item calls
        // selectChannel with that item's position, which loads that channel's capabilities.
        if(channelDialog == null) {
            val listener = object : ActionSheetDialog.OnSheetItemClickListener {
                override fun onClick(which: Int) {
                    selectChannel(which)
                }
            }

            channelDialog = ActionSheetDialog(this).build().setTitle(R.string.video_channel)
            for(channelInfo in channelInfoList!!) {
                channelDialog?.addItem("${channelInfo.channeConfig?.id}", listener)
            }
        }

        channelDialog?.show()
    }

    // A stream type ending in "1" is labelled main stream. Every other value, null included, is
    // labelled sub stream.
    private fun getStreamTypeName(streamType: String?): String {
        if(streamType != null && streamType.endsWith("1")) {
            return getString(R.string.kMainStream)
        } else {
            return getString(R.string.kSubStream)
        }
    }

    // Builds a sheet offering 2s and 5s for the front record time on first use, then shows it.
    private fun closeDialog() {
        if(frontRecordTimeDialog == null) {
            val frontRecordTimes = ArrayList<Int>()
            frontRecordTimes.add(2)
            frontRecordTimes.add(5)

            val listener = object : ActionSheetDialog.OnSheetItemClickListener {
                override fun onClick(which: Int) {
                    hasUnsavedChanges = true
                    eventRecord?.frontRecordTime = frontRecordTimes[which]
                    findViewById<TextView>(R.id.frontRecordTimeTv).setText("${eventRecord?.frontRecordTime}s")

                    // Picking 2s here sets the after time to 5s, and picking 5s sets it to 2s.
                    if(which == 0) {
                        eventRecord?.afterRecordTime = frontRecordTimes[1] // 等于互斥选项的另一个值
                        findViewById<TextView>(R.id.afterRecordTimeTv).setText("${eventRecord?.afterRecordTime}s")
                    } else if(which == 1) {
                        eventRecord?.afterRecordTime = frontRecordTimes[0]
                        findViewById<TextView>(R.id.afterRecordTimeTv).setText("${eventRecord?.afterRecordTime}s")
                    }
                }
            }

            frontRecordTimeDialog = ActionSheetDialog(this).build().setTitle(R.string.front_record_time)
            for(time in frontRecordTimes) {
                frontRecordTimeDialog?.addItem("${time}s", listener)
            }
        }

        frontRecordTimeDialog?.show()
    }

    // Works like closeDialog, but for the after record time, with the same 2 and 5 second options.
    private fun showAfterRecordTimeDialog() {
        if(afterRecordTimeDialog == null) {
            val afterRecordTimes = ArrayList<Int>()
            afterRecordTimes.add(2)
            afterRecordTimes.add(5)

            val listener = object : ActionSheetDialog.OnSheetItemClickListener {
                override fun onClick(which: Int) {
                    hasUnsavedChanges = true
                    eventRecord?.afterRecordTime = afterRecordTimes[which]
                    findViewById<TextView>(R.id.afterRecordTimeTv).setText("${eventRecord?.afterRecordTime}s")

                    // Picking 2s here sets the front time to 5s, and picking 5s sets it to 2s.
                    // Whichever sheet was used last, the two times stay different.
                    if(which == 0) {
                        eventRecord?.frontRecordTime = afterRecordTimes[1]
                        findViewById<TextView>(R.id.frontRecordTimeTv).setText("${eventRecord?.frontRecordTime}s")
                    } else if(which == 1) {
                        eventRecord?.frontRecordTime = afterRecordTimes[0]
                        findViewById<TextView>(R.id.frontRecordTimeTv).setText("${eventRecord?.frontRecordTime}s")
                    }
                }
            }

            afterRecordTimeDialog = ActionSheetDialog(this).build().setTitle(R.string.after_record_time)
            for(time in afterRecordTimes) {
                afterRecordTimeDialog?.addItem("${time}s", listener)
            }
        }

        afterRecordTimeDialog?.show()
    }
}
