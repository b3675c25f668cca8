/*
 * Presents devices and their channels in an expandable list with checkboxes, so the user can pick
 * channels up to the presenter's cap and then hand the pick to a listener. newInstance puts the
 * preselected pairs into the arguments and sets both listeners. initPresenter registers a row
 * manager for each data class on mAdapter. Taps on device rows reach onDeviceDelete and taps on
 * channel rows reach onCameraAction; both ask CollectionLineChannelListPresenter whether the cap
 * would be passed, then set or remove checks and redraw through showNoData. Reset clears the
 * checks, and confirm passes getCameraList, converted to device-camera pairs, to
 * multiSelectListener.
 */
package com.hikvision.hikconnect.cameralist.collection.line.page

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.adapter.BaseFilterSelectLineChannelListAdapter
import com.hikvision.hikconnect.cameralist.base.adapter.manager.TitleExpandViewManager
import com.hikvision.hikconnect.cameralist.base.adapter.model.ChannelDeviceInfo
import com.hikvision.hikconnect.cameralist.base.adapter.model.LineDeviceInfo
import com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview.BaseExpandMultiItemAdapter
import com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview.manager.ExpandListViewViewHolderManager
import com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview.manager.ExpandListViewViewHolderManagerGroup
import com.hikvision.hikconnect.cameralist.base.page.BaseChannelListContract
import com.hikvision.hikconnect.cameralist.base.page.BaseChannelListExpandListViewFragment
import com.hikvision.hikconnect.cameralist.base.page.BaseChannelListFragment
import com.hikvision.hikconnect.cameralist.home.base.adapter.model.HomePhoneLineInfo
import com.hikvision.hikconnect.cameralist.home.line.adapter.manager.TitlePhoneLineExViewManager
import com.hikvision.hikconnect.cameralist.live.line.adapter.manager.LineCheckBoxChannelHolderManager
import com.hikvision.hikconnect.cameralist.live.line.adapter.manager.LineCheckBoxDeviceHolderManager
import com.hikvision.hikconnect.others.CameraListUtils
import com.hikvision.hikconnect.sdk.arouter.CameraListService
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.isNotNull
import com.elvoro.iVMS.entity.LocalDevice

class CollectionLineChannelListFragment : BaseChannelListExpandListViewFragment(), CollectionLineChannelListContract.View {

    /**
     * Receives the converted selection when the confirm button is tapped; it may be null, and then
     * the tap sends nothing.
     */
    var multiSelectListener: CameraListService.OnMultiSelectCompleteListener? = null

    /**
     * Built on first use with this fragment as its view; the presenter property below returns this
     * same instance, so base-class calls and calls here share one presenter.
     */
    private val mPresenter: CollectionLineChannelListPresenter by lazy { CollectionLineChannelListPresenter(this) }

    override val presenter: BaseChannelListContract.Presenter
        get() = mPresenter

    /**
     * Returns disableChecked, which keeps its initial false in this class.
     */
    override fun isAttachedToView(): Boolean {
        return disableChecked
    }

    override fun isCheckedCamerasLoaded(): Boolean {
        return enableCheck
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflates the layout that holds reset_tv and certain_tv, with no parent passed.
        return inflater.inflate(R.layout.camera_list_expand_list_live_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // getCachedView needs getView(), which is non-null only after onCreateView has returned,
        // so the buttons are wired here.
        super.onViewCreated(view, savedInstanceState)
        (getCachedView(R.id.reset_tv) as TextView).setOnClickListener(this)
        (getCachedView(R.id.certain_tv) as TextView).setOnClickListener(this)
    }

    /**
     * Creates the list adapter, seeded with the cameras from getSelectedCameras.
     */
    override fun showLoadingState(): BaseExpandMultiItemAdapter {
        return BaseFilterSelectLineChannelListAdapter(getSelectedCameras())
    }

    /**
     * Maps each row data class to the manager that draws it: channel rows get checkbox children,
     * LineDeviceInfo and HomePhoneLineInfo get title rows, and DeviceInfoEx and LocalDevice share
     * one checkbox device manager.
     */
    override fun initPresenter() {
        mAdapter.registerChildManager(ChannelDeviceInfo::class.java, LineCheckBoxChannelHolderManager(this))
        mAdapter.registerGroupManager(LineDeviceInfo::class.java, TitleExpandViewManager())
        mAdapter.registerGroupManager(HomePhoneLineInfo::class.java, TitlePhoneLineExViewManager())
        val list = ArrayList<ExpandListViewViewHolderManager>()
        // The cast requires getSelectedCameras to return an ArrayList; any other List type throws
        // ClassCastException here.
        list.add(LineCheckBoxDeviceHolderManager(this, getSelectedCameras() as ArrayList<ICameraInfo>))
        // getManagerIndex returns 0 for every item because list holds exactly one manager.
        mAdapter.registerGroupManagerGroup(DeviceInfoEx::class.java, object : ExpandListViewViewHolderManagerGroup(list) {
            override fun getManagerIndex(data: Any?): Int {
                return 0
            }
        })
        mAdapter.registerGroupManagerGroup(LocalDevice::class.java, object : ExpandListViewViewHolderManagerGroup(list) {
            override fun getManagerIndex(data: Any?): Int {
                return 0
            }
        })
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id){
            R.id.reset_tv -> clearCheckedCameras()
            // Nothing is sent when no listener is set.
            R.id.certain_tv -> multiSelectListener?.onMultiSelectComplete(CameraListUtils.toDeviceCameraPairs(getCameraList()))
        }
    }

    /**
     * Handles a tap on a device row: it either blocks the tap with a toast naming the cap, or sets
     * or clears all of the device's channels that are outside getSelectedCameras.
     */
    override fun onDeviceDelete(deviceInfo: IDeviceInfo) {
        // interceptAddChannel may already have checked some of the device's channels before it
        // returns true.
        if (mPresenter.interceptAddChannel(deviceInfo)) {
            showLoading()
            val maxNum = mPresenter.getMaxCameraCount()
            showToast(context!!.getString(R.string.channel_select_max, maxNum))
        } else {
            // The flag is true when none of the device's remaining channels passes
            // isCameraSelectable, and then the loop sets them all; if any channel passes, the loop
            // removes them all.
            mDeviceEnableMap[deviceInfo] = !mPresenter.isDeviceSupported(deviceInfo)
            val camerInfoList = mPresenter.getUnselectedCameras(deviceInfo)

            for (cameraInfo in camerInfoList) {
                if (mDeviceEnableMap[deviceInfo]!!) {
                    setSelectedCamera(cameraInfo)
                } else {
                    removeCheckedCamera(cameraInfo)
                }
            }
            // Redraws the list so the checkboxes show the changes.
            showNoData()
            LogUtil.printDebug(
                "BaseChannelListFragment",
                "onDeviceSelectClick deviceName : " + deviceInfo.alias + " deviceTempCheck : " + mDeviceEnableMap[deviceInfo]!!
            )
        }
    }

    /**
     * Runs the cap check first, then the offline shared-device guard, then the toggle.
     */
    override fun onCameraAction(deviceInfo: IDeviceInfo, cameraInfo: ICameraInfo) {
        //二级Item的关于多选框的点击的点击操作 即选择框
        if (mPresenter.interceptAddChannelChild(cameraInfo)) {
            showLoading()
            val maxNum = mPresenter.getMaxCameraCount()
            showToast(context!!.getString(R.string.channel_select_max, maxNum))
            return
        }

        // Channels of a shared device that is offline cannot be toggled; the dialog's button only
        // closes it.
        if (deviceInfo.isNotNull() && deviceInfo.isSharedDevice() && !deviceInfo.isDeviceOnline()) {
            AlertDialog.Builder(context)
                .setMessage(R.string.tmt_device_disable)
                .setPositiveButton(R.string.i_know) { dialog, which -> }
                .show()
            return
        }

        // A channel for which isCameraSelectable is false gets set; otherwise its check is
        // removed.
        if (!isCameraSelectable(cameraInfo)) {
            setSelectedCamera(cameraInfo)
        } else {
            removeCheckedCamera(cameraInfo)
        }
        //刷新ui
        showNoData()
    }

    /**
     * Cache of getCachedView results, keyed by view id; created on first use and emptied in
     * onDestroyView.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Returned by isCheckedCamerasLoaded and isAttachedToView; no code in this class changes them.
     */
    private var enableCheck = true
    private var disableChecked = false

    override fun getCachedView(observer: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A null entry counts as a miss, so an id that is not found in the layout is looked up
        // again on each call.
        var cache = viewCache!![observer]
        if (cache == null) {
            // Before onCreateView returns, or after the view is destroyed, there is no root, so
            // null is returned and nothing is cached.
            val rootView = getView() ?: return null
            cache = rootView.findViewById(observer)
            viewCache!!.put(observer, cache)
        }
        return cache
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Drops views from the destroyed hierarchy so that a recreated view gets no stale
        // references.
        clearViewCache()
    }

    companion object {
        /**
         * Only the preselected list goes into the arguments, and a null list is stored as is; the
         * two listeners are set as fields.
         */
        fun newInstance(
            defaultSelectCameraList: ArrayList<SimpleDeviceCameraPair>?,
            listener: BaseChannelListFragment.OnCheckCameraChangeListener,
            multiSelectListener: CameraListService.OnMultiSelectCompleteListener
        ): CollectionLineChannelListFragment {
            val selectChannelFragment = CollectionLineChannelListFragment()
            selectChannelFragment.multiSelectListener = multiSelectListener
            selectChannelFragment.checkCameraChangeListener = listener
            val arguments = Bundle()
            arguments.putParcelableArrayList(
                "com.hikvision.hikconnectEXTRA_CHANNEL_SELECT_CHANNELLIST",
                defaultSelectCameraList
            )
            selectChannelFragment.arguments = arguments
            return selectChannelFragment
        }
    }


}
