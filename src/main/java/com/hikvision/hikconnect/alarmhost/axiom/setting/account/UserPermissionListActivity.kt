/*
 * Shows a checkable list of permissions passed in by intent and, on leaving, returns the list as a
 * result only when the checked set changed. onCreate records which permissions start checked, and
 * MultiCheckAdapter edits the checked flags of those same UserPermissionInfo objects. Both the
 * title-bar back button and the system back key compare the current checked permissions with the
 * saved ones. When an empty selection is disallowed, leaving with nothing checked is blocked with
 * a toast.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.model.UserPermissionInfo
import com.hikvision.hikconnect.alarmhost.axiom.setting.extdev.MultiCheckAdapter
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.axiom2.http.bean.constant.UserPermissionEnum
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_user_permission_list.*

class UserPermissionListActivity : BaseAxiomActivity() {

    private var originalPermissions: MutableList<UserPermissionEnum>? = null
    private var userPermissions: MutableList<UserPermissionInfo>? = null

    companion object {
        private const val PERMISSION_KEY = "permission_key"
        private const val EMPTY_ABILITY = "empty_ability_key"
    }

    private var emptyAbilityAllowed = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_user_permission_list)
        // A missing extra or one of another type makes this cast throw.
        userPermissions = intent.getSerializableExtra(PERMISSION_KEY) as MutableList<UserPermissionInfo>
        // Defaults to true, so callers that omit the flag allow an empty selection.
        emptyAbilityAllowed = intent.getBooleanExtra(EMPTY_ABILITY, true)
        // Remember the initial selection to detect changes on exit
        originalPermissions = userPermissions?.filter { it.checked }?.map { it.permission }?.toMutableList()
        title_bar.setTitle(R.string.arm_permission)
        title_bar.setBackClickListener(View.OnClickListener {
            val currentSelection = userPermissions?.filter { it.checked }?.map { it.permission }
            if (!emptyAbilityAllowed) {
                if (currentSelection.isNullOrEmpty()) {
                    showToast(R.string.select_permission_at_onece)
                    return@OnClickListener
                }
            }
            // Differing counts already prove a change, e.g. two checked at start and three now, so
            // the result is set without comparing items.
            if ((originalPermissions?.size ?: 0) != (currentSelection?.size ?: 0)) {
                clearStatus()
                finish()
                return@OnClickListener
            }

            // With equal counts, any original permission absent from the current selection means a
            // change; e.g. going from {A,B} to {A,C} stops at B.
            originalPermissions?.forEach {
                if (currentSelection?.find { permission -> permission == it } == null) {
                    clearStatus()
                    finish()
                    return@OnClickListener
                }
            }

            // When nothing changed, setResult is not called, so the caller gets the default result
            // with no data.
            finish()
        })

        with(rv_permission) {
            layoutManager = LinearLayoutManager(this@UserPermissionListActivity)
            // The adapter gets the same list that clearStatus sends back, so its check toggles are
            // exactly what is returned.
            adapter = MultiCheckAdapter(this@UserPermissionListActivity, userPermissions!!)
        }
    }

    private fun clearStatus() {
        val intent = Intent()
        // Sends the whole list, unchecked items included, under PERMISSION_KEY with RESULT_OK; it
        // is called just before finish.
        intent.putExtra(PERMISSION_KEY, userPermissions as Serializable)
        setResult(Activity.RESULT_OK, intent)
    }

    // Applies the same checks as the title-bar back handler, so both exits behave alike.
    override fun onBackPressed() {
        val currentSelection = userPermissions?.filter { it.checked }?.map { it.permission }
        if (!emptyAbilityAllowed) {
            if (currentSelection.isNullOrEmpty()) {
                showToast(R.string.select_permission_at_onece)
                return
            }
        }
        if ((originalPermissions?.size ?: 0) != (currentSelection?.size ?: 0)) {
            clearStatus()
            finish()
            return
        }

        originalPermissions?.forEach {
            if (currentSelection?.find { permission -> permission == it } == null) {
                clearStatus()
                finish()
                return
            }
        }

        finish()
    }
}
