/*
 * Shows the pad home device list as a grid of cards, sized from the shared PadItemCardParamsCache
 * singleton. onCreate fills that cache from the longer screen side, and onViewCreated then reads
 * it for the spacing decoration and the list margins, so the cache must be filled before the view
 * is built. initPresenter registers one holder manager per list item class, and DeviceInfoEx and
 * LocalDevice items pick a holder by index from one shared list. Camera loading callbacks find the
 * device's adapter position and compare it with the visible range held by the stored layout
 * manager.
 */
package com.hikvision.hikconnect.cameralist.home.pad.page

import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.adapter.model.ChannelDeviceInfo
import com.hikvision.hikconnect.cameralist.base.adapter.model.LineDeviceInfo
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.ViewHolderManager
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.ViewHolderManagerGroup
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.manager.CameraListGridLayoutManager
import com.hikvision.hikconnect.cameralist.base.page.BaseChannelListContract
import com.hikvision.hikconnect.cameralist.base.page.BaseChannelListRecyclerViewFragment
import com.hikvision.hikconnect.cameralist.home.pad.adapter.itemdecoration.PadHomeCardSpaceItem
import com.hikvision.hikconnect.cameralist.home.pad.adapter.manager.PadAlarmHostDeviceHolderManager
import com.hikvision.hikconnect.cameralist.home.pad.adapter.manager.PadBaseChannelHolderManager
import com.hikvision.hikconnect.cameralist.home.pad.adapter.manager.PadBlankHolderManager
import com.hikvision.hikconnect.cameralist.home.pad.adapter.manager.PadCollectionHolderManager
import com.hikvision.hikconnect.cameralist.home.pad.adapter.manager.PadDoorbellDeviceHolderManager
import com.hikvision.hikconnect.cameralist.home.pad.adapter.manager.PadEntranceDeviceHolderManager
import com.hikvision.hikconnect.cameralist.home.pad.adapter.manager.PadMultiChannelDeviceViewManager
import com.hikvision.hikconnect.cameralist.home.pad.adapter.manager.PadEvbezaDeviceHolderManager
import com.hikvision.hikconnect.cameralist.home.pad.adapter.manager.PadSingleChannelDeviceHolderManager
import com.hikvision.hikconnect.cameralist.home.pad.adapter.manager.PadTitlePadHolderManager
import com.hikvision.hikconnect.cameralist.home.pad.adapter.manager.PadVisDeviceHolderManager
import com.hikvision.hikconnect.cameralist.home.pad.adapter.manager.PadW2sDeviceHolderManager
import com.hikvision.hikconnect.cameralist.home.pad.adapter.model.PadBlankModel
import com.hikvision.hikconnect.cameralist.home.pad.common.PadItemCardParamsCache
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshRecyclerView
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.Utils
import com.elvoro.iVMS.entity.Favorite
import com.elvoro.iVMS.entity.LocalDevice

/**
 * des: 首页 - 我的设备列表 -  pad
 */
class PadHomeChannelListFragment : BaseChannelListRecyclerViewFragment(), PadHomeChannelListContract.View {

    /**
     * The base list reads these flags through isCheckedCamerasLoaded (off) and isAttachedToView
     * (on: pull list, events and the login footer).
     */
    private var pullToRefreshEnabled: Boolean = false
    /**
     * Stays null until createLayoutManager runs, and checkDevicePosition does nothing while it is
     * null.
     */
    private var layoutManager: CameraListGridLayoutManager? = null
    private var loadMoreEnabled: Boolean = true
    /**
     * The presenter is built on first read of presenter, with this fragment as its view.
     */
    private val presenterLazy = lazy { PadHomeChannelListPresenter(this) }
    override val presenter: BaseChannelListContract.Presenter
        get() = presenterLazy.value

    override fun isCheckedCamerasLoaded(): Boolean {
        return pullToRefreshEnabled
    }

    override fun isAttachedToView(): Boolean {
        return loadMoreEnabled
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The longer side is always passed, so cards keep the same size in both orientations; for
        // example, width 2000 gives (2000 - 24 - 24 - 20 * 4) / 4 = 468 wide and 468 * 3 / 4 = 351
        // high.
        if (LocalInfo.getInstance().width > LocalInfo.getInstance().height) {
            PadItemCardParamsCache.getInstance().updateCardSize(LocalInfo.getInstance().width)
        } else {
            PadItemCardParamsCache.getInstance().updateCardSize(LocalInfo.getInstance().height)
        }
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val refreshableView = requireView().findViewById<PullToRefreshRecyclerView>(R.id.cameralist_rv).refreshableView
        // columnCount is always 4 once updateCardSize has run in onCreate, so the decoration and
        // the grid layout manager agree.
        refreshableView?.addItemDecoration(PadHomeCardSpaceItem(PadItemCardParamsCache.getInstance().columnCount))
        initListMargins()
    }

    /**
     * The margins use the same left and right paddings that updateCardSize subtracts from the
     * width, so four cards plus spacing fill the space between them.
     */
    private fun initListMargins() {
        val recyclerView = requireView().findViewById<PullToRefreshRecyclerView>(R.id.cameralist_rv)
        val marginLayoutParams = recyclerView.layoutParams as ViewGroup.MarginLayoutParams
        marginLayoutParams.leftMargin = PadItemCardParamsCache.getInstance().leftPadding
        marginLayoutParams.rightMargin = PadItemCardParamsCache.getInstance().rightPadding
        // Setting the layout params again makes the view lay itself out with the new margins.
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.cameralist_rv).layoutParams =
            marginLayoutParams
    }

    override fun onDeviceDelete(iDeviceInfo: IDeviceInfo) {
        // A deviceType2 of 0 only shows a toast; any other value opens live play for the device's
        // camera list, subject to checkThrottle.
        when(iDeviceInfo.deviceType2){
            0 -> {
                Utils.showLongToastRes(context, R.string.channel_not_link);
            }
            else ->{
                if (checkThrottle()) {
                    // Lists of more than four cameras also pass 4 as an extra argument, while
                    // shorter lists use the two-argument call; livePlayService must be non-null
                    // here.
                    if (iDeviceInfo.cameraList.size > 4) {
                        livePlayService!!.openLivePlayForCameras(activity, iDeviceInfo.cameraList, 4)
                    } else {
                        livePlayService!!.openLivePlayForCameras(activity, iDeviceInfo.cameraList)
                    }
                }
            }
        }
    }

    /**
     * The column count comes from the cache, and the created manager is kept so visible positions
     * can be queried later.
     */
    override fun createLayoutManager(): RecyclerView.LayoutManager {
        layoutManager = CameraListGridLayoutManager(
            context,
            PadItemCardParamsCache.getInstance().columnCount
        )
        return layoutManager!!
    }

    /**
     * Each item class gets its own holder manager, and context!! needs the fragment to be attached
     * when this runs.
     */
    override fun initPresenter() {
        mAdapter.register(
            ChannelDeviceInfo::class.java,
            PadBaseChannelHolderManager(context!!, this)
        )

        mAdapter.register(PadBlankModel::class.java, PadBlankHolderManager())
        mAdapter.register(
            Favorite::class.java,
            PadCollectionHolderManager(context!!, this)
        )
        mAdapter.register(LineDeviceInfo::class.java, PadTitlePadHolderManager())

        // List order is the index contract: 0 single, 1 multi, 2 Evbeza, 3 alarm host, 4
        // doorbell, 5 VIS, 6 entrance, 7 W2S. Both groups below share this list, so reordering
        // changes which holder each device gets.
        val padDeviceHolderMangerGroups =
            mutableListOf<ViewHolderManager>(
                PadSingleChannelDeviceHolderManager(
                    context!!,
                    this
                ),
                PadMultiChannelDeviceViewManager(context!!,this),
                PadEvbezaDeviceHolderManager(
                    context!!,
                    this
                ),
                PadAlarmHostDeviceHolderManager(
                    context!!,
                    this
                ),
                PadDoorbellDeviceHolderManager(
                    context!!,
                    this
                ),
                PadVisDeviceHolderManager(context!!, this),
                PadEntranceDeviceHolderManager(context!!, this),
                PadW2sDeviceHolderManager(context!!, this)

            )
        mAdapter.registerManagerGroup(
            DeviceInfoEx::class.java,
            object : ViewHolderManagerGroup(padDeviceHolderMangerGroups) {
                // Checks run in order, and the first match wins, so an EVBEZA model returns 2
                // before any group check is tried.
                override fun getManagerIndex(data: Any): Int {
                    val deviceInfoEx = data as DeviceInfoEx
                    if (deviceInfoEx.deviceModel == DeviceModel.EVBEZA) {
                        return 2
                    }
                    if (DeviceModelGroup.ALARM_HOST.isBelong(deviceInfoEx.deviceModel)) {
                        return 3
                    }
                    if (DeviceModelGroup.HIK_DOORBELL.isBelong(deviceInfoEx.deviceModel)) {
                        return 4
                    }
                    if (deviceInfoEx.deviceModel == DeviceModel.VIS) {
                        return 5
                    }
                    if (DeviceModelGroup.ENTRANCE_DOOR.isBelong(deviceInfoEx.deviceModel)) {
                        return 6
                    }
                    if (deviceInfoEx.deviceModel == DeviceModel.W2S) {
                        return 7
                    }
                    // Devices that match no model check fall back to the shared single/multi
                    // holders; protocolVersion 1 with deviceType2 0 or 1 gives 0, while
                    // protocolVersion 2 or deviceType2 2 gives 1.
                    return if (deviceInfoEx.protocolVersion != 1 || deviceInfoEx.deviceType2 > 1) 1 else 0
                }
            })

        // Local devices use the same shared list but only ever index 0 or 1.
        mAdapter.registerManagerGroup(LocalDevice::class.java, object : ViewHolderManagerGroup(padDeviceHolderMangerGroups) {
            override fun getManagerIndex(item: Any): Int {
                // Exactly one enabled channel picks the single-channel holder, and any other
                // count, including 0, picks the multi-channel holder.
                return if ((item as LocalDevice).enabledChannelCount == 1) {
                    0
                } else {
                    1
                }
            }
        })
    }

    override fun onLoadCameraStart(deviceSerial: String) {
        // The base class handles the event first, and then the loading indicator is shown only for
        // an on-screen device.
        super.onLoadCameraStart(deviceSerial)
        checkDevicePosition(deviceSerial)
    }

    override fun onLoadCamera(deviceSerial: String, list: List<CameraInfoExt>) {
        // The base class stores the loaded cameras first, and then the same position check as for
        // load start is repeated.
        super.onLoadCamera(deviceSerial, list)
        checkDevicePosition(deviceSerial)
    }

    // 设备条目位于可见区域内时才处理
    private fun checkDevicePosition(deviceSerial: String) {
        // Both values are null only when no layout manager has been created, and in that case the
        // position is not acted on.
        var first = layoutManager?.findFirstVisibleItemPosition()
        var last = layoutManager?.findLastVisibleItemPosition()
        val position = mAdapter.getIndexByDeviceSerial(deviceSerial)
        if (first != null && last != null) {
            // A device scrolled above the first visible item returns early without showing
            // anything.
            if (first > position) {
                return
            }
            // The comparison is strict, so with first 2 and last 9, position 5 shows loading but
            // position 9 does not.
            if (last > position) {
                showLoading();
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
