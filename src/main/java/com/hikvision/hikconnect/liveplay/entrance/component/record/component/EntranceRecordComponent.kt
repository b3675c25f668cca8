/*
 * Entrance variant of RecordComponent that owns one EntranceRecordButton built with this
 * component. It exposes that button as the entrance operation button and refreshes it on
 * configuration changes. EntranceRecordFragment serves as the page for both orientations.
 */
package com.hikvision.hikconnect.liveplay.entrance.component.record.component

import android.view.View
import android.content.res.Configuration

import androidx.fragment.app.Fragment

import com.hikvision.hikconnect.liveplay.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.liveplay.base.component.record.RecordComponent
import com.hikvision.hikconnect.liveplay.entrance.component.IEntranceButtonComponent
import com.hikvision.hikconnect.liveplay.entrance.component.record.page.EntranceRecordFragment
import com.hikvision.hikconnect.liveplay.fullscreen.component.IOperationButton
import com.hikvision.hikconnect.liveplay.ring.component.IConfigChangeListener

class EntranceRecordComponent(fragment: Fragment) : RecordComponent(fragment),
    IEntranceButtonComponent, IConfigChangeListener {

    /**
     * Created once per component, so getOperationButton always returns this same instance.
     */
    private val recordButton: EntranceRecordButton = EntranceRecordButton(this)

    override fun getOperationButton(): IOperationButton<out View> {
        return recordButton
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Refreshing on rotation redraws the button for the new configuration.
        recordButton.refreshAll()
    }

    /**
     * Each call returns a new fragment, and the portrait method below does the same.
     */
    override fun createLandscapePage(): IComponentPage? {
        return EntranceRecordFragment()
    }

    override fun createPortraitPage(): IComponentPage? {
        return EntranceRecordFragment()
    }
}
