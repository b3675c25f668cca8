/*
 * Screen for editing one channel's streaming video settings and its event pre- and post-record
 * times, working with EventVideoSettingPresenter through the contract's View callbacks.
 * loadInputChannels leads to showChannelList, which picks the first channel and asks the presenter
 * for that channel's streaming config. The show callbacks store the loaded config, capability and
 * record objects, and the picker dialogs then change those objects in place. Edits only set
 * hasUnsavedChanges. Nothing is sent until the user leaves the screen or taps the channel row;
 * then saveConstantBitRate checks the bit-rate field and passes both objects to the presenter, and
 * showSaveResult either closes the screen or opens the channel picker.
 */
package com.hikvision.hikconnect.axiom2.setting.eventvideo

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.http.bean.EventRecordCapResp
import com.hikvision.hikconnect.axiom2.http.bean.EventRecordInfo
import com.hikvision.hikconnect.axiom2.http.bean.StreamingChannel
import com.hikvision.hikconnect.axiom2.http.bean.StreamingChannelCap
import com.hikvision.hikconnect.axiom2.model.ChannelInfo
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog
import com.hikvision.hikconnect.sdk.widget.TitleBar
import kotlinx.android.synthetic.main.activity_event_video_setting_axiom2_component.*

class EventVideoSettingActivity : BaseActivity(), View.OnClickListener, EventVideoSettingContract.View {
    // The channel whose proxy stream ids feed the stream picker and whose config id fills the
    // channel field.
    private var selectedChannel: ChannelInfo? = null
    // The loaded config. The quality picker, the resolution picker and the bit-rate save write
    // into its video block directly, so a choice made while it is null is dropped.
    private var streamingChannel: StreamingChannel? = null
    // Copied from the presenter's list in order, so an index chosen in channelDialog is an index
    // here.
    private var channelList: MutableList<ChannelInfo>? = null
    // Gives the quality and resolution options, the bit-rate bounds and which rows are visible.
    private var channelCap: StreamingChannelCap? = null
    private var eventRecordCap: EventRecordCapResp.EventRecordCap? = null
    // Changed by the front and after record pickers and sent together with the config on save.
    private var eventRecord: EventRecordInfo.EventRecord? = null
    // Id of the loaded config; the stream picker uses it to skip reloading the stream already
    // shown.
    private var streamId: String? = null
    // Parallel to the stream picker's entries, so a picked index maps to a stream id; it is
    // rebuilt on every open.
    private val streamTypeIdList: MutableList<String> = arrayListOf()

    // The dialogs are built on first use and reused. selectChannel sets the quality and resolution
    // dialogs back to null because their options come from the channel's capability.
    private var channelDialog: ActionSheetListDialog<ActionSheetListDialog.ItemInfo>? = null
    private var qualityDialog: ActionSheetListDialog<ActionSheetListDialog.ItemInfo>? = null
    private var resolutionDialog: ActionSheetListDialog<ActionSheetListDialog.ItemInfo>? = null
    private var frontRecordDialog: ActionSheetListDialog<ActionSheetListDialog.ItemInfo>? = null
    private var afterRecordDialog: ActionSheetListDialog<ActionSheetListDialog.ItemInfo>? = null

    // Set by any edit, including text changes. It is cleared when a config is shown or the channel
    // picker opens.
    private var hasUnsavedChanges = false
    private var presenter: EventVideoSettingPresenter? = null
    // Maps quality-control codes to labels. A code with no entry shows raw in the picker, but
    // shows as null in the field.
    private val qualityControlLabels = HashMap<String, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event_video_setting_axiom2_component)

        title_bar.setTitle(R.string.event_video_parameter_setting)
        title_bar.addBackButton { onBackPressed() }

        videoChannelLl.setOnClickListener(this)
        videoCodecTypeLl.setOnClickListener(this)
        videoQualityControlTypeLl.setOnClickListener(this)
        videoResolutionLl.setOnClickListener(this)
        frontRecordTimeLl.setOnClickListener(this)
        afterRecordTimeLl.setOnClickListener(this)

        // Programmatic setText also fires this watcher, which is why showStreamingChannel clears
        // the flag afterwards.
        constantBitRateEdt.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                hasUnsavedChanges = true
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Tapping the error text retries the whole load from the channel list.
        errorTv.setOnClickListener {
            presenter?.loadInputChannels()
        }
        // The presenter must exist before the first load call.
        presenter = EventVideoSettingPresenter(this, this)
        presenter?.loadInputChannels()
        qualityControlLabels["CBR"] = getString(R.string.constant_birate)
        qualityControlLabels["VBR"] = getString(R.string.variable_birate)
    }

    // With unsaved edits, back runs the save instead of closing. The screen closes only through
    // showSaveResult(true).
    override fun onBackPressed() {
        if (hasUnsavedChanges) {
            saveConstantBitRate(true)
            return
        }
        super.onBackPressed()
    }

    // Checks the field against the capability bounds before sending. For example, with bounds
    // 32..8192, "10000" clears the field and shows a toast, while "0512" parses to 512 and passes.
    // An empty field shows the toast without clearing the field.
    private fun saveConstantBitRate(isOnback: Boolean) {
        val bitRate = constantBitRateEdt.text.toString()
        val min = channelCap?.video?.constantBitRate?.min ?: 32
        val max = channelCap?.video?.constantBitRate?.max ?: 8192
        if (TextUtils.isEmpty(bitRate)) {
            showToast(getString(R.string.axiom_range, min, max))
            return
        }
        // Only digits are expected in the field; a number too large for Int counts as out of range.
        // Empty input is caught above. Range: when the capability has no min or max, the limits
        // fall back to 32 and 8192.
        val rate = bitRate.toIntOrNull() ?: Int.MAX_VALUE
        if (rate > max || rate < min) {
            constantBitRateEdt.setText(null as CharSequence?)
            showToast(getString(R.string.axiom_range, min, max))
            return
        }
        // Written before the null checks, so the new value stays in the object even if nothing is
        // sent.
        streamingChannel?.video?.constantBitRate = rate
        // If either config or its id has not loaded, nothing is sent and the screen goes on as
        // after a save.
        val channel = streamingChannel
        val record = eventRecord
        val channelId = channel?.id
        val recordId = record?.id
        if (channel == null || record == null || channelId == null || recordId == null) {
            showSaveResult(isOnback)
            return
        }
        presenter?.saveStreamingConfig(channelId.toInt(), recordId, channel, record, isOnback)
    }

    // On true, this calls the base onBackPressed so the unsaved check is not run again. On false,
    // it opens the channel picker, which is the follow-up when the save came from a channel tap.
    override fun showSaveResult(isSuccess: Boolean) {
        if (isSuccess) {
            super.onBackPressed()
        } else {
            showChannelDialog()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // A channel tap with pending edits saves first; the picker then opens via
            // showSaveResult(false).
            R.id.videoChannelLl -> {
                if (hasUnsavedChanges) {
                    saveConstantBitRate(false)
                } else {
                    showChannelDialog()
                }
            }
            // Labels follow the id suffix: for example "101" is the main stream and "102" is the
            // sub stream. The picker opens only if at least one id exists.
            R.id.videoCodecTypeLl -> {
                val streamTypes = arrayListOf<String>()
                streamTypeIdList.clear()
                selectedChannel?.channelStatus?.streamingProxyChannelIdList?.forEach {
                    // A stream without an id is left out of the picker.
                    val id = it.streamingProxyChannelId ?: return@forEach
                    if (id.endsWith("1")) {
                        streamTypes.add(getString(R.string.kMainStream))
                    } else {
                        streamTypes.add(getString(R.string.kSubStream))
                    }
                    streamTypeIdList.add(id)
                }
                if (streamTypes.isNotEmpty()) {
                    val items = arrayListOf<ActionSheetListDialog.ItemInfo>()
                    streamTypes.forEach {
                        items.add(ActionSheetListDialog.ItemInfo(it))
                    }
                    ActionSheetListDialog(this, items,
                            ActionSheetListDialog.ActionSheetListClickListener {
                                // Choosing a different stream loads its config.
                                // showStreamingChannel then replaces the edited object and clears
                                // the flag.
                                if (streamTypeIdList[it] == streamId) return@ActionSheetListClickListener
                                presenter?.loadStreamingConfig(streamTypeIdList[it].toInt())
                            }).show()
                }
            }
            R.id.videoQualityControlTypeLl -> {
                showQualityDialog()
            }
            R.id.videoResolutionLl -> {
                showResolutionDialog()
            }
            R.id.frontRecordTimeLl -> {
                showFrontRecordDialog()
            }
            R.id.afterRecordTimeLl -> {
                showAfterRecordDialog()
            }
        }
    }

    // Hides the loading view. A null or empty list shows the empty view and stops; otherwise the
    // first channel is selected.
    override fun showChannelList(inputChannels: List<ChannelInfo>?) {
        channelList = inputChannels?.toMutableList()
        initView.visibility = View.GONE

        if (channelList.isNullOrEmpty()) {
            emptyRl.visibility = View.VISIBLE
            return
        }
        selectChannel(0)
    }

    // Requires channelList to be non-null and itemPosition to be in range; both callers keep this.
    private fun selectChannel(itemPosition: Int) {
        selectedChannel = channelList!![itemPosition]
        // Only the first proxy channel id is used. A missing status, an empty id list or an empty
        // id leaves the form blank rather than loading a config.
        val id = selectedChannel?.channelStatus?.streamingProxyChannelIdList?.firstOrNull()?.streamingProxyChannelId
        videoChannelTv.text
        if (TextUtils.isEmpty(id)) {
            showStreamingChannel(null)
        } else {
            presenter?.loadStreamingConfig(id!!.toInt())
        }
        qualityDialog = null
        resolutionDialog = null
    }

    // A null config gives a null streamId, which shows the sub-stream label. The bit-rate field is
    // emptied when there is no value.
    override fun showStreamingChannel(streamingChannel: StreamingChannel?) {
        streamId = streamingChannel?.id
        this.streamingChannel = streamingChannel
        videoChannelTv.text = selectedChannel?.channeConfig?.id.toString()
        videoCodecTypeTv.text = if (streamId != null && streamId!!.endsWith("1")) {
            getString(R.string.kMainStream)
        } else {
            getString(R.string.kSubStream)
        }
        videoQualityControlTypeTv.text = qualityControlLabels[this.streamingChannel?.video?.videoQualityControlType]
        videoResolutionTv.text = "${this.streamingChannel?.video?.videoResolutionWidth}*${this.streamingChannel?.video?.videoResolutionHeight}"

        // setText fires the watcher, so the reset below must come after it.
        constantBitRateEdt.setText(this.streamingChannel?.video?.constantBitRate?.toString() ?: "")
        constantBitRateEdt.clearFocus()
        hasUnsavedChanges = false
    }

    // A null capability shows the error text. The resolution row shows only when both option lists
    // exist, and the bit-rate row only when both bounds exist.
    override fun showStreamingChannelCap(cap: StreamingChannelCap?) {
        channelCap = cap
        if (channelCap == null) {
            tv_error.visibility = View.VISIBLE
        } else {
            tv_error.visibility = View.GONE
        }
        if (channelCap?.video?.videoResolutionHeight?.opt == null
                || channelCap?.video?.videoResolutionWidth?.opt == null) {
            videoResolutionLl.visibility = View.GONE
        } else {
            videoResolutionLl.visibility = View.VISIBLE
        }
        if (channelCap?.video?.constantBitRate?.min != null &&
                channelCap?.video?.constantBitRate?.max != null) {
            constantBitRateLl.visibility = View.VISIBLE
        } else {
            constantBitRateLl.visibility = View.GONE
        }
    }

    override fun showEventRecordCap(eventRecordCapResp: EventRecordCapResp?) {
        eventRecordCap = eventRecordCapResp?.eventRecordCap
    }

    // Times are shown with an "s" suffix; a null record shows "nulls".
    override fun showEventRecordInfo(eventRecordInfo: EventRecordInfo?) {
        eventRecord = eventRecordInfo?.eventRecord
        frontRecordTimeTv.text = "${eventRecord?.frontRecordTime}s"
        afterRecordTimeTv.text = "${eventRecord?.afterRecordTime}s"
    }

    // Clearing the flag here means edits still held in the objects no longer trigger a save. The
    // dialog is built once from channelList, and each entry is the config id as a string.
    private fun showChannelDialog() {
        hasUnsavedChanges = false
        if (channelDialog == null) {
            val list = arrayListOf<ActionSheetListDialog.ItemInfo>()
            channelList?.forEach {
                val channelNum = it.channeConfig?.let { config -> config.id.toString() }
                list.add(ActionSheetListDialog.ItemInfo(channelNum, channelNum))
            }
            channelDialog = ActionSheetListDialog(this, list,
                    ActionSheetListDialog.ActionSheetListClickListener {
                        selectChannel(it)
                    })
        }
        channelDialog!!.show()
    }

    // Options come from a comma-separated list, for example "CBR,VBR" gives two labeled entries.
    // If there is no list, it returns with the dialog still null, so the next tap tries again.
    private fun showQualityDialog() {
        if (qualityDialog == null) {
            val typeList = channelCap?.video?.videoQualityControlType?.opt?.split(",")
            if (typeList.isNullOrEmpty()) return
            val list = arrayListOf<ActionSheetListDialog.ItemInfo>()
            typeList.forEach {
                val label = qualityControlLabels[it] ?: it
                list.add(ActionSheetListDialog.ItemInfo(label, label))
            }
            qualityDialog = ActionSheetListDialog(this, list,
                    ActionSheetListDialog.ActionSheetListClickListener {
                        hasUnsavedChanges = true
                        streamingChannel?.video?.videoQualityControlType = typeList[it]
                        videoQualityControlTypeTv.text = qualityControlLabels[typeList[it]] ?: typeList[it]
                    })
        }
        qualityDialog!!.show()
    }

    // Widths and heights are paired by index: "1920,1280" and "1080,720" give "1920*1080" and
    // "1280*720". Missing lists or lists of different length open nothing.
    private fun showResolutionDialog() {
        if (resolutionDialog == null) {
            val widthList = channelCap?.video?.videoResolutionWidth?.opt?.split(",")
            val heightList = channelCap?.video?.videoResolutionHeight?.opt?.split(",")
            if (widthList.isNullOrEmpty()) return
            if (heightList.isNullOrEmpty()) return
            if (widthList.size != heightList.size) return
            val list = arrayListOf<ActionSheetListDialog.ItemInfo>()
            for (i in 0 until widthList.size) {
                list.add(ActionSheetListDialog.ItemInfo(widthList[i] + "*" + heightList[i]))
            }
            resolutionDialog = ActionSheetListDialog(this, list,
                    ActionSheetListDialog.ActionSheetListClickListener {
                        hasUnsavedChanges = true
                        streamingChannel?.video?.videoResolutionWidth = widthList[it].toInt()
                        streamingChannel?.video?.videoResolutionHeight = heightList[it].toInt()
                        videoResolutionTv.text = "${streamingChannel?.video?.videoResolutionWidth}*${streamingChannel?.video?.videoResolutionHeight}"
                    })
        }
        resolutionDialog!!.show()
    }

    // Offers only 2s and 5s. Picking 5s as the front time sets the after time to 2s, so the two
    // times always differ.
    private fun showFrontRecordDialog() {
        if (frontRecordDialog == null) {
            val timeList = arrayListOf(2, 5)
            val list = arrayListOf<ActionSheetListDialog.ItemInfo>()
            timeList.forEach {
                list.add(ActionSheetListDialog.ItemInfo("${it}s"))
            }
            frontRecordDialog = ActionSheetListDialog(this, list,
                    ActionSheetListDialog.ActionSheetListClickListener {
                        hasUnsavedChanges = true
                        eventRecord?.frontRecordTime = timeList[it]
                        frontRecordTimeTv.text = "${eventRecord?.frontRecordTime}s"
                        // The after-record time always takes the other of the two values
                        if (it == 1) {
                            eventRecord?.afterRecordTime = timeList[0]
                            afterRecordTimeTv.text = "${eventRecord?.afterRecordTime}s"
                        } else if (it == 0) {
                            eventRecord?.afterRecordTime = timeList[1]
                            afterRecordTimeTv.text = "${eventRecord?.afterRecordTime}s"
                        }
                    })
            frontRecordDialog!!.setTitle(R.string.front_record_time)
        }
        frontRecordDialog!!.show()
    }

    // Mirrors the front-record picker: picking 2s as the after time sets the front time to 5s.
    private fun showAfterRecordDialog() {
        if (afterRecordDialog == null) {
            val timeList = arrayListOf(2, 5)
            val list = arrayListOf<ActionSheetListDialog.ItemInfo>()
            timeList.forEach {
                list.add(ActionSheetListDialog.ItemInfo("${it}s"))
            }
            afterRecordDialog = ActionSheetListDialog(this, list,
                    ActionSheetListDialog.ActionSheetListClickListener {
                        hasUnsavedChanges = true
                        eventRecord?.afterRecordTime = timeList[it]
                        afterRecordTimeTv.text = "${eventRecord?.afterRecordTime}s"
                        // The front-record time always takes the other of the two values
                        if (it == 1) {
                            eventRecord?.frontRecordTime = timeList[0]
                            frontRecordTimeTv.text = "${eventRecord?.frontRecordTime}s"
                        } else if (it == 0) {
                            eventRecord?.frontRecordTime = timeList[1]
                            frontRecordTimeTv.text = "${eventRecord?.frontRecordTime}s"
                        }
                    })
            afterRecordDialog!!.setTitle(R.string.after_record_time)
        }
        afterRecordDialog!!.show()
    }
}
