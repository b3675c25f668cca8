/*
 * Shows a device and channel list from which one camera is picked, and hands that pick back
 * through a single-select listener. newInstance packs the checked cameras and a title flag into
 * the arguments, and stores the two listeners on the instance. onViewCreated reads the flag to
 * show or hide the title bar. initPresenter maps each row model class to a view-holder manager on
 * mAdapter, and the lazily built presenter switches the base list's sections. onDeviceDelete and
 * onCameraAction either show a toast or turn the camera into a SimpleDeviceCameraPair for the
 * listener.
 */
package com.hikvision.hikconnect.cameralist.liveone.line.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.adapter.manager.TitleExpandViewManager
import com.hikvision.hikconnect.cameralist.base.adapter.model.ChannelDeviceInfo
import com.hikvision.hikconnect.cameralist.base.adapter.model.LineDeviceInfo
import com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview.BaseExpandMultiItemAdapter
import com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview.manager.ExpandListViewViewHolderManager
import com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview.manager.ExpandListViewViewHolderManagerGroup
import com.hikvision.hikconnect.cameralist.base.page.BaseChannelListExpandListViewFragment
import com.hikvision.hikconnect.cameralist.home.base.adapter.model.HomePhoneLineInfo
import com.hikvision.hikconnect.cameralist.home.line.adapter.manager.TitlePhoneLineExViewManager
import com.hikvision.hikconnect.cameralist.liveone.line.adapter.LiveOneSelectChannelListAdapter
import com.hikvision.hikconnect.cameralist.liveone.line.adapter.manager.LineSelectChannelHolderManager
import com.hikvision.hikconnect.cameralist.liveone.line.adapter.manager.LineSelectDeviceHolderManager
import com.hikvision.hikconnect.sdk.arouter.CameraListService
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.hikvision.hikconnect.sdk.widget.TitleBar
import com.elvoro.iVMS.entity.LocalDevice

class LiveOneLineChannelListFragment : BaseChannelListExpandListViewFragment(),
    LiveOneLineChannelListContract.View {
    /**
     * Both flags start false and are read back only by isAttachedToView and
     * isCheckedCamerasLoaded.
     */
    private var isSingleSelect = false
    private var isMultiSelect = false

    /**
     * Receives the chosen camera. It is set only by newInstance, so an instance built another way
     * reports nothing.
     */
    private var singleSelectCompleteListener: CameraListService.OnSingleSelectCompleteListener? = null

    private var backPressFragmentListener: CameraListService.OnBackPressFragmentListener? = null

    companion object {

        fun newInstance(
            checkedCameras: ArrayList<SimpleDeviceCameraPair>?, isShowTitle: Boolean,
            listener: CameraListService.OnSingleSelectCompleteListener,
            backPressFragmentListener: CameraListService.OnBackPressFragmentListener
        ):

            LiveOneLineChannelListFragment {

            val fragment = LiveOneLineChannelListFragment()
            fragment.singleSelectCompleteListener = listener
            fragment.backPressFragmentListener = backPressFragmentListener
            val bundle = Bundle()
            // Only the cameras and the title flag go into the bundle; the listeners stay on this
            // instance alone.
            bundle.putParcelableArrayList("com.hikvision.hikconnectEXTRA_CHANNEL_SELECT_CHANNELLIST", checkedCameras)
            bundle.putBoolean("isShowTitle", isShowTitle)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var isShowTitle = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Super still runs, but its returned view is dropped in favour of this layout.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.camera_list_expand_list_live_one_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments, or without the key, isShowTitle stays false and the title bar is
        // hidden.
        if (arguments != null) {
            isShowTitle = arguments!!.getBoolean("isShowTitle")
        }

        requireView().findViewById<TitleBar>(R.id.title_bar).visibility = if (isShowTitle) View.VISIBLE else View.GONE
        if (isShowTitle) {
            requireView().findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.kSelectChannel)
        }
        // The back button is added whether or not the bar is visible, and forwards to
        // backPressFragmentListener if one was given.
        requireView().findViewById<TitleBar>(R.id.title_bar).addBackButton(View.OnClickListener { backPressFragmentListener?.onBackPress() })
    }

    override fun initPresenter() {
        // 注册adapter的多样化
        mAdapter.registerGroupManager(LineDeviceInfo::class.java, TitleExpandViewManager() as ExpandListViewViewHolderManager)
        mAdapter.registerGroupManager(HomePhoneLineInfo::class.java, TitlePhoneLineExViewManager() as ExpandListViewViewHolderManager)
        //第二层
        mAdapter.registerChildManager(ChannelDeviceInfo::class.java, LineSelectChannelHolderManager(this))
        //第一层
        val deviceHolderManagerList = arrayListOf<ExpandListViewViewHolderManager>()
        deviceHolderManagerList.add(LineSelectDeviceHolderManager(this))
        // Both device classes share one single-entry list, and getManagerIndex always returns 0,
        // so every DeviceInfoEx or LocalDevice group row uses LineSelectDeviceHolderManager.
        mAdapter.registerGroupManagerGroup(
            DeviceInfoEx::class.java,
            object : ExpandListViewViewHolderManagerGroup(deviceHolderManagerList) {
                override fun getManagerIndex(`object`: Any?): Int {
                    return 0
                }
            })

        //第一层
        mAdapter.registerGroupManagerGroup(
            LocalDevice::class.java,
            object : ExpandListViewViewHolderManagerGroup(deviceHolderManagerList) {
                override fun getManagerIndex(`object`: Any?): Int {
                    return 0
                }
            })
    }

    /**
     * Built on first access, passing this fragment as its view.
     */
    override val presenter: LiveOneLineChannelListPresenter by lazy {
        LiveOneLineChannelListPresenter(this)
    }

    override fun showLoadingState(): BaseExpandMultiItemAdapter {
        return LiveOneSelectChannelListAdapter()
    }

    override fun onDeviceDelete(deviceInfo: IDeviceInfo) {
        // A device for which the presenter's isDeviceSupported returns true is refused with a
        // toast, and no pick is reported.
        if (presenter.isDeviceSupported(deviceInfo)) {
            showToast(R.string.channel_opened)
            return
        }
        if (deviceInfo.cameraList ==null)
        {
            showToast(R.string.kNetDvrErrorNoSupport)
            return
        }

        // Only the first camera of the list is used; with a session, its cameraName2 must parse as
        // a Long, since toLong throws otherwise.
        val iCameraInfo = (deviceInfo.cameraList[0] as ICameraInfo)
        val simpleDeviceCameraPair: SimpleDeviceCameraPair
        if (!deviceInfo.hasSession()) {
            simpleDeviceCameraPair = SimpleDeviceCameraPair(iCameraInfo.cameraName2, iCameraInfo.version)
        } else {
            simpleDeviceCameraPair =
                SimpleDeviceCameraPair(iCameraInfo.cameraName2.toLong(), iCameraInfo.version, iCameraInfo.type)
        }
        singleSelectCompleteListener?.onSingleSelectComplete(simpleDeviceCameraPair)
    }

    override fun onCameraAction(deviceInfo: IDeviceInfo, cameraInfo: ICameraInfo) {
        // A camera for which isCameraSelectable returns true gets the same toast and is not
        // reported.
        if (isCameraSelectable(cameraInfo)) {
            showToast(R.string.channel_opened)
            return
        }

        val simpleDeviceCameraPair: SimpleDeviceCameraPair
        // The pair is built as in onDeviceDelete: name and version without a session, or the name
        // as a Long plus version and type with one.
        if (!deviceInfo.hasSession()) {
            simpleDeviceCameraPair = SimpleDeviceCameraPair(cameraInfo.cameraName2, cameraInfo.version)
        } else {
            simpleDeviceCameraPair =
                SimpleDeviceCameraPair(cameraInfo.cameraName2.toLong(), cameraInfo.version, cameraInfo.type)
        }
        singleSelectCompleteListener?.onSingleSelectComplete(simpleDeviceCameraPair)
    }


    override fun isCheckedCamerasLoaded(): Boolean = isMultiSelect

    override fun isAttachedToView(): Boolean = isSingleSelect

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
