/*
 * A search screen that filters devices, their cameras and saved favorites by a typed keyword and
 * opens the item the user taps. Each text change runs performSearch, which refills the presenter's
 * searchDevices and favorites lists and then calls setSearching through presenter.view to show the
 * list, the empty layout or the hint. The adapter maps each model class to a holder manager and
 * reads its rows from presenter.getDataSource(), so showLoading only has to hand it that source
 * again after a search. Taps come back through the ISearchLineItemListener callbacks, which route
 * by device model to sharing, details, playback or live view, and usually finish the activity
 * afterwards.
 */
package com.hikvision.hikconnect.cameralist.search.line.page

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.adapter.manager.TitleRecyclerViewManager
import com.hikvision.hikconnect.cameralist.base.adapter.model.ChannelDeviceInfo
import com.hikvision.hikconnect.cameralist.base.adapter.model.LineDeviceInfo
import com.hikvision.hikconnect.cameralist.base.datasource.ISearchLineItemListener
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.BaseMultiItemAdapter
import com.hikvision.hikconnect.cameralist.base.page.BaseChannelListContract
import com.hikvision.hikconnect.cameralist.base.page.BaseChannelListFragment
import com.hikvision.hikconnect.cameralist.home.base.adapter.model.HomePhoneLineInfo
import com.hikvision.hikconnect.cameralist.search.line.adapter.manager.SearchChannelHolderManager
import com.hikvision.hikconnect.cameralist.search.line.adapter.manager.SearchCollectionHolderManager
import com.hikvision.hikconnect.cameralist.search.line.adapter.manager.SearchDeviceHolderManager
import com.hikvision.hikconnect.cameralist.search.line.adapter.manager.SearchLineViewHolderManager
import com.hikvision.hikconnect.cameralist.search.line.model.SearchDeviceInfo
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase
import com.hikvision.hikconnect.others.CameraListUtils
import com.hikvision.hikconnect.sdk.arouter.LivePlayService
import com.hikvision.hikconnect.sdk.arouter.PlaybackService
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup
import com.hikvision.hikconnect.sdk.util.DateTimeUtil
import com.hikvision.hikconnect.sdk.util.isNotNull
import com.hikvision.hikconnect.sdk.widget.NoEmojiEdtiText
import com.elvoro.iVMS.entity.Favorite
import com.elvoro.iVMS.entity.LocalDevice
import com.elvoro.iVMS.manager.favorite.FavoriteManager
import kotlinx.android.synthetic.main.camera_list_search_fragment.*
import java.util.Calendar

class SearchLineChannelListFragment : BaseChannelListFragment(), ISearchLineItemListener, SearchLineChannelListContract.View {

    //适配器
    private var adapter: BaseMultiItemAdapter? = null
    //Presenter
    override val presenter: SearchLineChannelListPresenter by lazy { SearchLineChannelListPresenter(this) }


    /**
     * 是否在搜索模式
     */
    private var searchMode: Boolean = false

    /**
     * 是否已经加载过数据
     */
    private var loaded: Boolean = false

    /**
     * The inflated layout supplies the synthetic views that the rest of the class uses: search_et,
     * cameralist_rv, cancel_tv, search_hint_layout and filter_empty_layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.camera_list_search_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // livePlayService must be set here because both click handlers dereference it with !! on
        // their live view paths.
        livePlayService = ARouter.getInstance().navigation(LivePlayService::class.java)

        // Any change of scroll state hides the keyboard, so it does not cover results while the
        // user browses them.
        cameralist_rv.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                hideKeyboard(search_et)
            }
        })

        //设置输入框监听
        search_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // A full search runs on every edit, and emptying the field returns the screen to the
            // hint layout inside performSearch.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                performSearch()
            }
        })

        // Cancel closes the hosting activity instead of clearing the field.
        cancel_tv.setOnClickListener {
            activity?.finish()
        }

        // Input is capped at 32 characters, which also bounds the keyword that performSearch
        // normalizes and compares.
        search_et.filters = arrayOf(InputFilter.LengthFilter(32))
        //显示提示布局
        search_hint_layout.visibility = View.VISIBLE
        //设置布局管理器
        cameralist_rv.layoutManager = LinearLayoutManager(context)
        search_et.postDelayed({
            // The null check covers the view being destroyed before the 500 ms delayed focus
            // request runs.
            if (search_et != null) {
                search_et.requestFocus()
                val inputManager = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.showSoftInput(search_et, 0)
            }
        }, 500L)
        initViews()
    }

    /**
     * Every model class is registered before the adapter is attached. DeviceInfoEx and LocalDevice
     * each get their own SearchDeviceHolderManager instance. The data source is set last, so the
     * first rows are whatever the presenter holds at that moment.
     */
    override fun initViews() {
        adapter = BaseMultiItemAdapter()

        //注册添加局放线路
        adapter!!.register(HomePhoneLineInfo::class.java, SearchLineViewHolderManager())
        //注册分组标签
        adapter!!.register(LineDeviceInfo::class.java, TitleRecyclerViewManager())
        //注册收藏
        adapter!!.register(Favorite::class.java, SearchCollectionHolderManager(context!!, this))
        //注册通道
        adapter!!.register(ChannelDeviceInfo::class.java, SearchChannelHolderManager(context!!, this))
        //注册设备
        adapter!!.register(DeviceInfoEx::class.java, SearchDeviceHolderManager(context!!, this))
        //注册本地设备
        adapter!!.register(LocalDevice::class.java, SearchDeviceHolderManager(context!!, this))

        //设置适配器
        cameralist_rv.adapter = adapter
        //设置数据源
        adapter!!.setDataSource(presenter.getDataSource())
    }

    /**
     * Checkbox changes have no effect on this screen.
     */
    override fun onCheckChanged(position: Int, checked: Boolean) {

    }

    /**
     * Branch order matters. EVBEZA is checked before the model groups. Alarm hosts open details
     * without closing the screen. Cloud hosts open playback from the start of today and also keep
     * the screen open.
     */
    override fun onDeviceSearchClick(deviceInfo: IDeviceInfo) {
        if (deviceInfo.deviceModel == DeviceModel.EVBEZA) {
            onDeviceShare(deviceInfo)
            activity?.finish()
            return
        }
        if (DeviceModelGroup.ALARM_HOST.isBelong(deviceInfo.deviceModel)) {
            // Alarm hosts whose isUpgradable is false are ignored silently, and entrance doors
            // below follow the same rule.
            if (!deviceInfo.isUpgradable) return
            onDeviceDetail(deviceInfo)
            return
        }
        if (DeviceModelGroup.ENTRANCE_DOOR.isBelong(deviceInfo.deviceModel)) {
            if (!deviceInfo.isUpgradable) return
            onDevicePlay(deviceInfo)
            activity?.finish()
        } else if (DeviceModel.CLOUD_HOST == deviceInfo.deviceModel) {
            // Only this branch checks for an attached activity along with checkThrottle, and it
            // passes every camera of the device to the playback list.
            if (checkThrottle() && activity != null) {                    //回放
                ARouter.getInstance().navigation(PlaybackService::class.java).startPlaybackList(
                    activity!!, DateTimeUtil.beginDateCalendar(Calendar.getInstance().time).timeInMillis,
                    deviceInfo.cameraList
                )
            }
        } else {
            if (deviceInfo.isUpgradable) {
                // A deviceType2 of 0 goes to onDeviceLongClick. Any other value opens live view,
                // but only when the throttle allows it.
                when (deviceInfo.deviceType2) {
                    0            -> {
                        onDeviceLongClick(deviceInfo)
                        activity?.finish()
                    }
                    else        -> {
                        if (checkThrottle()) {
                            // Doorbells and VIS open a windowed live view keyed by serial. All
                            // other devices open live view for their whole cameraList.
                            if (DeviceModelGroup.DOORBELL.isBelong(deviceInfo.deviceModel) || DeviceModel.VIS == deviceInfo.deviceModel) {
                                ARouter.getInstance().navigation(LivePlayService::class.java).openLivePlayWithWindow(context!!, deviceInfo.deviceSerial)
                                activity?.finish()
                            } else {
                                livePlayService!!.openLivePlayForCameras(activity, deviceInfo.cameraList)
                                activity?.finish()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onFavoriteSearchClick(favorite: Favorite) {
        // The base class's onFavoriteAdded handles the chosen favorite, and then the search screen
        // closes.
        this@SearchLineChannelListFragment.onFavoriteAdded(favorite)
        activity?.finish()
    }

    override fun onCameraSearchClick(deviceInfo: IDeviceInfo, cameraInfo: ICameraInfo) {
        if (!checkThrottle()) return
        // An offline shared device shows the notice and stops before any model is checked, so
        // neither playback nor live view starts.
        if (deviceInfo.isNotNull() && deviceInfo.isSharedDevice && !deviceInfo
                .isDeviceOnline
        ) {
            AlertDialog.Builder(context)
                    .setMessage(R.string.tmt_device_disable)
                    .setPositiveButton(
                            R.string.i_know
                    ) { dialog, which -> }.show()
            return
        }
        // A cloud host camera opens the playback list with this single camera. It does not finish
        // the activity.
        if (DeviceModel.CLOUD_HOST == deviceInfo.deviceModel) {
            if (activity != null) {                    //回放
                ARouter.getInstance().navigation(PlaybackService::class.java).startPlaybackList(
                    activity!!, DateTimeUtil.beginDateCalendar(Calendar.getInstance().time).timeInMillis,
                    arrayListOf(cameraInfo)
                )
            }
        } else if (cameraInfo.isOnline) {
            // A camera that is offline on a device other than a cloud host falls through, and
            // nothing happens.
            if (DeviceModelGroup.DOORBELL.isBelong(deviceInfo.deviceModel) || DeviceModel.VIS == deviceInfo.deviceModel) {
                ARouter.getInstance().navigation(LivePlayService::class.java).openLivePlayWithWindow(context!!, deviceInfo.deviceSerial)
                activity?.finish()
            } else {
                livePlayService!!.openLivePlayForCamera(activity, cameraInfo)
                activity?.finish()
            }

        }
    }

    /**
     * This screen provides neither a separate camera list container nor a pull-to-refresh view.
     */
    override fun getCameraListLayout(): ViewGroup? {
        return null
    }

    override fun getPullToRefresh(): PullToRefreshBase<*>? {
        return null
    }

    /**
     * The add action shows the same notice that offline shared devices show.
     */
    override fun onAddClick() {
        AlertDialog.Builder(context)
                .setMessage(R.string.tmt_device_disable)
                .setPositiveButton(
                        R.string.i_know
                ) { dialog, which -> }.show()
    }

    /**
     * Either outcome hides the hint. True shows the list and reloads it from presenter.getDataSource(),
     * while false shows the empty layout instead.
     */
    override fun setSearching(isSearching: Boolean) {
        //隐藏提示布局
        search_hint_layout.visibility = View.GONE
        if (isSearching) {
            //隐藏empty布局
            filter_empty_layout.visibility = View.GONE
            //显示列表
            cameralist_rv.visibility = View.VISIBLE
            showLoading()
        } else {
            //显示empty布局
            filter_empty_layout.visibility = View.VISIBLE
            //隐藏列表
            cameralist_rv?.visibility = View.GONE
        }
    }

    /**
     * Instead of showing a spinner, this rebinds the adapter to the presenter's source. Before
     * initViews the adapter is null and nothing happens.
     */
    override fun showLoading() {
        adapter?.setDataSource(presenter.getDataSource())
    }

    override fun hideLoginButton(loginLin: View?) {

    }

    /**
     * The searchMode flag is reported as the attached state.
     */
    override fun isAttachedToView(): Boolean {
        return searchMode
    }

    /**
     * The loaded flag is reported as whether the checked cameras are loaded.
     */
    override fun isCheckedCamerasLoaded(): Boolean {
        return loaded
    }

    override fun showLoginButton(loginLin: View?) {
    }

    override fun initPresenter() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun hideKeyboard(editText: View) {
        val inputManager = context?.getSystemService(
                Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown as forced. The keyboard opened in
        // onViewCreated used flag 0, so scrolling closes it.
        inputManager.hideSoftInputFromWindow(
                editText.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
        )
    }

    private fun performSearch() {
        val keyword = search_et.text.toString()
        // An empty field resets to the hint layout and leaves the previous result lists as they
        // are.
        if (keyword.isEmpty()) {
            cameralist_rv?.visibility = View.GONE
            filter_empty_layout.visibility = View.GONE
            search_hint_layout.visibility = View.VISIBLE
            return
        }
        // Both result lists are cleared first, so one search's matches never add to the previous
        // search's matches.
        presenter.searchDevices.clear()
        presenter.favorites.clear()
        val filterWord = presenter.normalizeKeyword(keyword)
        // If normalization leaves nothing, or there are no devices, the code skips to
        // setSearching(false). Favorites are searched only when at least one device exists.
        if (filterWord.isNotEmpty()) {
            val list = CameraListUtils.getDeviceList()
            if (list.isNotEmpty()) {
                // A favorite matches when its normalized name contains the normalized keyword as a
                // substring.
                for (fav in FavoriteManager.getInstance().favorites.filter { presenter.normalizeKeyword(it.name).contains(filterWord) }) {
                    presenter.favorites.add(fav)
                }

                // Each device is added at most once: by a matching camera first, then by alias,
                // then by serial, and each continue skips the later checks. For example, "door"
                // matching a camera named "Front Door" adds the device with only that camera,
                // while a match on alias alone adds it with an empty camera list.
                for (device in list) {
                    val filteredList = mutableListOf<ICameraInfo>()
                    for (camera in device.cameraList.filter { presenter.normalizeKeyword(it.cameraName).contains(filterWord) }) {
                        filteredList.add(camera)
                    }
                    if (filteredList.isNotEmpty()) {
                        presenter.searchDevices.add(SearchDeviceInfo(device, filteredList))
                        continue
                    }
                    if (presenter.normalizeKeyword(device.alias).contains(filterWord)) {
                        presenter.searchDevices.add(SearchDeviceInfo(device, filteredList))
                        continue
                    }
                    // A serial matches only when the keyword is exactly 9 characters long and
                    // equals the whole lowercased serial, so a partial serial never matches.
                    if (filterWord.length == 9 && device.deviceSerial.toLowerCase() == filterWord) {
                        presenter.searchDevices.add(SearchDeviceInfo(device, filteredList))
                        continue
                    }
                }
                // A match in either list is enough to show results through presenter.view.
                if (presenter.searchDevices.isNotEmpty() || presenter.favorites.isNotEmpty()) {
                    presenter.view.setSearching(true)
                    return
                }
            }
        }
        // This is reached when the normalized keyword is empty, the device list is empty, or
        // nothing matched, and it shows the empty layout.
        presenter.view.setSearching(false)
    }
}
