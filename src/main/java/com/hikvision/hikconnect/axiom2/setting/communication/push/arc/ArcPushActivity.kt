/*
 * Shows and edits the push items of one ARC, whose number arrives as an Intent extra. onCreate
 * reads that number, titles the screen with it, builds an ArcPushPresenter for it and asks it to
 * load. The presenter's showItems callback then fills the list. Taps flip each item's tempChecked
 * flag, and the save button hands off to presenter.save().
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push.arc

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.setting.communication.push.PushItemAdapter
import com.hikvision.hikconnect.axiom2.setting.communication.push.model.PushItemInfo
import kotlinx.android.synthetic.main.activity_arc_push_axiom2_component.*

/**
 *
 * ARC推送
 *
 */

class ArcPushActivity: BaseActivity(), ArcPushContract.View {

    companion object {
        /**
         * Launch through this rather than a bare Intent, since onCreate reads the id back under
         * the same "arc_id_key" extra.
         */
        fun start(context: Context, arcId: Int) {
            val intent = Intent(context, ArcPushActivity::class.java)
            intent.putExtra("arc_id_key", arcId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_arc_push_axiom2_component)

        // Falls back to ARC 1 when the extra is missing.
        arcId = intent.getIntExtra("arc_id_key", 1)
        title_bar.setTitle(getString(R.string.arc_name_format, arcId))
        title_bar.addBackButton()

        presenter = ArcPushPresenter(this, arcId)
        rv_arc.layoutManager = LinearLayoutManager(this)
        tv_save.setOnClickListener {
            presenter.save()
        }
        presenter.getArcPush()
    }

    private lateinit var presenter: ArcPushPresenter
    private var adapter: PushItemAdapter? = null
    private var arcId: Int = 1

    override fun showItems(items: MutableList<PushItemInfo>) {
        // The first call builds the adapter on the given list and reveals the save button. Later
        // calls only refresh, so a different list passed later is never shown and the presenter
        // must change the first list in place.
        val ad = adapter
        if (ad == null) {
            tv_save.visibility = View.VISIBLE
            adapter = PushItemAdapter(items)
            rv_arc.adapter = adapter
            adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    items[position].tempChecked = !items[position].tempChecked
                    adapter?.notifyDataSetChanged()
                }
            })
        } else {
            ad.notifyDataSetChanged()
        }
    }
}
