/*
 * Shows the card list and lets the user add cards. onCreate sets up the title bar and
 * RecyclerView, registers with EventBus, then asks the presenter to load cards, and the presenter
 * answers through showCardList. The list reloads on a RefreshCardEvent and whenever a started
 * screen returns RESULT_OK. Row taps and the add button read the presenter's cardList and
 * capability directly, so those must match what the adapter shows.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.card

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.add.device.AddDeviceActivity
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.constant.ExtDevType
import com.hikvision.hikconnect.axiom2.eventbus.RefreshCardEvent
import com.hikvision.hikconnect.axiom2.http.bean.CardInfo
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageListResp
import com.hikvision.hikconnect.axiom2.setting.usermanage.card.adapter.CardListAdapter
import com.hikvision.hikconnect.sdk.widget.TitleBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Function: 卡片列表
 *
 */

class CardListActivity : BaseActivity(), CardListContract.View {

    /**
     * Built lazily on first use, which is the loadCards call at the end of onCreate.
     */
    private val mPresenter by lazy { CardListPresenter(this, this) }

    private var adapter: CardListAdapter? = null


    override fun showCardList(cardList: List<CardInfo>, cardCap: CloudUserManageListResp?) {
        // The adapter is built once with the first list passed in. Later calls only notify it, so
        // the rows show whatever that first list object holds at that moment.
        if (adapter == null) {
            adapter = CardListAdapter(cardList, cardCap).apply {
                setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                        // Card data is taken from the presenter's list at the tapped position, not
                        // from the adapter, and the 2 is forwarded as given.
                        CardSettingActivity.start(
                            mPresenter.context,
                            mPresenter.cardList[position].id,
                            2,
                            mPresenter.cardList[position].name,
                            mPresenter.cardList[position].seq,
                            mPresenter.cardList[position].cardType
                        )
                    }
                })
                // Shown by the adapter when it has no rows, inflated against ly_root.
                setEmptyView(R.layout.card_empty_layout_axiom2_component, findViewById<LinearLayout>(R.id.ly_root))
            }
            findViewById<RecyclerView>(R.id.rv_card).adapter = adapter
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_list_axiom2_component)
        findViewById<TitleBar>(R.id.title_bar).apply {
            setTitle(R.string.card)
            addBackButton()
            addRightButton(R.drawable.axiom2_add_device, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mPresenter.apply {
                        // The limit falls back to 48 when the capability or its card count is
                        // missing. For example, with no capability, 47 cards opens the add screen
                        // while 48 shows the limit toast.
                        if (cardList.size != (alarmHostCap?.securityCPCap?.cardNum
                                ?: 48)
                        ) {
                            context.startActivity(Intent(
                                context,
                                AddDeviceActivity::class.java
                            ).apply {
                                // Passes the Card type's name as the device type extra.
                                putExtra("device_type_key", ExtDevType.Card.name)
                            })
                        } else {
                            view.showToast(
                                context.getString(
                                    R.string.card_count_limit,
                                    cardList.size
                                )
                            )
                        }

                    }
                }
            })
        }
        with(findViewById<RecyclerView>(R.id.rv_card)) {
            layoutManager = LinearLayoutManager(this@CardListActivity)
        }
        // Registered before the first load and unregistered in onDestroy, so refresh events arrive
        // only while the activity exists.
        EventBus.getDefault().register(this)
        mPresenter.loadCards()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(event: RefreshCardEvent) {
        mPresenter.loadCards()
    }


    /**
     * Any request code counts; only a RESULT_OK result reloads the list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            mPresenter.loadCards()
        }
    }

}
