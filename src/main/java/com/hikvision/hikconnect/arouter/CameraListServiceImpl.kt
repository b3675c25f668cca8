/*
 * Implements the CameraListService provider for ARouter: it hands out the channel-list fragments
 * for home, live multi-select, live single-select and playback selection, and drives a dialog that
 * saves a list of ICameraInfo as a named favorite or adds it to an existing one. The dialog path
 * runs showCameraList, which validates the name and then calls createFavorite, or opens a
 * LiveFavoriteWindow whose callback calls addChannelsToFavorite; both helpers go through the
 * FavoriteManager singleton, the only shared state. setSearchKeyword separately parses a share
 * request from a string and routes to the share list screen.
 */
package com.hikvision.hikconnect.arouter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.home.HomeChannelListFragment
import com.hikvision.hikconnect.cameralist.live.line.page.LiveLineChannelListFragment
import com.hikvision.hikconnect.cameralist.liveone.line.page.LiveOneLineChannelListFragment
import com.hikvision.hikconnect.cameralist.playback.line.page.PlaybackLineChannelListFragment
import com.hikvision.hikconnect.others.CameraListUtils
import com.hikvision.hikconnect.others.LiveFavoriteWindow
import com.hikvision.hikconnect.sdk.arouter.CameraListService
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.hikvision.hikconnect.sdk.pre.model.qrcode.QRRequestDeviceShare
import com.hikvision.hikconnect.sdk.util.JsonUtils
import com.hikvision.hikconnect.sdk.util.Utils
import com.elvoro.iVMS.entity.Favorite
import com.elvoro.iVMS.entity.FavoriteItem
import com.elvoro.iVMS.manager.favorite.FavoriteManager
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager
import com.elvoro.iVMS.ui.component.CustomDialog
import com.ys.yslog.YsLog

import java.util.ArrayList
import java.util.Calendar

@Route(path = "/cameralist/service")
class CameraListServiceImpl : CameraListService {

    override fun getFragmentTag(): String {
        return CameraListUtils.getSurveyUrl()
    }

    override fun isMultiSelectMode(): Boolean {

        return CameraListUtils.isSpecialArea()
    }

    /**
     * A new HomeChannelListFragment is created on each call and never reused.
     */
    override fun newCameraListFragment(): Fragment {
        return HomeChannelListFragment()
    }

    override fun newMultiSelectFragment(
        list: ArrayList<SimpleDeviceCameraPair>,
        listener: CameraListService.OnMultiSelectCompleteListener,
        backPressListener: CameraListService.OnBackPressFragmentListener
    ): Fragment {
        return LiveLineChannelListFragment.newInstance(list, listener, backPressListener)


    }

    override fun newSingleSelectFragment(
        list: ArrayList<SimpleDeviceCameraPair>,
        videoLevelIsAuto: Boolean,
        listener: CameraListService.OnSingleSelectCompleteListener,
        backPressListener: CameraListService.OnBackPressFragmentListener
    ): Fragment {
        return LiveOneLineChannelListFragment.newInstance(
            list,
            videoLevelIsAuto,
            listener,
            backPressListener
        )
    }

    override fun newPlaybackSelectFragment(
        calendar: Calendar,
        list: ArrayList<SimpleDeviceCameraPair>,
        listener: CameraListService.OnPlaybackSelectCompleteListener
    ): Fragment {
        // Only the calendar, list and listener come from the caller; the third and fourth
        // arguments are fixed to false and null.
        return PlaybackLineChannelListFragment.newInstance(calendar, list, false, null, listener)

    }


    override fun setSearchKeyword(query: String) {
        // The first 16 characters are dropped and the rest is parsed as JSON; a query shorter than
        // 16 characters makes substring throw StringIndexOutOfBoundsException.
        val extra =
            JsonUtils.fromJson4(query.substring(16),
                QRRequestDeviceShare::class.java)

        // Navigation happens only when parsing produced an object; otherwise the call does
        // nothing.
        extra?.let {
            ARouter.getInstance()
                .build("/share/RequestShareDeviceListActivity")
                .withParcelable("com.hikvision.hikconnectEXTRA_REQUEST_SHARE", extra)
                .navigation()
        }
    }

    override fun showCameraList(
        context: Context,
        list: List<ICameraInfo>
    ) {

        val contentView = LayoutInflater.from(context).inflate(R.layout.channel_favorite_live, null)
        val editName = contentView.findViewById<View>(R.id.channel_favorite_nameedit) as EditText
        val favoriteTv = contentView.findViewById<View>(R.id.add_favorite_tv) as TextView

        val favoriteManager = FavoriteManager.getInstance()
        val favorites = favoriteManager.favorites
        // The text that opens the existing-favorites window is hidden while FavoriteManager has no
        // favorites, since there would be nothing to pick.
        favoriteTv.visibility = if (favorites.size == 0) View.GONE else View.VISIBLE

        // The positive button logs event 110024 before any validation, so the event is recorded
        // even when the name is then rejected.
        val customDialog = CustomDialog.Builder(context)
            .setTitle(com.elvoro.iVMS.R.string.kFavoriteName)
            .setContentView(contentView)
            .setPositiveButton(R.string.hc_public_certain) { _, _ ->
                YsLog.log(AppBtnEvent(110024))

                var favoriteName = editName.text.toString()
                if (TextUtils.isEmpty(favoriteName)) {
                    // Confirming this alert calls showCameraList again, which inflates a fresh
                    // layout, so the user starts over with an empty name field.
                    AlertDialog.Builder(context)
                        .setTitle(R.string.kPrompt)
                        .setMessage(R.string.kErrorFavoriteNameNull)
                        .setPositiveButton(R.string.kConfirm) { dialog, which ->
                            this@CameraListServiceImpl.showCameraList(context, list)
                        }
                        .show()
                    return@setPositiveButton
                }

                val favorite = Favorite(editName.text.toString())
                // A false result from updateFavorite is reported with the name-exists message and,
                // like the empty case, reopens a fresh dialog; createFavorite is reached only
                // after both checks pass.
                if (!FavoriteManager.getInstance().updateFavorite(favorite)) {
                    val msg =
                        context.getString(com.elvoro.iVMS.R.string.kErrorFavoriteNameExist)
                    AlertDialog.Builder(context)
                        .setTitle(R.string.kPrompt)
                        .setMessage(R.string.kErrorFavoriteNameExist)
                        .setPositiveButton(R.string.kConfirm) { dialog, which ->
                            showCameraList(context, list)
                        }
                        .show()
                    return@setPositiveButton
                }

                createFavorite(context, editName.text.toString(), list)
            }
            .setNegativeButton(R.string.hc_public_cancel) { _, _ ->
                editName.setText("")
            }
            .create()

        favoriteTv.setOnClickListener {
            YsLog.log(AppBtnEvent(110025))

            // The name dialog is dismissed before the window is built; choosing a favorite there
            // adds the whole list through addChannelsToFavorite.
            customDialog.dismiss()
            val liveFavoriteWindow = LiveFavoriteWindow(
                context,
                object : LiveFavoriteWindow.Callback {
                    override fun onFavoriteSelected(favorite: Favorite) {
                        addChannelsToFavorite(context, favorite, list)
                    }
                })

        }

        favoriteTv.setTextColor(context.resources.getColor(R.color.common_dialog_btn_selector))

        customDialog.show()


    }

    /**
     * These helpers take everything as arguments and keep no state, sharing only the
     * FavoriteManager singleton.
     */
    companion object {

        private fun createFavorite(
            context: Context,
            name: String,
            list: List<ICameraInfo>
        ) {
            val favorite = Favorite(name)
            for (info in list) {
                var item: FavoriteItem? = null
                // cameraNo 0 treats cameraName2 as a numeric local-device id; toInt throws
                // NumberFormatException if it is not numeric, and an item is made only when
                // LocalDeviceManager knows that device.
                if (info.cameraNo == 0) {
                    val deviceInfo =
                        LocalDeviceManager.getInstance().getDevice(info.cameraName2.toInt().toLong())
                    if (deviceInfo != null) {
                        item = FavoriteItem(
                            -1L,
                            info.cameraName2,
                            info.cameraNo,
                            info.cameraName2.toInt().toLong(),
                            info.type,
                            info.version
                        )

                    }
                } else if (info.cameraNo == 1) {
                    // cameraNo 1 treats cameraName2 as a device id and makes an item only when
                    // CameraListUtils has a cached entry with deviceInfoEx; the first and fourth
                    // FavoriteItem arguments differ from the cameraNo 0 branch.
                    val deviceId = info.cameraName2
                    val deviceCache = CameraListUtils.getDeviceInfoExt(deviceId)
                    if (deviceCache?.deviceInfoEx != null) {
                        item = FavoriteItem(
                            1L,
                            info.cameraName2,
                            info.cameraNo,
                            -1L,
                            info.type,
                            info.version
                        )
                    }
                }
                // When neither branch built an item, including any cameraNo other than 0 or 1,
                // null is passed to addItem.
                favorite.addItem(item)
            }

            // The favorite is stored and the success toast shown even if no item was built.
            FavoriteManager.getInstance().addFavorite(favorite)
            Utils.showLongToastRes(context, R.string.favorite_success)
        }

        private fun addChannelsToFavorite(
            context: Context,
            favorite: Favorite,
            list: List<ICameraInfo>
        ) {
            val ret = FavoriteManager.getInstance().addCameras(favorite.id, list)
            // Result codes 0, 1 and 2 each map to a toast; any other value shows nothing.
            when (ret) {
                0 -> {
                    Utils.showLongToastRes(context, R.string.favorite_success)
                }
                1 -> {
                    Utils.showLongToastRes(context, R.string.kSelectTooManyChannels)
                }
                2 -> {
                    Utils.showLongToastRes(context, R.string.favorite_exsit)
                }
            }
        }
    }


    /**
     * Empty because the provider keeps no fields that need the context.
     */
    override fun init(context: Context?) {

    }

}
