/*
 * Adapts the shared record component to the main live page. It supplies one record operation
 * button and the page shown for recording.
 */
package com.hikvision.hikconnect.liveplay.main.component.record

import android.view.View
import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.liveplay.base.component.record.RecordComponent
import com.hikvision.hikconnect.liveplay.main.component.IMainComponent
import com.hikvision.hikconnect.liveplay.main.component.IOperationButton
import com.hikvision.hikconnect.liveplay.main.component.record.page.MainRecordFragment

class MainRecordComponent(fragment: Fragment) : RecordComponent(fragment), IMainComponent {

    private val operationButton = RecordOperationButton(this)

    override fun getOperationButton(): IOperationButton<out View> {
        return operationButton
    }

    /**
     * Portrait and landscape both return a new MainRecordFragment, so the recording page does not
     * change with orientation.
     */
    override fun createPortraitPage(): IComponentPage? {
        return MainRecordFragment()
    }

    override fun createLandscapePage(): IComponentPage? {
        return MainRecordFragment()
    }
}
