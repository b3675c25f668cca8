/*
 * Shows a RecyclerView list of favorite groups, each row with a name, a settings icon and up to
 * four camera cover tiles. Callers pass the list in through setFavorites, which redraws every row.
 * For each row, onBindViewHolder resolves the favorite's camera entries, picks a tile layout from
 * how many resolved, and loads the covers through HCImageCache via loadCover. Taps on the settings
 * icon, the tile area and the empty icon go to the ICameraListItemClickListener given at
 * construction. The adapter holds no state besides the current favorites list.
 */
package com.hikvision.hikconnect.cameralist.home.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.others.CameraListUtils
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.piccache.HCImageCache
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.piccache.provider.KeyProvider
import com.hikvision.hikconnect.sdk.util.Utils
import com.elvoro.iVMS.entity.Favorite

class HomePhoneCollectionAdapter(
        private val context: Context,
        private val listener: ICameraListItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 until setFavorites is called; this file only
     * replaces the whole list and never edits it in place.
     */
    private var favorites: ArrayList<Favorite> = ArrayList()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        val viewHolder = holder as ViewHolder
        val favorite = favorites[position]
        viewHolder.collectionName.text = favorite.name
        // Click listeners are set again on every bind, so a recycled row reports the favorite at
        // its new position rather than the one it showed before.
        viewHolder.settingButton.setOnClickListener {
            listener.onFavoriteRemoved(favorite)
        }
        // Tapping the tile area calls onFavoriteAdded, while the settings icon above calls
        // onFavoriteRemoved.
        viewHolder.backgroundLayout.setOnClickListener {
            listener.onFavoriteAdded(favorite)
        }
        // Entries whose cameraNo is 1 are replaced by the extended camera info of their device; missing ones are dropped
        val cameraList = favorite.cameraInfos.map { info ->
            if (info.cameraNo == 1) {
                val deviceInfo = CameraListUtils.getDeviceInfoExt(info.cameraName2)
                deviceInfo?.let {
                    val cameraInfoExt = deviceInfo.getCameraInfoExt<CameraInfoExt>(info.version)
                    cameraInfoExt?.cameraInfoEx
                }
            } else {
                info
            }
        }.filterNotNull()
        // Tile count follows the resolved list, not cameraInfos, so favorites whose channels
        // all fail to resolve show the empty icon instead of tiles.
        when (cameraList.size) {
            // Every branch sets the visibility of both emptyIv and backgroundLayout, because a
            // reused holder may still carry the state left by another count. Here the tile area is
            // hidden, and tapping the empty icon calls onFavoriteRemoved, as the settings icon
            // does.
            0 -> {
                viewHolder.emptyIv.visibility = View.VISIBLE
                viewHolder.backgroundLayout.visibility = View.GONE
                viewHolder.emptyIv.setOnClickListener {
                    listener.onFavoriteRemoved(favorite)
                }
            }
            // Only the first tile is shown. The other three are hidden rather than cleared, so
            // their old images stay until a later bind shows them again.
            1 -> {
                viewHolder.emptyIv.visibility = View.GONE
                viewHolder.backgroundLayout.visibility = View.VISIBLE
                loadCover(viewHolder.oneBackgroundIv, cameraList[0])
                viewHolder.oneBackgroundIv.visibility = View.VISIBLE
                viewHolder.twoBackgroundIv.visibility = View.GONE
                viewHolder.threeBackgroundIv.visibility = View.GONE
                viewHolder.fourBackgroundIv.visibility = View.GONE
                // The single tile is enlarged to 140 by 82 dp, and the other branches shrink it
                // back to 69 by 40 dp. Keep those resets in step whenever this size changes.
                val lp = viewHolder.oneBackgroundIv.layoutParams
                lp.width = Utils.dpToPx(context, 140.0f)
                lp.height = Utils.dpToPx(context, 82.0f)
                viewHolder.oneBackgroundIv.layoutParams = lp
            }
            // Example: a favorite has three cameraInfos, and one of them has cameraNo 1 but its
            // device is not found. Two entries resolve, so the row lands here, and tiles three and
            // four show the collection_empty drawable.
            2 -> {
                viewHolder.emptyIv.visibility = View.GONE
                viewHolder.backgroundLayout.visibility = View.VISIBLE
                viewHolder.oneBackgroundIv.visibility = View.VISIBLE
                viewHolder.twoBackgroundIv.visibility = View.VISIBLE
                viewHolder.threeBackgroundIv.visibility = View.VISIBLE
                viewHolder.fourBackgroundIv.visibility = View.VISIBLE
                loadCover(viewHolder.oneBackgroundIv, cameraList[0])
                loadCover(viewHolder.twoBackgroundIv, cameraList[1])
                viewHolder.threeBackgroundIv.setImageResource(R.drawable.collection_empty)
                viewHolder.fourBackgroundIv.setImageResource(R.drawable.collection_empty)
                val lp = viewHolder.oneBackgroundIv.layoutParams
                lp.width = Utils.dpToPx(context, 69.0f)
                lp.height = Utils.dpToPx(context, 40.0f)
                viewHolder.oneBackgroundIv.layoutParams = lp
            }
            3 -> {
                viewHolder.emptyIv.visibility = View.GONE
                viewHolder.backgroundLayout.visibility = View.VISIBLE
                viewHolder.oneBackgroundIv.visibility = View.VISIBLE
                viewHolder.twoBackgroundIv.visibility = View.VISIBLE
                viewHolder.threeBackgroundIv.visibility = View.VISIBLE
                viewHolder.fourBackgroundIv.visibility = View.VISIBLE
                loadCover(viewHolder.oneBackgroundIv, cameraList[0])
                loadCover(viewHolder.twoBackgroundIv, cameraList[1])
                loadCover(viewHolder.threeBackgroundIv, cameraList[2])
                viewHolder.fourBackgroundIv.setImageResource(R.drawable.collection_empty)
                val lp = viewHolder.oneBackgroundIv.layoutParams
                lp.width = Utils.dpToPx(context, 69.0f)
                lp.height = Utils.dpToPx(context, 40.0f)
                viewHolder.oneBackgroundIv.layoutParams = lp
            }
            else -> {
                // With four or more resolved entries, only the first four get covers and the rest
                // are not shown.
                viewHolder.emptyIv.visibility = View.GONE
                viewHolder.backgroundLayout.visibility = View.VISIBLE
                viewHolder.oneBackgroundIv.visibility = View.VISIBLE
                viewHolder.twoBackgroundIv.visibility = View.VISIBLE
                viewHolder.threeBackgroundIv.visibility = View.VISIBLE
                viewHolder.fourBackgroundIv.visibility = View.VISIBLE
                loadCover(viewHolder.oneBackgroundIv, cameraList[0])
                loadCover(viewHolder.twoBackgroundIv, cameraList[1])
                loadCover(viewHolder.threeBackgroundIv, cameraList[2])
                loadCover(viewHolder.fourBackgroundIv, cameraList[3])
                val lp = viewHolder.oneBackgroundIv.layoutParams
                lp.width = Utils.dpToPx(context, 69.0f)
                lp.height = Utils.dpToPx(context, 40.0f)
                viewHolder.oneBackgroundIv.layoutParams = lp
            }
        }

    }

    /**
     * The second parameter is the view type, which is ignored because there is only one layout.
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(group: ViewGroup, position: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.home_phone_collection_adapter_item, group, false)
        return ViewHolder(view)
    }

    /**
     * Looks up each child view once when the holder is created, so binds don't repeat
     * findViewById.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        val collectionName: TextView = v.findViewById(R.id.collection_name_tv)
        val oneBackgroundIv: ImageView = v.findViewById(R.id.one_background_iv)
        val twoBackgroundIv: ImageView = v.findViewById(R.id.two_background_iv)
        val threeBackgroundIv: ImageView = v.findViewById(R.id.three_background_iv)
        val fourBackgroundIv: ImageView = v.findViewById(R.id.four_background_iv)
        val settingButton: ImageView = v.findViewById(R.id.setting_iv)
        val backgroundLayout: LinearLayout = v.findViewById(R.id.background_layout)
        val emptyIv: ImageView = v.findViewById(R.id.empty_iv)
    }

    /**
     * Stores the given list itself, not a copy, so any later changes the caller makes to it are
     * read on the next bind. notifyDataSetChanged then rebinds every row.
     */
    fun setFavorites(favorites: ArrayList<Favorite>) {
        this.favorites = favorites
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return favorites.size
    }

    /**
     * The cast to KeyProvider throws ClassCastException for any ICameraInfo that does not
     * implement it. The default cover shows until the image has loaded.
     */
    private fun loadCover(view: ImageView, info: ICameraInfo) {
        HCImageCache.with(context).load(info as KeyProvider).placeholder(R.drawable.default_camera_cover).into(view)
    }
}
