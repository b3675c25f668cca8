/*
 * Caches the views of a collection item in the pad list, each found once by id when the holder is
 * built. It keeps a single background image beside four numbered background images and a
 * multi-background layout, so binding code can show either one picture or several; nothing here
 * decides which.
 */
package com.hikvision.hikconnect.cameralist.home.pad.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.hikconnect.cameralist.R

class PadCollectionViewHolder(view: View) : PadBaseViewHolder(view) {
    /**
     * 收藏夹名称
     */
    val nameText: TextView = view.findViewById(R.id.name_tv)

    /**
     * 分享图片
     */
    val shareImage: ImageView = view.findViewById(R.id.share_iv)

    /**
     * 设置图片
     */
    val settingImage: ImageView = view.findViewById(R.id.setting_iv)

    /**
     * 单一背景图片
     */
    val singleBackgroundImage: ImageView = view.findViewById(R.id.single_background_iv)

    /**
     * The four numbered slots, one to four, let up to four pictures be bound separately.
     */
    val oneBackgroundImage: ImageView = view.findViewById(R.id.one_background_iv)

    val twoBackgroundImage: ImageView = view.findViewById(R.id.two_background_iv)

    val threeBackgroundImage: ImageView = view.findViewById(R.id.three_background_iv)

    val fourBackgroundImage: ImageView = view.findViewById(R.id.four_background_iv)

    val multiBackgroundLayout:ViewGroup =  view.findViewById(R.id.multi_background_layout)

    val maskingImage: ImageView = view.findViewById(R.id.masking_iv)
}
