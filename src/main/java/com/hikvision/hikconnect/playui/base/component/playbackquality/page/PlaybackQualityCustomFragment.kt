/*
 * Shows a custom playback quality picker as an expandable list with resolution, frame rate and
 * bitrate groups, built from the camera's device ability and the current compress settings.
 * Subclasses supply the list, the confirm view and an optional cancel view, and onViewCreated
 * wires them to one adapter over listData. Tapping an option writes its code into compress and
 * rebuilds every group through refreshQualityOptions, so frame rate and bitrate choices come from
 * the selected resolution. Confirm hands the edited compress to onConfirmListener, and cancel
 * dismisses the parent PlaybackQualityFragment.
 */
package com.hikvision.hikconnect.playui.base.component.playbackquality.page

import android.os.Bundle
import android.view.View
import android.widget.ExpandableListView
import com.hikvision.hikconnect.playui.R
import com.hikvision.hikconnect.playui.common.PlayDeviceCameraInfo
import com.hikvision.hikconnect.sdk.app.BaseFragment
import com.hikvision.hikconnect.sdk.deviceability.ConvertBitrate
import com.hikvision.hikconnect.sdk.deviceability.ConvertFrameRate
import com.hikvision.hikconnect.sdk.deviceability.ConvertResolution
import com.elvoro.iVMS.ui.control.playback.quality.PlaybackQualityChildInfo
import com.elvoro.iVMS.ui.control.playback.quality.PlaybackQualityGroupInfo
import com.elvoro.iVMS.ui.control.playback.quality.PlaybackShowChannelCompress

abstract class PlaybackQualityCustomFragment : BaseFragment(), View.OnClickListener {

    /**
     * Source of the device ability; if it or its ability is null, refreshQualityOptions leaves the
     * list empty.
     */
    var cameraInfo: PlayDeviceCameraInfo? = null
    /**
     * Edited in place by child clicks and passed as is to onConfirmListener; it must be set before
     * refreshQualityOptions can build anything.
     */
    var compress: PlaybackShowChannelCompress? = null
    var onConfirmListener: ((PlaybackShowChannelCompress?) -> Unit)? = null
    private var adapter: PlaybackQualityExpandableListAdapter? = null

    /**
     * The same list instance is given to the adapter, so clearing and refilling it followed by
     * notifyDataSetChanged is what updates the screen.
     */
    private val listData = ArrayList<PlaybackQualityGroupInfo>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The last argument is true only for the landscape subclass.
        adapter = PlaybackQualityExpandableListAdapter(activity!!, listData, this is PlaybackQualityCustomLandscapeFragment)
        getListView().setAdapter(adapter)
        getConfirmView().setOnClickListener(this)
        // The portrait subclass returns null here, so the safe call skips the cancel listener
        // there.
        getCancelView()?.setOnClickListener(this)
        // Collapses every other group when one expands, so at most one group stays open.
        getListView().setOnGroupExpandListener {
            for (i in 0 until adapter!!.groupCount) {
                if (it == i) {
                    continue
                }
                getListView().collapseGroup(i)
            }
        }
        getListView().setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
            val groupInfo = listData[groupPosition]
            groupInfo.groupType?.let {
                when (it) {
                    PlaybackQualityGroupInfo.PlaybackQualityGroupTypeEnum.RESOLUTION -> {
                        val info = groupInfo.childList[childPosition] as PlaybackQualityChildInfo
                        // The resolution change triggers a full rebuild because the frame rate and
                        // bitrate lists depend on the chosen resolution; an old frameRateIndex
                        // missing from the new resolution leaves the frame rate header empty.
                        compress?.resolutionIndex = info.code
                        refreshQualityOptions(compress)
                    }
                    PlaybackQualityGroupInfo.PlaybackQualityGroupTypeEnum.BITRATE -> {
                        val info = groupInfo.childList[childPosition] as PlaybackQualityChildInfo
                        compress?.bitrateIndex = info.code
                        refreshQualityOptions(compress)
                    }
                    PlaybackQualityGroupInfo.PlaybackQualityGroupTypeEnum.FRAMERATE -> {
                        val info = groupInfo.childList[childPosition] as PlaybackQualityChildInfo
                        compress?.frameRateIndex = info.code
                        refreshQualityOptions(compress)
                    }
                }
            }
            // Returning false reports the click as not consumed.
            false
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.confirm_button -> {
                // The listener does not dismiss this fragment; it receives the same compress
                // object the child clicks edited.
                onConfirmListener?.invoke(compress)
            }
            R.id.cancel_button -> {
                (parentFragment as PlaybackQualityFragment).dismiss()
            }
        }
    }

    protected abstract fun getListView(): ExpandableListView

    protected abstract fun getConfirmView(): View

    protected abstract fun getCancelView(): View?

    fun refreshQualityOptions(pscc: PlaybackShowChannelCompress?) {
        // The argument acts only as a null guard; all values below are read from the compress
        // field.
        if (pscc == null) return

        val compress = compress ?: return

        val resolutionIndex = compress.resolutionIndex
        val frameRateIndex = compress.frameRateIndex
        val bitrateIndex = compress.bitrateIndex
        val bitrateName = compress.bitrateName

        // The list is emptied before the ability check, so a missing ability returns with no
        // groups and without notifying the adapter.
        listData.clear()
        val ability = cameraInfo?.deviceInfoEx?.deviceAbility ?: return
        //分辨率
        var resolutionTextVar = ""
        val resolutionSubMeenuList = ArrayList<PlaybackQualityChildInfo>()
        var currentResolution: ConvertResolution? = null
        // Throws if the ability has no resolution list.
        val resolutions = ability.resolutions!!
        resolutions.forEach { resolution: ConvertResolution ->
            val item = PlaybackQualityChildInfo(
                PlaybackQualityGroupInfo.PlaybackQualityGroupTypeEnum.RESOLUTION, resolution.index, resolution.name)
            if (resolution.index == resolutionIndex) {
                item.setSelected(true)
                resolutionTextVar = resolution.name
                currentResolution = resolution
            } else {
                item.setSelected(false)
            }
            resolutionSubMeenuList.add(item)

        }
        listData.add(
            PlaybackQualityGroupInfo(
                context!!.getString(R.string.kResolution), resolutionTextVar,
                PlaybackQualityGroupInfo.PlaybackQualityGroupTypeEnum.RESOLUTION, resolutionSubMeenuList))

        //帧率
        var frameRateTextVar = ""
        val frameRateSubMseMenuList = ArrayList<PlaybackQualityChildInfo>()
        // Requires one resolution whose index equals resolutionIndex; if none matches,
        // currentResolution stays null and this assertion throws.
        currentResolution!!.frameRates.forEach { frameRate: ConvertFrameRate ->
            val item = PlaybackQualityChildInfo(
                    PlaybackQualityGroupInfo.PlaybackQualityGroupTypeEnum.FRAMERATE, frameRate.index, frameRate.name)

            if (frameRate.index == frameRateIndex) {
                item.setSelected(true)
                frameRateTextVar = item.label
            } else {
                item.setSelected(false)
            }
            frameRateSubMseMenuList.add(item)
        }
        listData.add(
                PlaybackQualityGroupInfo(
                        context!!.getString(R.string.kFrameRate), frameRateTextVar,
                        PlaybackQualityGroupInfo.PlaybackQualityGroupTypeEnum.FRAMERATE, frameRateSubMseMenuList))

        //码率
        var bitrateTextVar = ""
        val bitrateSubMeenuList = ArrayList<PlaybackQualityChildInfo>()
        currentResolution!!.bitrates.forEach { bitrate: ConvertBitrate ->
            val item = PlaybackQualityChildInfo(
                    PlaybackQualityGroupInfo.PlaybackQualityGroupTypeEnum.BITRATE, bitrate.index, bitrate.name)

            if (bitrate.index == bitrateIndex) {
                item.setSelected(true)
                bitrateTextVar = item.label
            } else {
                item.setSelected(false)
            }
            bitrateSubMeenuList.add(item)
        }

        // Falls back to compress.bitrateName when no bitrate of the current resolution matches
        // bitrateIndex; for example, with bitrates of index 1 and 2 and bitrateIndex 5, the header
        // shows bitrateName.
        var menuGroupText = bitrateName
        if ("" != bitrateTextVar) { // 有码率选项
            menuGroupText = bitrateTextVar
        }
        listData.add(
                PlaybackQualityGroupInfo(context!!.getString(R.string.kBitrate), menuGroupText,
                        PlaybackQualityGroupInfo.PlaybackQualityGroupTypeEnum.BITRATE, bitrateSubMeenuList))
        adapter?.notifyDataSetChanged()
        (0 until listData.size).forEach {
            getListView().collapseGroup(it)
        }
    }
}
