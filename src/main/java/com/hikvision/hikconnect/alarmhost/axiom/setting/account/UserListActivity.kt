/*
 * Shows the accounts of an alarm hub as a list and lets the user add an account or open one for
 * editing. The presenter created in onCreate loads the users and calls back through the View
 * methods, such as showUserList and the reload-button toggles. The activity answers clicks by
 * reading the presenter's data. When the add screen (request 1001) or the edit screen (request
 * 1002) finishes with RESULT_OK, the list is fetched again.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.model.UserManageInfo
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.sdk.widget.TitleBar
import java.io.Serializable

class UserListActivity : BaseAxiomActivity(), UserAdapter.UserClickListener, UserPermissionManageContract.View {
    private var adapter: UserAdapter? = null
    private var presenter: UserPermissionManagePresenter? = null

    /**
     * Shows the reload button; it stays visible until hideReloadButton hides it.
     */
    override fun showReloadButton() {
        findViewById<ImageButton>(R.id.btn_load).setVisibility(View.VISIBLE)
    }

    override fun hideReloadButton() {
        findViewById<ImageButton>(R.id.btn_load).setVisibility(View.GONE)
    }

    override fun showAdminControls() {
        findViewById<RelativeLayout>(R.id.rly_add_user).setVisibility(View.VISIBLE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Locks the screen to portrait (value 1) before the base class sets up the window.
        setRequestedOrientation(1)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_permission_manage)
        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.axiom_user)
        findViewById<TitleBar>(R.id.title_bar).addBackButton()
        // Orientation 1 gives a vertical list, and false keeps the items in top-to-bottom order.
        findViewById<RecyclerView>(R.id.rv_user).setLayoutManager(LinearLayoutManager(this, 1, false))
        this.presenter = UserPermissionManagePresenter(this, this)
        // The adapter is not created here; it is built on the first showUserList callback.
        this.presenter?.loadUsers()
        findViewById<RelativeLayout>(R.id.rly_add_user).setOnClickListener {
            val presenter = this.presenter
            if (presenter != null) {
                // 13 is the user limit assumed while the security capability is unknown
                if (presenter.userInfoList.size == (presenter.securityCap?.supportUserNums ?: 13)) {
                    // Adding is refused once the number of loaded users equals the limit, and the
                    // toast shows that same limit.
                    presenter.view.showToast(
                        presenter.context.getString(
                            R.string.support_user_num_max,
                            presenter.securityCap?.supportUserNums ?: 13
                        )
                    )
                    return@setOnClickListener
                }
                // The add screen is started from presenter.context, so its result reaches
                // onActivityResult below only when that context is this activity.
                val intent = Intent(presenter.context, AddUserActivity::class.java)
                (presenter.context as Activity).startActivityForResult(intent, 1001)
            }
        }
        findViewById<ImageButton>(R.id.btn_load).setOnClickListener {
            this.presenter?.loadUsers()
        }
    }

    /**
     * The first call builds the adapter around the given list. Later calls only notify, so the
     * adapter keeps showing the first list object, and a later list is shown only if it is that
     * same object.
     */
    override fun showUserList(userList: List<UserManageInfo>) {
        if (this.adapter == null) {
            this.adapter = UserAdapter(this, userList, this)
            findViewById<RecyclerView>(R.id.rv_user).setAdapter(this.adapter)
            return
        }
        this.adapter?.notifyDataSetChanged()
    }

    override fun onUserClick(position: Int) {
        val presenter = this.presenter
        if (presenter != null) {
            // The clicked position indexes userManageList, so it must hold the same rows in the
            // same order as the list given to the adapter.
            val userInfo = presenter.userManageList[position]
            val intent = Intent(presenter.context, UserSettingActivity::class.java)
            intent.putExtra("user_key", userInfo as Serializable)
            (presenter.context as Activity).startActivityForResult(intent, 1002)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is RESULT_OK; a cancelled add or edit leaves the list as it is.
        if (requestCode == 1001 && resultCode == -1) {
            this.presenter?.fetchUserList()
        } else if (requestCode == 1002 && resultCode == -1) {
            this.presenter?.fetchUserList()
        }
    }

    companion object
}
