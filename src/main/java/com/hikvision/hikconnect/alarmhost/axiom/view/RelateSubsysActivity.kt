/*
 * Screen that lists the hub's subsystems and links a device to one of them, to all of them, or to
 * none. onCreate reads the add type, device info and preselected id from the intent and picks a
 * presenter by type. It then fills the presenter's list with the hub subsystems plus the -1 and -2
 * entries and shows it through showSubsystems. For card and remote-control types, a tap only
 * records the choice and enables Save, and Save calls relate. For other types, a tap calls relate
 * at once. onRelateSucceeded posts a refresh event, then either closes or returns to the main
 * list.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomMainNewActivity
import com.hikvision.hikconnect.alarmhost.axiom.model.SelectSubsysInfo
import com.hikvision.hikconnect.axiom2.eventbus.RefreshCardEvent
import com.hikvision.hikconnect.sdk.eventbus.RefreshSubsysEvent
import com.hikvision.hikconnect.axiom2.http.bean.RelateDeviceInfo
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.hikvision.hikconnect.sdk.widget.TitleBar
import org.greenrobot.eventbus.EventBus

class RelateSubsysActivity: BaseAxiomActivity(), RelateSubsysAdapter.OnItemClickListener, RelateSubsysContract.View{

    /**
     * Intent extra keys and add types. Type 4 is also handled alongside TYPE_MEDIA_DOOR.
     */
    companion object{
        const val KEY_SUBSYSTEM_SELECT = "select_sub_key"
        const val KEY_ADD_INFO = "add_info_key"
        const val TYPE_ADD_REMOTE_CTRL = 1
        const val TYPE_ADD_CARD = 2
        const val KEY_ADD_TYPE = "add_type_key"
        const val TYPE_MEDIA_DOOR = 3
        const val KEY_SUPPORT_NOT_RELATE = "support_not_relate_key"
    }
    /**
     * Stays null when the add type is not 1–4. Then no list is shown and Save and taps do nothing.
     */
    private var presenter: RelateSubsysPresenter? = null
    private var adapter: RelateSubsysAdapter? = null
    private var deviceInfo: RelateDeviceInfo? = null
    private var exitDialog: AlertDialog? = null
    /**
     * Preselected subsystem id from the intent. For types other than 1–3 it is also handed back as
     * the result on leaving.
     */
    private var selectedSub: Int = 0
    private var supportNotRelate: Boolean = false
    /**
     * Set only by onItemClick for card and remote-control types. The Save handler dereferences it
     * with !!.
     */
    private var selectedId: Int? = null
    private var addType: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_relate_subsys)

        // A missing extra means the remote-control flow.
        addType = intent.getIntExtra(KEY_ADD_TYPE, TYPE_ADD_REMOTE_CTRL)
        supportNotRelate = intent.getBooleanExtra(KEY_SUPPORT_NOT_RELATE, false)
        deviceInfo = intent.getSerializableExtra(KEY_ADD_INFO) as RelateDeviceInfo?
        selectedSub = intent.getIntExtra(KEY_SUBSYSTEM_SELECT, 0)

        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.relate_subsys)
        // Only types 1 and 2 make the Save button visible, because those flows confirm with Save.
        // Types 3 and 4 relate on tap.
        when (addType) {
            TYPE_ADD_REMOTE_CTRL -> {
                presenter = RelateRemoteCtrlPresenter(this, this)
                findViewById<Button>(R.id.btn_save).visibility = View.VISIBLE
            }
            TYPE_ADD_CARD -> {
                presenter = RelateCardPresenter(this, this)
                findViewById<Button>(R.id.btn_save).visibility = View.VISIBLE
            }
            TYPE_MEDIA_DOOR, 4 -> {
                presenter = RelateDevicePresenter(this, this)
            }
        }

        findViewById<RecyclerView>(R.id.rv_subsystem).run {
            layoutManager = LinearLayoutManager(this@RelateSubsysActivity)
        }

        // Back handling here matches onBackPressed branch for branch.
        findViewById<TitleBar>(R.id.title_bar).addBackButton(View.OnClickListener {
            if (addType == TYPE_ADD_CARD || addType == TYPE_ADD_REMOTE_CTRL) {
                closeDialog()
            } else if (addType == TYPE_MEDIA_DOOR) {
                finish()
            } else {
                // Returns selectedSub, which this class sets only from the intent, so the caller
                // gets back the id it passed in.
                val intent = Intent()
                intent.putExtra(KEY_SUBSYSTEM_SELECT, selectedSub)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })

        findViewById<Button>(R.id.btn_save).setOnClickListener {
            presenter?.relate(selectedId!!, deviceInfo)
        }

        // Inside run, selectedSub and addType resolve to the presenter's fields. The this@
        // qualifier copies the activity's values into them.
        presenter?.run {
            selectedSub = this@RelateSubsysActivity.selectedSub
            addType = this@RelateSubsysActivity.addType
            subsystems = AxiomHubDataManager.getInstance().getSubsysList().map {
                SelectSubsysInfo().apply {
                    id = it.id
                }
            }.toMutableList()
            // -1 stands for all subsystems, -2 for not relating any
            if (subsystems!!.size > 1) {
                // "All" is offered only when there are at least two subsystems. Both
                // pseudo-entries go to index 0, so with [1, 2] and supportNotRelate the list
                // becomes [-2, -1, 1, 2].
                val SubsysInfo= SelectSubsysInfo()
                SubsysInfo.id = -1
                subsystems!!.add(0, SubsysInfo)
            }
            if (supportNotRelate) {
                val SubsysInfo = SelectSubsysInfo()
                SubsysInfo.id = -2
                subsystems?.add(0, SubsysInfo)
            }
            // Marks every entry whose id equals selectedSub. If none matches, for example for the
            // default 0, nothing starts checked.
            subsystems?.forEach {
                if (selectedSub == it.id) {
                    it.selected = true
                }
            }
            // view is the presenter's view, which is this activity.
            view.showSubsystems(subsystems!!)
        }
    }

    /**
     * Builds the confirm dialog once and reuses it. Confirm finishes the screen and Cancel just
     * dismisses the dialog.
     */
    private fun closeDialog() {
        if (exitDialog == null) {
            exitDialog = AlertDialog.Builder(this@RelateSubsysActivity)
                    .setMessage(R.string.exit_add_tip)
                    .setNegativeButton(R.string.hc_public_cancel, null)
                    .setPositiveButton(R.string.hc_public_confirm, { _, _ ->
                        finish()
                    })
                    .create()
        }
        exitDialog?.show()
    }

    override fun onBackPressed() {
        if (addType == TYPE_ADD_CARD || addType == TYPE_ADD_REMOTE_CTRL) {
            closeDialog()
        } else if (addType == TYPE_MEDIA_DOOR) {
            finish()
        } else {
            val intent = Intent()
            intent.putExtra(KEY_SUBSYSTEM_SELECT, selectedSub)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }


    /**
     * The first call creates the adapter over this same list object. Later calls only notify, so
     * any change must be made to that list in place.
     */
    override fun showSubsystems(subsystems: List<SelectSubsysInfo>) {
        if (adapter == null) {
            adapter = RelateSubsysAdapter(subsystems, this, this)
            findViewById<RecyclerView>(R.id.rv_subsystem).run {
                adapter = this@RelateSubsysActivity.adapter
            }
        } else {
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Card and device types post RefreshCardEvent and close. The remote-control type posts
     * RefreshSubsysEvent and goes back to the main screen.
     */
    override fun onRelateSucceeded() {
        if (addType != TYPE_ADD_REMOTE_CTRL) {
            EventBus.getDefault().post(RefreshCardEvent())
            finish()
        } else {
            EventBus.getDefault().post(RefreshSubsysEvent(3))
            //返回主列表页
            val intent = Intent(this, AxiomMainNewActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP reuses an existing main instance and removes the
            // activities above it, rather than stacking a new one.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intent)
            finish()
        }
    }



    /**
     * The adapter has already moved the checked mark to info before this runs.
     */
    override fun onItemClick(info: SelectSubsysInfo) {
        when (addType) {
            TYPE_ADD_CARD, TYPE_ADD_REMOTE_CTRL -> {
                selectedId = info.id
                findViewById<Button>(R.id.btn_save).isEnabled = true
            }
            else -> presenter?.relate(info.id, deviceInfo)
        }
    }
}
