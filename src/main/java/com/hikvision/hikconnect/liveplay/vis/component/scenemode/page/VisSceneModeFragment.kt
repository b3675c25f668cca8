/*
 * The fragment and VisSceneModePresenter work both ways: initView gives the presenter the device
 * serial and asks for the current scene, the presenter answers through showSceneMode or
 * showSetAlarmPasswordDialog, and a picker choice goes back through setSceneModeById. The last
 * shown id is kept so the next picker opens on it.
 */
package com.hikvision.hikconnect.liveplay.vis.component.scenemode.page

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elvoro.iVMS.ui.component.CustomDialog
import com.hikvision.hikconnect.library.view.menudialog.BaseBottomMenuDialog
import com.hikvision.hikconnect.library.view.menudialog.IBaseMenuHelper
import com.hikvision.hikconnect.library.view.menudialog.SceneModeSwitchDialogHelper
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.vis.page.VisLivePlayFragment
import com.hikvision.hikconnect.playui.base.component.base.page.ComponentFragment

/**
 * Button with the device's current scene; a tap opens the scene picker (arrive, leave, sleep,
 * custom). Picker position n is scene id n + 1; scene id 0 means the scene is not known.
 */
class VisSceneModeFragment : ComponentFragment(), VisSceneModeContract.View {

    /**
     * Created on first use in initView and ended with the view in onDestroyView.
     */
    private val presenter by lazy { VisSceneModePresenter(this) }

    /**
     * Starts at 0, the unknown scene, until the presenter reports one.
     */
    private var sceneId = 0

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View? =
        inflater.inflate(R.layout.vis_scene_mode_fragment, container, false)

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        view.findViewById<TextView>(R.id.vis_scene_mode_button).setOnClickListener {
            BaseBottomMenuDialog(
                requireContext(),
                SceneModeSwitchDialogHelper(sceneId - 1, object : IBaseMenuHelper.OnItemClickListener {
                    override fun onItemClick(dialog: Dialog, index: Int) {
                        // Maps the position back to a scene id: tapping position 0 asks for scene
                        // 1, arrive.
                        presenter.setSceneModeById(index + 1, dialog)
                    }
                })
            ).show()
        }
        // Set before the read below starts; null when the host is not a door-station page.
        presenter.deviceSerial = (getPlayFragment() as? VisLivePlayFragment)?.deviceInfo?.deviceSerial
        // Draws the stored id before the device answers, which on a fresh view is the generic
        // title.
        showSceneMode(sceneId)
        presenter.getSceneMode()
    }

    override fun showSceneMode(sceneId: Int) {
        // Stored before the view check, so a result that arrives with no view still seeds the next
        // picker.
        this.sceneId = sceneId
        val button = view?.findViewById<TextView>(R.id.vis_scene_mode_button) ?: return
        // Ids 1 to 4 pick their scene names; 0 or any other id shows the generic scene switch
        // title.
        button.setText(
            when (sceneId) {
                1 -> R.string.vis_scene_mode_arrive
                2 -> R.string.vis_scene_mode_leave
                3 -> R.string.vis_scene_mode_sleep
                4 -> R.string.vis_scene_mode_custom
                else -> R.string.vis_scene_switch_title
            }
        )
    }

    override fun showSetAlarmPasswordDialog() {
        CustomDialog.Builder(context)
            .setMessage(R.string.vis_scene_set_alarm_password)
            .setPositiveButton(R.string.i_know, null)
            .create().show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Tied to the view's lifetime, matching initView where the presenter is set up.
        presenter.onDestroy()
    }
}
