/*
 * Configures the home channel list on top of BaseChannelListPresenter. Fixed flags answer which
 * sections the base presenter shows and how many cameras it allows, and addFavoriteSection appends
 * a titled favorites block. Each title row is built by addPhoneLine as a HomePhoneLineInfo and
 * added just before the content it heads.
 */
package com.hikvision.hikconnect.cameralist.home.line.page

import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.page.BaseChannelListPresenter
import com.hikvision.hikconnect.cameralist.home.base.adapter.model.HomePhoneCollectionInfo
import com.hikvision.hikconnect.cameralist.home.base.adapter.model.HomePhoneLineInfo
import com.hikvision.hikconnect.others.CameraListUtils
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.elvoro.iVMS.manager.favorite.FavoriteManager

/**
 * 首页默认通道列表 presenter层
 */
class HomeLineChannelListPresenter(mView: HomeLineChannelListContract.View) : BaseChannelListPresenter(mView), HomeLineChannelListContract.Presenter {



    /**
     * None of these flags is reassigned in this class, so the getters below return these values: a
     * cap of 256 cameras, device filtering off, and every section on.
     */
    private var isSearchEable: Boolean = true
    private var isFilterDevice = false
    private var maxCameraCount = 256
    private var isFacoriteEnabled = true
    private var isBannerEnable = true
    private var isRecentEnable = true

    override fun getMaxCameraCount(): Int {
        return maxCameraCount
    }

    override fun isMyDeviceSectionEnabled(): Boolean {
        return isSearchEable
    }

    override fun isFavoriteSectionEnabled(): Boolean {
        return isFacoriteEnabled
    }

    override fun isBannerEnabled(): Boolean {
        return isBannerEnable
    }

    override fun isRecentEnabled(): Boolean {
        return isRecentEnable
    }

    override fun shouldFilterDevices(): Boolean {
        return isFilterDevice
    }

    override fun addFavoriteSection(items: MutableList<Any>, camerasCloudList: List<IDeviceInfo>) {
        val favoriteManager = FavoriteManager.getInstance()
        val favorites = favoriteManager.favorites
        // With no cameras in CameraListUtils nothing is added, even if favorites exist.
        if (CameraListUtils.getCameraList().isEmpty())
            return
        if (favorites.size > 0){
            // A null context skips both the title and the collection, so the two rows are always
            // added together, title first.
            baseView.getContext()?.let {
                val titleCollection = it.getString(R.string.decice_manage_collection)
                addPhoneLine(items, titleCollection)
                items.add(HomePhoneCollectionInfo(favorites))
            }
        }
    }

    override fun addPhoneLine(items: MutableList<Any>, phoneLine: String) {
        items.add(HomePhoneLineInfo(phoneLine))
    }}
