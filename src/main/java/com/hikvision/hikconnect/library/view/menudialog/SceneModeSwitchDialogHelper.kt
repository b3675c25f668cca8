/*
 * Supplies the scene mode menu for BaseBottomMenuDialog: four fixed rows, named after arrive,
 * leave, sleep and custom resources, in a vertical list under a scene switch title. selectedIndex
 * chooses which row starts with the radio icon shown. Each row tap is passed unchanged to the
 * OnItemClickListener together with the dialog.
 */
package com.hikvision.hikconnect.library.view.menudialog

import android.app.Dialog
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.library.view.R

class SceneModeSwitchDialogHelper constructor(private val selectedIndex : Int,private val listener : IBaseMenuHelper.OnItemClickListener) : IBaseMenuHelper {
    /**
     * The order of the rows fixes the positions reported on click: 0 arrive, 1 leave, 2 sleep, 3
     * custom. A selectedIndex outside 0..3, for example -1, leaves every row unselected, and a
     * fresh list is built on each call.
     */
    override fun getMenuItems(context: Context): List<BaseMenuItemBean> {
        val arrayList = ArrayList<BaseMenuItemBean>()
        arrayList.add(BaseMenuItemBean(
                title = context.resources.getString(R.string.vis_scene_mode_arrive),
                iconRes = R.drawable.icon_stayhome,
                isSelected = (selectedIndex == 0)
        ))
        arrayList.add(BaseMenuItemBean(
                title = context.resources.getString(R.string.vis_scene_mode_leave),
                iconRes = R.drawable.icon_awayhome,
                isSelected = (selectedIndex == 1)
        ))
        arrayList.add(BaseMenuItemBean(
                title = context.resources.getString(R.string.vis_scene_mode_sleep),
                iconRes = R.drawable.icon_sleep,
                isSelected = (selectedIndex == 2)
        ))
        arrayList.add(BaseMenuItemBean(
                title = context.resources.getString(R.string.vis_scene_mode_custom),
                iconRes = R.drawable.icon_custom,
                isSelected = (selectedIndex == 3)
        ))
        return arrayList
    }

    /**
     * This helper does not dismiss the dialog itself. The listener receives the dialog along with
     * the tapped position.
     */
    override fun onMenuItemClick(dialog: Dialog, position: Int) {
        listener.onItemClick(dialog,position)
    }

    /**
     * Lays the rows out top to bottom, not reversed.
     */
    override fun createLayoutManager(context: Context): RecyclerView.LayoutManager? {
        return LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    override fun getTitle(context: Context): String? {
        return context.resources.getString(R.string.vis_scene_switch_title)
    }
}
