/*
 * Reports RESULT_OK to whoever started the scenario add screen, then closes that screen.
 */
package com.hikvision.hikconnect.axiom2.extdev.extset.scenario

import android.app.Activity

internal class ScenarioAddActivitySaveOutputCallback(private val activity: ScenarioAddActivity) : () -> Unit {
    override fun invoke() {
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}
