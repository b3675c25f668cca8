/*
 * The batch device-add screen: it reads a BatchAddModel from the intent and hands it to
 * BatchAddPresenter. The presenter calls back addModel, refreshList and hideTips to fill and
 * update BatchAddAdapter. Leaving runs through exitActivity, either from an EventBus finish event
 * or from back. Back leaves directly only when every presenter model is checked; otherwise it asks
 * whether to wait or exit.
 */
package com.hikvision.hikconnect.add.activity

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.add.BatchAddFinishClickEvent
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.commons.lockPortrait
import com.hikvision.hikconnect.add.commons.logButtonEvent
import com.hikvision.hikconnect.add.entity.BatchModel
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.scancode.BatchAddModel
import com.hikvision.hikconnect.sdk.util.JsonUtils
import com.hikvision.hikconnect.sdk.util.LogUtil
import kotlinx.android.synthetic.main.activity_batch_add_layout.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/addModule/batch/add")
class BatchAddActivity: BaseActivity(), BatchAddContract.View {

    /**
     * Built on first access with this activity as its view.
     */
    private val presenter by lazy { BatchAddPresenter(this@BatchAddActivity) }

    private lateinit var adapter: BatchAddAdapter

    override fun onCreate(savedInstanceState: Bundle?) {

        lockPortrait(this)

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_batch_add_layout)

        title_bar.addBackButton(View.OnClickListener { onBackPressed() })

        title_bar.setTitle(R.string.auto_wifi_title_add_device)

        recycler_view.layoutManager = LinearLayoutManager(this@BatchAddActivity)

        adapter = BatchAddAdapter()

        recycler_view.adapter = adapter

        // Registration comes before the intent check, so when the activity finishes early the
        // unregister in onDestroy still has a matching registration.
        EventBus.getDefault().register(this)

        // Without the raw data extra the screen closes and the presenter never loads.
        val batchAddModel = intent.getParcelableExtra<BatchAddModel>("key_raw_data")?: run {

            finish()

            return

        }

        presenter.getData(batchAddModel, this@BatchAddActivity)

    }

    override fun onBackPressed() {

        // An empty model list also counts as all checked, so back exits without the dialog.
        val nChecked: Boolean = presenter.models.all { it.checked }

        if (nChecked) {

            exitActivity()

            return

        }

        // "Wait" only closes the dialog and keeps the screen. "Exit" closes it and then calls
        // exitActivity.
        AlertDialog.Builder(this@BatchAddActivity)
                .setMessage(R.string.auto_wifi_dialog_connecting_msg)
                .setPositiveButton(R.string.wait) { dialog, which ->

                    logButtonEvent(170051)

                    dialog.dismiss()

                }
                .setNegativeButton(R.string.update_exit) { dialog, which ->

                    logButtonEvent(170050)

                    dialog.dismiss()

                    exitActivity()

                }
                .create()
                .show()

    }

    /**
     * addModel and refreshList lock on the activity instance, so they do not run at the same time
     * as each other.
     */
    @Synchronized
    override fun addModel(model: BatchModel) {

        adapter.datas.add(model)

        adapter.notifyItemInserted(adapter.datas.size)

        LogUtil.error("BatchAddActivity", JsonUtils.toJson3(model))

    }

    @Synchronized
    override fun refreshList() {

        adapter.notifyDataSetChanged()

    }

    override fun hideTips() {

        adapter.hasFooter = true

        // The tips are hidden only when every model is enabled, which is also the case for an
        // empty list.
        val nComplete = presenter.models.all { it.enabled }

        adapter.tipsHidden = nComplete

        adapter.topImageRes = R.drawable.add_batch_add_complete

        adapter.notifyDataSetChanged()

    }

    override fun getContext(): Context { return this@BatchAddActivity }

    override fun onDestroy() {

        super.onDestroy()

        EventBus.getDefault().unregister(this@BatchAddActivity)

    }

    /**
     * Delivered on the main thread, so exitActivity runs on the UI thread even when the event is
     * posted from elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishClick(event: BatchAddFinishClickEvent) {

        exitActivity()

    }

    /**
     * 退出当前页面
     */
    private fun exitActivity() {

        // If ARouter returns no ActivityUtilsService, the full-screen call is skipped and the
        // method does nothing else.
        val activityUtilsService = ARouter.getInstance().navigation(ActivityUtilsService::class.java)

        activityUtilsService?.setFullScreen(this@BatchAddActivity, true)

    }

}
