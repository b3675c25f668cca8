/*
 * Hosts the user management screen, which has entries for the user list and for card management.
 * Those entries are made visible only when capabilities allow them. On creation the activity
 * builds the presenter, and the presenter reads any cached capabilities. Missing capabilities are
 * fetched, and CapabilitySubscriber stores the results and reveals the entries once the fetch
 * completes or fails. When both capabilities are already cached, the entries are revealed
 * directly.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.account

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.google.common.base.Optional
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.alarmhost.axiom.view.CardManagementActivity
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.data.device.AxiomRepository
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp

import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_axiom_account_management.*

class AccountManagementActivity : BaseAxiomActivity(), View.OnClickListener, AccountManagementContract.View {

    private var presenter: AccountManagementPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_axiom_account_management)
        title_bar.setTitle(R.string.user_management)
        title_bar.addBackButton()
        ly_account.setOnClickListener(this)
        ly_card.setOnClickListener(this)
        presenter = AccountManagementPresenter(this)
        presenter?.apply {
            // Only request the capabilities that are not cached yet
            val requests: MutableList<Observable<Optional<BaseResponseStatusResp>>> = ArrayList()
            if (configCap == null) {
                requests.add(AlarmHostRepository.getHostConfigCap(deviceSerial).rxGet() as Observable<Optional<BaseResponseStatusResp>>)
            }
            if (alarmHostCap == null) {
                requests.add(AxiomRepository.getAlarmHostCap(deviceSerial).rxGet() as Observable<Optional<BaseResponseStatusResp>>)
            }
            if (requests.isNotEmpty()) {
                view.showWaitingDialog()
                // mergeDelayError delivers every response and reports an error only after all
                // requests have finished, so one failing fetch does not drop the other's result.
                val observable = Observable.mergeDelayError<Any>(requests)
                // The waiting dialog shown above is dismissed by the subscriber in both onComplete
                // and onError.
                subscribe(observable, CapabilitySubscriber(this, view))
            } else {
                if (configCap?.isSptCard == true) {
                    view.showCardEntry()
                }
                if (accountEnabled) {
                    view.showAccountEntry()
                }
            }
        }
    }

    // A null view or an unknown id falls through the when and does nothing.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ly_account -> {
                startActivity(Intent(this, UserListActivity::class.java))
            }
            R.id.ly_card -> {
                startActivity(Intent(this, CardManagementActivity::class.java))
            }
        }
    }

    override fun showCardEntry() {
        ly_card.visibility = View.VISIBLE
        tv_card_tip.visibility = View.VISIBLE
    }

    override fun showAccountEntry() {
        ly_account.visibility = View.VISIBLE
    }
}
