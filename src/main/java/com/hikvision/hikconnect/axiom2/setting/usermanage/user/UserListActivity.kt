/*
 * Lists the users of the alarm host and offers retry, details and adding a user. The lazily
 * created presenter is asked to refresh on start, after a tap on the error text and when a started
 * screen returns RESULT_OK, and results arrive through showUsers or showError.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostCap
import com.hikvision.hikconnect.axiom2.setting.usermanage.model.DisplayUserInfo
import com.hikvision.hikconnect.axiom2.setting.usermanage.user.adapter.UserAdapter
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import kotlinx.android.synthetic.main.activity_user_list_axiom2_component.*

class UserListActivity : BaseActivity(), UserListContract.View {
    private val mPresenter by lazy {
        UserListPresenter(this, this)
    }

    private var adapter: UserAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_list_axiom2_component)

        title_bar.setTitle(R.string.axiom_user)
        title_bar.addBackButton()

        rv_user.layoutManager = LinearLayoutManager(this)
        tv_error.setOnClickListener {
            tv_error.visibility = View.GONE
            mPresenter.refreshUsers()
        }
        mPresenter.refreshUsers()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked, so any child screen returning RESULT_OK, including the
        // add screen started with code 2, triggers a reload.
        if (resultCode == Activity.RESULT_OK) {
            mPresenter.refreshUsers()
        }
    }

    override fun showUsers(list: List<DisplayUserInfo>, cap: AlarmHostCap?) {
        rv_user.visibility = View.VISIBLE
        // The adapter keeps the first list it was given; later calls only notify it, so new data
        // appears only if that same list object was changed.
        if (adapter == null) {
            adapter = UserAdapter(list, this)
            adapter?.setOnItemClickListener { _, _, position ->
                mPresenter.enterDetails(position)
            }
            rv_user.adapter = adapter

            val appType = ARouter.getInstance().navigation(Axiom2Service::class.java).getAppType()
            // The add button is added once, only in the HC app, when the data manager is not ready
            // and the host is online or supports local users.
            if (appType == Axiom2Service.HC_APP && !Axiom2DataManager.getInstance().isReady() && (Axiom2DataManager.getInstance().isHostOnline() || cap?.securityCPCap?.isSptLocalUser == true)) {
                title_bar.addRightButton(R.drawable.title_add, View.OnClickListener {
                    // The limit uses the list and cap captured on the first call: with userNum 10
                    // and 10 users the toast is shown instead of the add screen, and without a cap
                    // the fallback limit is 68.
                    if (list.size < (cap?.securityCPCap?.userNum ?: 68)) {
                        val intent = Intent(this, AddUserActivity::class.java)
                        startActivityForResult(intent, 2)
                    } else {
                        showToastRes(R.string.ax2_local_user_limit)
                    }
                })
            }
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    override fun showError() {
        rv_user.visibility = View.GONE
        tv_error.visibility = View.VISIBLE
    }

    companion object
}
