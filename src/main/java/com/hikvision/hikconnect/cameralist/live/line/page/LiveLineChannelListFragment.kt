/*
 * Shows an expandable list of phone lines, devices and channels, with a check box for each
 * channel. The user can pick up to the presenter's limit of 256 channels, and the picks are handed
 * to a listener supplied by the caller. newInstance puts the pre-checked channel list and a title
 * flag in the arguments and stores two listeners in fields; onViewCreated reads the flag, wires
 * the reset, confirm and back controls, and sets the title. Device and channel taps consult the
 * presenter, change the base class's checked set and end in showNoData, which redraws the title
 * count.
 */
package com.hikvision.hikconnect.cameralist.live.line.page

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.adapter.manager.TitleExpandViewManager
import com.hikvision.hikconnect.cameralist.base.adapter.model.ChannelDeviceInfo
import com.hikvision.hikconnect.cameralist.base.adapter.model.LineDeviceInfo
import com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview.BaseExpandMultiItemAdapter
import com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview.manager.ExpandListViewViewHolderManager
import com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview.manager.ExpandListViewViewHolderManagerGroup
import com.hikvision.hikconnect.cameralist.base.page.BaseChannelListContract
import com.hikvision.hikconnect.cameralist.base.page.BaseChannelListExpandListViewFragment
import com.hikvision.hikconnect.cameralist.home.base.adapter.model.HomePhoneLineInfo
import com.hikvision.hikconnect.cameralist.home.line.adapter.manager.TitlePhoneLineExViewManager
import com.hikvision.hikconnect.cameralist.live.line.adapter.LineCheckBoxChannelListAdapter
import com.hikvision.hikconnect.cameralist.live.line.adapter.manager.LineCheckBoxChannelHolderManager
import com.hikvision.hikconnect.cameralist.live.line.adapter.manager.LineCheckBoxDeviceHolderManager
import com.hikvision.hikconnect.others.CameraListUtils
import com.hikvision.hikconnect.sdk.arouter.CameraListService
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.hikvision.hikconnect.sdk.util.isNotNull
import com.hikvision.hikconnect.sdk.widget.TitleBar
import com.elvoro.iVMS.entity.LocalDevice
import com.ys.yslog.YsLog

class LiveLineChannelListFragment : BaseChannelListExpandListViewFragment(),
    LiveLineChannelListContract.View {
    /**
     * Both listeners are set only by newInstance and are not kept in the arguments; while either
     * is null, the back or confirm action skips its callback.
     */
    private var backPressListener: CameraListService.OnBackPressFragmentListener? = null
    private var multiSelectListener: CameraListService.OnMultiSelectCompleteListener? = null

    /**
     * Read from the arguments in onViewCreated; newInstance always stores true, and the flag stays
     * false when there are no arguments.
     */
    private var isShowTitle = false

    /**
     * Built on first access with this fragment as its view, so the fixed limit of 256 comes from
     * this presenter.
     */
    override val presenter: LiveLineChannelListPresenter
            by lazy { LiveLineChannelListPresenter(this) }

    companion object {

        /**
         * The channel list, which may be null, goes into the arguments bundle together with the
         * title flag, while the two listeners are assigned directly to fields.
         */
        fun newInstance(
            checkChannelList: java.util.ArrayList<SimpleDeviceCameraPair>?,
            listener: CameraListService.OnMultiSelectCompleteListener,
            backListener: CameraListService.OnBackPressFragmentListener
        ): LiveLineChannelListFragment {

            val liveLineChannelListFragment = LiveLineChannelListFragment()
            liveLineChannelListFragment.multiSelectListener = listener
            liveLineChannelListFragment.backPressListener = backListener

            val bundle = Bundle()
            bundle.putParcelableArrayList("com.hikvision.hikconnectEXTRA_CHANNEL_SELECT_CHANNELLIST", checkChannelList)
            bundle.putBoolean("isShowTitle", true)
            liveLineChannelListFragment.arguments = bundle
            return liveLineChannelListFragment
        }

    }

    /**
     * Both queries answer false for this screen, whatever its state.
     */
    override fun isCheckedCamerasLoaded(): Boolean = false

    override fun isAttachedToView(): Boolean = false


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The view from the super call is discarded; this layout must contain reset_tv, certain_tv
        // and title_bar, because onViewCreated looks them up with requireView.
        return inflater.inflate(R.layout.camera_list_expand_list_live_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            isShowTitle = arguments!!.getBoolean("isShowTitle")
        }

        requireView().findViewById<TextView>(R.id.reset_tv)
                .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.certain_tv)
                .setOnClickListener(this)
        requireView().findViewById<TitleBar>(R.id.title_bar).visibility = if (isShowTitle) View.VISIBLE else View.GONE
        requireView().findViewById<TitleBar>(R.id.title_bar).setBackClickListener(View.OnClickListener {
            if (backPressListener != null) {
                backPressListener!!.onBackPress()
            }
        })
        // Runs once the view exists so the title reflects the checked count from the start.
        showNotLoginState()
    }

    /**
     * Only touches the title while the bar is visible, so when isShowTitle is false this does
     * nothing. With three checked cameras the title is the selected string followed by "(3)"; with
     * none it uses select_option.
     */
    private fun showNotLoginState() {
        //显示已选标题
        if (requireView().findViewById<TitleBar>(R.id.title_bar).visibility == View.VISIBLE) {
            if (!getCameraList().isEmpty()) {
                requireView().findViewById<TitleBar>(R.id.title_bar)
                    .setTitle(resources.getString(R.string.selected) + "(" + getCameraList().size + ")")
            } else {
                requireView().findViewById<TitleBar>(R.id.title_bar)
                    .setTitleRes(R.string.select_option)
            }
        }
    }

    /**
     * @return 返回适配器
     */
    override fun showLoadingState(): BaseExpandMultiItemAdapter {
        // Supplies the adapter for this list, which is a LineCheckBoxChannelListAdapter.
        return LineCheckBoxChannelListAdapter()
    }

    /**
     * Maps each item class to the manager that renders it: channels as children, and phone lines,
     * line devices and both device classes as groups.
     */
    override fun initPresenter() {
        // channel
        mAdapter.registerChildManager(
            ChannelDeviceInfo::class.java,
            LineCheckBoxChannelHolderManager(this)
        )
        mAdapter.registerGroupManager(HomePhoneLineInfo::class.java, TitlePhoneLineExViewManager())

        mAdapter.registerGroupManager(LineDeviceInfo::class.java, TitleExpandViewManager())

        val lineCheckBoxDeviceHolderManager = LineCheckBoxDeviceHolderManager(this, null)
        val lineCheckBoxDeviceHolderManagerList = arrayListOf<ExpandListViewViewHolderManager>()
        lineCheckBoxDeviceHolderManagerList.add(lineCheckBoxDeviceHolderManager)
        // Both groups wrap the same one-element list, and getManagerIndex always returns 0.
        // DeviceInfoEx and LocalDevice rows are therefore both drawn by the single
        // LineCheckBoxDeviceHolderManager.
        object : ExpandListViewViewHolderManagerGroup(lineCheckBoxDeviceHolderManagerList) {
            override fun getManagerIndex(t: Any?): Int {
                return 0
            }
        }.also { mAdapter.registerGroupManagerGroup(DeviceInfoEx::class.java, it) }
        object : ExpandListViewViewHolderManagerGroup(lineCheckBoxDeviceHolderManagerList) {
            override fun getManagerIndex(t: Any?): Int {
                return 0
            }
        }.also { mAdapter.registerGroupManagerGroup(LocalDevice::class.java, it) }
    }

    /**
     * Handles a tap on a whole device. If interceptAddChannel is true, the max-count toast is
     * shown and no selection changes. Otherwise the device's entry in mDeviceEnableMap becomes the
     * negation of isDeviceSupported. Every camera of the device then goes to setSelectedCamera
     * when that entry is true, or to removeCheckedCamera when it is false.
     */
    override fun onDeviceDelete(device: IDeviceInfo) {
        if (presenter.interceptAddChannel(device)) {
            showToast(
                context!!.getString(
                    R.string.channel_select_max, presenter.getMaxCameraCount()
                )
            )
            showLoading()
            return
        } else {
            mDeviceEnableMap[device] = !presenter.isDeviceSupported(device)
            val cameraInfos = device.getCameraList()
            for (cameraInfo in cameraInfos) {
                if (mDeviceEnableMap[device]!!) {
                    setSelectedCamera(cameraInfo)
                } else {
                    removeCheckedCamera(cameraInfo)
                }
            }
        }
        // Redraws the title so its count matches the new selection.
        showNoData()
    }

    override fun onCameraAction(device: IDeviceInfo, camera: ICameraInfo) {
        // The limit applies only when isCameraSelectable is false, which is the branch that calls
        // setSelectedCamera. With 256 cameras listed, a further add is refused, but a removal
        // still goes through.
        if (!isCameraSelectable(camera) && getCameraList().size >= presenter.getMaxCameraCount()) {
            showToast(getString(R.string.channel_select_max, presenter.getMaxCameraCount()))
            showLoading()
            return
        } else if (device.isNotNull() && device.isSharedDevice() && !device.isDeviceOnline) {
            // 设备已禁用，弹框提示
            AlertDialog.Builder(context)
                .setMessage(R.string.tmt_device_disable)
                .setPositiveButton(R.string.i_know) { _, _ -> }
                .show()
            // A shared device that is offline gets only a notice dialog, and its camera's state is
            // left unchanged.
            return
        }
        // Toggles the camera: setSelectedCamera when isCameraSelectable is false, and
        // removeCheckedCamera otherwise.
        if (!isCameraSelectable(camera)) {
            setSelectedCamera(camera)
        } else {
            removeCheckedCamera(camera)
        }
        showNoData()
    }

    /**
     * Each selection change in this fragment ends here, so the title follows whatever the base
     * class refreshed.
     */
    override fun showNoData() {
        super.showNoData()
        showNotLoginState()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.reset_tv -> {
                YsLog.log(AppBtnEvent(110038))
                // Reset logs its event and clears every check; the title is not redrawn in this
                // branch.
                clearCheckedCameras()
            }
            R.id.certain_tv -> {
                YsLog.log(AppBtnEvent(110039))
                // An empty selection only shows a toast, and the listener is not called.
                if (getCameraList().isEmpty()) {
                    showToast(R.string.channel_not_selected)
                    return
                }
                if (multiSelectListener != null) {
                    // The checked cameras are converted to device-camera pairs before being passed
                    // to the listener.
                    multiSelectListener!!.onMultiSelectComplete(
                        CameraListUtils.toDeviceCameraPairs(
                            getCameraList()
                        )
                    );
                }
            }
        }
    }
}
