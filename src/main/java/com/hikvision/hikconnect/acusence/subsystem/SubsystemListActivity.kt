/*
 * Shows the subsystems of one device as a list and opens a settings screen for the tapped
 * subsystem. onCreate takes the device id from the intent if it is there, otherwise it keeps the
 * id already held by AcuSenceDataManager. It then registers with EventBus and calls
 * loadSubsystems, which merges the config and capability requests into one stream and handles each
 * result by its type. Config results are cached in AcuSenceDataManager and passed to updateList,
 * which fills the shared subsystems list and either creates the adapter or refreshes it. Each
 * RefreshSubsystemList event repeats the load until onDestroy unregisters the activity.
 */
package com.hikvision.hikconnect.acusence.subsystem

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.common.base.Optional
import com.hikvision.hikconnect.acusence.R
import com.hikvision.hikconnect.acusence.http.AcuSenceSubscirber
import com.hikvision.hikconnect.acusence.http.bean.SubSysConfigCapResp
import com.hikvision.hikconnect.acusence.http.bean.SubSysConfigResp
import com.hikvision.hikconnect.axiom2.eventbus.RefreshSubsystemList
import com.hikvision.hikconnect.acusence.http.data.AcuSenceRepository
import com.hikvision.hikconnect.acusence.util.AcuSenceDataManager
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.widget.TitleBar

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SubsystemListActivity : BaseActivity(), SubsystemListAdapter.OnItemClickListener {

    private var subsystemAdapter: SubsystemListAdapter? = null
    /**
     * While this is null, loadSubsystems shows no dialog and sends no request.
     */
    private var deviceId: String? = AcuSenceDataManager.currentId
    /**
     * The adapter holds this same list instance, so updateList must change its contents and must
     * not replace it.
     */
    private val subsystems = ArrayList<SubSysConfigResp.SubSysItem>()

    companion object {

        // Takes the activity as an explicit argument and touches views, so it must run on the main
        // thread, as it does from onNext.
        fun updateList(activity: SubsystemListActivity, subsystems: List<SubSysConfigResp.SubSysItem>?) {
            // Nothing to show: both the list and the error text stay hidden
            if (subsystems.isNullOrEmpty()) {
                activity.findViewById<TextView>(R.id.tv_error).visibility = View.GONE
                activity.findViewById<RecyclerView>(R.id.subsystemRv).visibility = View.GONE
                return
            }
            activity.findViewById<RecyclerView>(R.id.subsystemRv).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.tv_error).visibility = View.GONE
            // The adapter already exists, so the rows are replaced in place and the adapter is
            // told the whole data set changed.
            activity.subsystemAdapter?.let {
                activity.subsystems.clear()
                activity.subsystems.addAll(subsystems)
                it.notifyDataSetChanged()
            } ?: kotlin.run {
                // This runs on the first non-empty result, when the list has never been filled, so
                // no clear is needed before creating the adapter.
                activity.subsystems.addAll(subsystems)
                activity.subsystemAdapter = SubsystemListAdapter(activity, activity.subsystems, activity)
                activity.findViewById<RecyclerView>(R.id.subsystemRv).adapter = activity.subsystemAdapter
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subsystem_list)
        intent.run {
            if (hasExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID")) {
                deviceId = getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID")
                // The id from the intent is written back to the shared manager, so later calls
                // that read currentId get this device.
                AcuSenceDataManager.currentId = deviceId
            }
        }
        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.host_sub_system)
        findViewById<TitleBar>(R.id.title_bar).addBackButton()
        findViewById<RecyclerView>(R.id.subsystemRv).layoutManager = LinearLayoutManager(this)
        // Registration here pairs with the unregister in onDestroy; until then, each refresh event
        // reloads the list.
        EventBus.getDefault().register(this)
        loadSubsystems()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun loadSubsystems() {
        deviceId?.run {
            showWaitingDialog()
            // Config and capability requests share one subscriber; each result is handled by its type
            val list = arrayListOf<Observable<*>>()
            // Inside run, this is the non-null device id string.
            list.add(AcuSenceRepository.getSubSysConfig(this).rxGet())
            list.add(AcuSenceRepository.getSubSysConfigCap(this).rxGet())
            // merge passes on results in whatever order they arrive, calls onComplete only after
            // both requests finish, and ends at the first error from either one.
            Observable.merge(list).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : AcuSenceSubscirber(this@SubsystemListActivity) {
                        override fun onNext(t: Any) {
                            // An absent Optional gives null, which matches neither branch and is
                            // ignored.
                            val obj = (t as Optional<*>).orNull()
                            when (obj) {
                                is SubSysConfigResp -> {
                                    // A null list is cached as an empty list, but updateList still
                                    // gets null and hides the RecyclerView.
                                    obj.list?.run {
                                        AcuSenceDataManager.setSubSysItems(this)
                                    } ?: AcuSenceDataManager.setSubSysItems(arrayListOf())
                                    updateList(this@SubsystemListActivity, obj.list)
                                }
                                is SubSysConfigCapResp -> {
                                    // The capability is only cached under the device id; nothing
                                    // on this screen shows it.
                                    AcuSenceDataManager.putSubSysConfigCap(deviceId!!, obj)
                                }
                            }
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            // The waiting dialog is closed on both error and completion, so it
                            // does not stay open after a failed request.
                            dismissWaitingDialog()
                        }

                        override fun onComplete() {
                            super.onComplete()
                            dismissWaitingDialog()
                        }
                    })
        }
    }

    override fun onItemClick(sys: SubSysConfigResp.SubSys) {
        Intent(this@SubsystemListActivity, SubsystemSettingActivity::class.java).run {
            // The tapped SubSys is passed under the key "intent_sub_system_info" for
            // SubsystemSettingActivity to read.
            putExtra("intent_sub_system_info", sys)
            startActivity(this)
        }
    }

    /**
     * Delivered on the main thread, as the waiting dialog and view updates in loadSubsystems
     * require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onNeedRefresh(event: RefreshSubsystemList) {
        loadSubsystems()
    }
}
