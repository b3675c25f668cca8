package com.hikvision.hikconnect.liveplay.vis.component.scenemode.page

import android.app.Dialog
import com.hikvision.hikconnect.sdk.app.BaseContract

/**
 * Contract of the door station's scene mode button (arrive, leave, sleep, custom).
 */
interface VisSceneModeContract {

    interface View : BaseContract.View {

        /**
         * Shows the scene the device is in; 0 means unknown.
         */
        fun showSceneMode(sceneId: Int)

        /**
         * The device refused the switch because no alarm password is set on it.
         */
        fun showSetAlarmPasswordDialog()
    }

    interface Presenter : BaseContract.Presenter {

        /**
         * Reads the device's current scene.
         */
        fun getSceneMode()

        /**
         * Switches the device to sceneId; dialog is the picker, closed when the device answers.
         */
        fun setSceneModeById(sceneId: Int, dialog: Dialog)
    }
}
