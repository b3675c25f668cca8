/*
 * Lets the user pick a stream (main or sub) and that stream's resolution, frame rate and bitrate
 * from a collapsible list, then passes the chosen settings to a callback. updateCameraInfo fills
 * two per-stream settings objects from the camera's current compression and shows the selected
 * one. A child click goes through onChildSelected, which edits the matching settings object and
 * rebuilds all four groups through applyCompress and buildQualityGroups. The group list is shared
 * by reference with the adapter created in onViewCreated, so it is cleared and refilled in place
 * before the adapter is notified. Because of this, onViewCreated must run before updateCameraInfo.
 * Subclasses supply the list view and the buttons.
 */
package com.hikvision.hikconnect.liveplay.base.component.quality.page

import android.os.Bundle
import android.view.View
import android.widget.ExpandableListView
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.sdk.app.BaseFragment
import com.hikvision.hikconnect.sdk.camera.CameraAbility
import com.hikvision.hikconnect.sdk.deviceability.ShowChannelCompress
import com.elvoro.iVMS.ui.component.CustomDialog
import com.elvoro.iVMS.ui.control.liveview.quality.QualityChildInfo
import com.elvoro.iVMS.ui.control.liveview.quality.QualityGroupInfo
import com.mobile.streamconfig.Bitrate
import com.mobile.streamconfig.FrameRate
import com.mobile.streamconfig.Resolution

/**
 * Custom quality selection fragment.
 * Displays stream/resolution/framerate/bitrate options via ExpandableListView.
 */
abstract class QualityCustomFragment : BaseFragment(), View.OnClickListener {

    /**
     * Invoked only from the confirm dialog's positive button, with the settings of the currently
     * selected stream; it is skipped when that stream's slot in compressSettings is null.
     */
    var callback: ((ShowChannelCompress) -> Unit)? = null

    private var cameraInfo: LivePlayDeviceCameraInfo? = null

    /**
     * When false and the sub stream is supported, the stream group lists only the sub stream.
     * While the main stream is shown, its other groups are also locked: children can't be
     * selected, confirm is disabled and group clicks are consumed.
     */
    var showBothStreams = true

    // Mutable state
    private var adapter: QualityExpandableListAdapter? = null
    /**
     * 1 means sub stream; every other value is treated as main when indexing compressSettings.
     */
    private var selectedStream: Int = 0
    private var cameraAbility: CameraAbility? = null
    /**
     * Always rebuilt in the order stream, resolution, frame rate, bitrate; the group click
     * listener relies on index 0 being the stream group.
     */
    private val groupList = ArrayList<QualityGroupInfo>()

    // Resolution/framerate/bitrate selections per stream: index 0=main, 1=sub
    private val compressSettings = arrayOfNulls<ShowChannelCompress>(2)

    /**
     * Reads the camera's current main and sub stream settings and shows the selected stream.
     */
    fun updateCameraInfo(info: LivePlayDeviceCameraInfo?) {
        this.cameraInfo = info
        cameraAbility = info?.cameraInfoEx?.cameraAbility

        val cameraInfoEx = info?.cameraInfoEx
        if (cameraInfoEx != null) {
            // A videoLevel of 2 selects the main stream and any other level selects the sub
            // stream, e.g. videoLevel 1 gives selectedStream 1.
            selectedStream = if (cameraInfoEx.videoLevel == 2) 0 else 1

            // The getters take the stream index (0 main, 1 sub). A null result leaves that field
            // at whatever value ShowChannelCompress starts with.
            val compress = cameraAbility!!.channelCompress

            val mainCompress = ShowChannelCompress().apply {
                streamType = 0
                if (compress.getResolution(0) != null) {
                    val res: Resolution = compress.getResolution(0)
                    resolutionIndex = res.index
                }
                if (compress.getFrameRate(0) != null) {
                    val fr: FrameRate = compress.getFrameRate(0)
                    frameRateIndex = fr.index
                }
                if (compress.getBitrate(0) != null) {
                    val br: Bitrate = compress.getBitrate(0)
                    bitrateIndex = br.index
                    // Kept as the bitrate header text when no bitrate of the matched resolution
                    // has bitrateIndex (see buildQualityGroups).
                    bitrateName = compress.getBitrate(0).name
                }
            }
            compressSettings[0] = mainCompress

            val ability = cameraAbility!!.channelAbility

            if (ability.isSubStreamSupported) {
                val subCompress = ShowChannelCompress().apply {
                    streamType = 1
                    if (compress.getResolution(1) != null) {
                        val res: Resolution = compress.getResolution(1)
                        resolutionIndex = res.index
                    }
                    if (compress.getFrameRate(1) != null) {
                        val fr: FrameRate = compress.getFrameRate(1)
                        frameRateIndex = fr.index
                    }
                    if (compress.getBitrate(1) != null) {
                        val br: Bitrate = compress.getBitrate(1)
                        bitrateIndex = br.index
                        bitrateName = compress.getBitrate(1).name
                    }
                }
                compressSettings[1] = subCompress
            } else {
                // A null sub slot makes applyCompress return without rebuilding and makes confirm
                // invoke no callback while the sub stream is selected.
                compressSettings[1] = null
            }

            // If the sub stream was selected but is unsupported, this slot is null and the list is
            // left as it was.
            val settings = compressSettings[if (1 == selectedStream) 1 else 0]
            applyCompress(settings)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The last argument is true only for the landscape subclass.
        adapter = QualityExpandableListAdapter(
            activity!!, groupList, this is QualityCustomLandscapeFragment
        )
        listView.setAdapter(adapter)
        confirmButton.setOnClickListener(this)
        cancelButton?.setOnClickListener(this)

        // Only expand one group at a time
        listView.setOnGroupExpandListener(object : ExpandableListView.OnGroupExpandListener {
            // Collapses every other group so at most one stays open, using the adapter's current
            // group count.
            override fun onGroupExpand(groupPosition: Int) {
                val count = getAdapter(this@QualityCustomFragment)!!.groupCount
                for (i in 0 until count) {
                    if (groupPosition != i) {
                        listView.collapseGroup(i)
                    }
                }
            }
        })

        // Block clicks on the other groups while only the sub stream is offered and the main stream is shown
        listView.setOnGroupClickListener(object : ExpandableListView.OnGroupClickListener {
            override fun onGroupClick(
                parent: ExpandableListView?,
                clickedView: View?,
                groupPosition: Int,
                id: Long
            ): Boolean {
                val ability = getCameraAbility(this@QualityCustomFragment)
                if (ability != null) {
                    val chAb = ability.channelAbility
                    // Blocking applies only when the sub stream is supported, showBothStreams is
                    // false, and group 0's header still reads main stream, which happens when
                    // streamType is not 1. The stream group itself stays clickable so the user can
                    // switch to the sub stream; returning true consumes the click, so the group
                    // doesn't expand.
                    if (chAb != null && chAb.isSubStreamSupported
                        && !this@QualityCustomFragment.showBothStreams
                    ) {
                        val streamGroup = getGroupList(this@QualityCustomFragment)[0]
                        if (getString(R.string.kMainStream) == streamGroup.getDescription()) {
                            if (groupPosition != 0) return true // consume click
                        }
                    }
                }
                return false
            }
        })

        listView.setOnChildClickListener(object : ExpandableListView.OnChildClickListener {
            override fun onChildClick(
                parent: ExpandableListView?,
                clickedView: View?,
                groupPosition: Int,
                childPosition: Int,
                id: Long
            ): Boolean {
                // Returning false leaves the list's default child-click handling in place after
                // the settings are updated.
                onChildSelected(this@QualityCustomFragment, groupPosition, childPosition)
                return false
            }
        })
    }

    /**
     * A null settings object is ignored. The lock on children and confirm is only changed when the
     * sub-only mode applies; otherwise the adapter flag and the button keep their previous state.
     */
    private fun applyCompress(compress: ShowChannelCompress?) {
        if (compress == null) return

        val ability = cameraAbility?.channelAbility
        if (ability != null && ability.isSubStreamSupported && !showBothStreams) {
            if (1 == compress.streamType) {
                adapter?.canSelectChildren = true
                confirmButton.isEnabled = true
            } else {
                adapter?.canSelectChildren = false
                confirmButton.isEnabled = false
            }
        }

        // Passes the stored indices and the fallback bitrate name, so a rebuild always reflects
        // the edited settings of the given stream.
        buildQualityGroups(
            compress.streamType,
            compress.resolutionIndex,
            compress.frameRateIndex,
            compress.bitrateIndex,
            compress.bitrateName
        )
    }

    /**
     * Builds the stream type, resolution, frame rate and bitrate groups.
     */
    private fun buildQualityGroups(
        streamType: Int,
        resolutionIndex: Int,
        frameRateIndex: Int,
        bitrateIndex: Int,
        defaultBitrateName: String
    ) {
        // Cleared first, so if there is no channel ability the early return below leaves the list
        // empty.
        groupList.clear()

        // --- Stream group ---
        val streamChildren = ArrayList<QualityChildInfo>()
        val ability = cameraAbility?.channelAbility ?: return

        // Becomes the stream group header; it switches to the sub stream label only when the sub
        // stream is supported and streamType is 1.
        var streamDescription = getString(R.string.kMainStream)
        val mainStreamChild = QualityChildInfo(
            QualityGroupInfo.QualityGroupTypeEnum.STREAM, 0, streamDescription
        )
        val subStreamChild: QualityChildInfo?
        if (ability.isSubStreamSupported) {
            val subStreamName = getString(R.string.kSubStream)
            subStreamChild = QualityChildInfo(
                QualityGroupInfo.QualityGroupTypeEnum.STREAM, 1, subStreamName
            )
            if (1 == streamType) {
                subStreamChild.isSelected = true
                streamDescription = subStreamName
            } else {
                mainStreamChild.isSelected = true
            }
        } else {
            mainStreamChild.isSelected = true
            subStreamChild = null
        }

        // Supported sub stream with showBothStreams true gives [main, sub]. With showBothStreams
        // false it gives [sub] only. No sub stream support gives [main].
        if (showBothStreams) {
            if (ability.isSubStreamSupported) {
                streamChildren.add(mainStreamChild)
                streamChildren.add(subStreamChild!!)
            } else {
                streamChildren.add(mainStreamChild)
            }
        } else if (ability.isSubStreamSupported) {
            streamChildren.add(subStreamChild!!)
        } else {
            streamChildren.add(mainStreamChild)
        }

        groupList.add(
            QualityGroupInfo(
                getString(R.string.kStreamType), streamDescription,
                QualityGroupInfo.QualityGroupTypeEnum.STREAM, streamChildren
            )
        )

        // --- Resolution group ---
        val resolutionChildren = ArrayList<QualityChildInfo>()
        var selectedResName = ""
        var selectedResolution: Resolution? = null

        // The sub stream's resolutions are used for streamType 1 and the main stream's for every
        // other value.
        val resolutions = if (1 == streamType) ability.subResolutions!! else ability.mainResolutions!!
        for (res in resolutions) {
            val resChild = QualityChildInfo(
                QualityGroupInfo.QualityGroupTypeEnum.RESOLUTION, res.index, res.name
            )
            // Matching is by index, not by position. If no resolution matches, selectedResolution
            // stays null, the header is blank, and the frame rate and bitrate groups come out
            // empty.
            if (res.index == resolutionIndex) {
                resChild.isSelected = true
                selectedResName = res.name
                selectedResolution = res
            } else {
                resChild.isSelected = false
            }
            resolutionChildren.add(resChild)
        }

        groupList.add(
            QualityGroupInfo(
                getString(R.string.kResolution), selectedResName,
                QualityGroupInfo.QualityGroupTypeEnum.RESOLUTION, resolutionChildren
            )
        )

        // --- FrameRate group ---
        val frameRateChildren = ArrayList<QualityChildInfo>()
        var selectedFrName = ""

        // Frame rates come from the matched resolution, so picking another resolution changes this
        // list. The old frameRateIndex is kept, and the header is blank if it isn't in the new
        // list.
        val frameRates = selectedResolution?.frameRates
        if (frameRates != null) {
            for (fr in frameRates) {
                val frChild = QualityChildInfo(
                    QualityGroupInfo.QualityGroupTypeEnum.FRAMERATE, fr.index, fr.name
                )
                if (fr.index == frameRateIndex) {
                    frChild.isSelected = true
                    selectedFrName = frChild.getName()
                } else {
                    frChild.isSelected = false
                }
                frameRateChildren.add(frChild)
            }
        }

        groupList.add(
            QualityGroupInfo(
                getString(R.string.kFrameRate), selectedFrName,
                QualityGroupInfo.QualityGroupTypeEnum.FRAMERATE, frameRateChildren
            )
        )

        // --- Bitrate group ---
        val bitrateChildren = ArrayList<QualityChildInfo>()
        var selectedBrName = ""

        // Bitrates also come from the matched resolution; with no match the bitrate header stays
        // blank even if a default name was given.
        if (selectedResolution != null) {
            val bitrates = selectedResolution.bitrates
            if (bitrates != null) {
                for (br in bitrates) {
                    val brChild = QualityChildInfo(
                        QualityGroupInfo.QualityGroupTypeEnum.BITRATE, br.index, br.name
                    )
                    if (br.index == bitrateIndex) {
                        brChild.isSelected = true
                        selectedBrName = brChild.getName()
                    } else {
                        brChild.isSelected = false
                    }
                    bitrateChildren.add(brChild)
                }
            }
            // Falls back to the name read from the camera when no listed bitrate has bitrateIndex,
            // e.g. when a resolution change made the stored index absent from the new list.
            if (selectedBrName == "") {
                selectedBrName = defaultBitrateName
            }
        }

        groupList.add(
            QualityGroupInfo(
                getString(com.elvoro.iVMS.R.string.kBitrate), selectedBrName,
                QualityGroupInfo.QualityGroupTypeEnum.BITRATE, bitrateChildren
            )
        )

        // Refresh list
        adapter!!.notifyDataSetChanged()
        // Every group is collapsed after a rebuild, so the group the user just picked from closes.
        val size = groupList.size
        for (i in 0 until size) {
            listView.collapseGroup(i)
        }
    }

    override fun onClick(view: View) {
        val id = view.id
        if (id == R.id.confirm_button) {
            // The settings are read when the dialog's positive button is pressed, not when the
            // dialog opens, so they match the stream selected at that moment.
            CustomDialog.Builder(activity)
                .setTitle(resources.getString(R.string.kPrompt))
                .setMessage(R.string.kCustomizeQuality)
                .setPositiveButton(R.string.kConfirm) { _, _ ->
                    val selectedCompress = if (1 == getSelectedStream(this@QualityCustomFragment))
                        getCompressSettings(this@QualityCustomFragment)[1]
                    else
                        getCompressSettings(this@QualityCustomFragment)[0]

                    if (selectedCompress != null) {
                        callback?.invoke(selectedCompress)
                    }
                }
                .setNegativeButton(R.string.kCancel) { _, _ -> }
                .show()
            return
        }

        // Assumes the parent fragment is a QualityFragment; the cast throws otherwise.
        if (id == R.id.cancel_button) {
            (parentFragment as QualityFragment).dismiss()
        }
    }

    // Cached views by id
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * The map is created on first use. A miss looks the id up in the fragment's root view; with no
     * root view it returns null without caching. A null lookup result is stored, but it is looked
     * up again on the next call because of the null check.
     */
    override fun getCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache!![viewId]
        if (v == null) {
            val root = view ?: return null
            v = root.findViewById(viewId)
            viewCache!![viewId] = v
        }
        return v
    }

    protected abstract val cancelButton: View?
    protected abstract val listView: ExpandableListView
    protected abstract val confirmButton: View

    /**
     * Called from onDestroyView so views of a destroyed hierarchy are not served after the view is
     * recreated.
     */
    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Expose private state to the anonymous listeners above, which read and change it through
     * these helpers.
     */
    companion object {
        // Access helpers for the listeners

        @JvmStatic
        fun getAdapter(fragment: QualityCustomFragment): QualityExpandableListAdapter? {
            return fragment.adapter
        }

        @JvmStatic
        fun getCameraAbility(fragment: QualityCustomFragment): CameraAbility? {
            return fragment.cameraAbility
        }

        @JvmStatic
        fun getGroupList(fragment: QualityCustomFragment): ArrayList<QualityGroupInfo> {
            return fragment.groupList
        }

        @JvmStatic
        fun getSelectedStream(fragment: QualityCustomFragment): Int {
            return fragment.selectedStream
        }

        @JvmStatic
        fun getCompressSettings(fragment: QualityCustomFragment): Array<ShowChannelCompress?> {
            return fragment.compressSettings
        }

        /**
         * Handle child click event: update compress settings based on selected group item.
         */
        @JvmStatic
        fun onChildSelected(
            fragment: QualityCustomFragment,
            groupPosition: Int,
            childPosition: Int
        ) {
            // groupPosition indexes groupList directly, which matches the adapter because both
            // share the same list.
            val group = fragment.groupList[groupPosition]
            val typeEnum = group.type ?: return

            when (typeEnum) {
                QualityGroupInfo.QualityGroupTypeEnum.STREAM -> {
                    // The child's index (0 or 1) becomes the selected stream, and the list is
                    // rebuilt from that stream's stored settings, so edits made on the other
                    // stream are kept.
                    val selected = group.children[childPosition]
                    fragment.selectedStream = selected.index
                    val cfg = if (1 == fragment.selectedStream)
                        fragment.compressSettings[1]
                    else
                        fragment.compressSettings[0]
                    fragment.applyCompress(cfg)
                }

                QualityGroupInfo.QualityGroupTypeEnum.RESOLUTION -> {
                    val child = group.children[childPosition]
                    // Only resolutionIndex changes; the frame rate and bitrate indices are kept
                    // and matched again against the new resolution's lists. A null slot skips the
                    // write and the rebuild.
                    if (1 == fragment.selectedStream) {
                        fragment.compressSettings[1]?.resolutionIndex = child.index
                        fragment.applyCompress(fragment.compressSettings[1])
                    } else {
                        fragment.compressSettings[0]?.resolutionIndex = child.index
                        fragment.applyCompress(fragment.compressSettings[0])
                    }
                }

                QualityGroupInfo.QualityGroupTypeEnum.FRAMERATE -> {
                    val child = group.children[childPosition]
                    // Writes only frameRateIndex of the current stream's settings, then rebuilds
                    // so the new choice is shown as selected.
                    if (1 == fragment.selectedStream) {
                        fragment.compressSettings[1]?.frameRateIndex = child.index
                        fragment.applyCompress(fragment.compressSettings[1])
                    } else {
                        fragment.compressSettings[0]?.frameRateIndex = child.index
                        fragment.applyCompress(fragment.compressSettings[0])
                    }
                }

                QualityGroupInfo.QualityGroupTypeEnum.BITRATE -> {
                    val child = group.children[childPosition]
                    // Only bitrateIndex changes; bitrateName keeps the value read from the camera
                    // and is still used as the fallback header.
                    if (1 == fragment.selectedStream) {
                        fragment.compressSettings[1]?.bitrateIndex = child.index
                        fragment.applyCompress(fragment.compressSettings[1])
                    } else {
                        fragment.compressSettings[0]?.bitrateIndex = child.index
                        fragment.applyCompress(fragment.compressSettings[0])
                    }
                }

                else -> {}
            }
        }
    }
}
