/*
 * Shows a site authorisation request, carried in the launching intent as a SaasMessageInfo, and
 * lets the user grant or refuse it through BaseSiteAuthPresenter. onCreate fills in the site and
 * tenant names and the device rows straight from the message, then asks the presenter for the
 * site's SiteArcInfo, whose companyLogo becomes the rows' label. The device list is shared: the
 * adapter reads messageInfo.devices, so showDevices appends to that list and notifies the adapter.
 */
package com.hikvision.hikconnect.site.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.DevicesEntity
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaasMessageInfo
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SiteArcInfo
import com.hikvision.hikconnect.site.R
import com.hikvision.hikconnect.site.common.BaseSiteAuthPresenter
import kotlinx.android.synthetic.main.activity_site_auth_request.*

/**
 * Authorisation request of a site that was accepted: names the site and the tenant, lists the
 * devices with their permissions, and grants or refuses them.
 */
class SiteAuthRequestActivity : BaseActivity(), SiteAuthRequestContract.View {

    private lateinit var presenter: BaseSiteAuthPresenter
    private var messageInfo: SaasMessageInfo? = null
    private var adapter: SiteDeviceAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_site_auth_request)
        // Without a message there is nothing to show or send, so the screen closes; the return
        // happens before the lateinit presenter is set.
        messageInfo = intent.getParcelableExtra("com.hikvision.hikconnect.EXTRA_MSG_INFO")
        val info = messageInfo
        if (info == null) {
            finish()
            return
        }
        presenter = BaseSiteAuthPresenter(this)
        title_bar.addBackButton()
        // Null fields become empty strings, both here and in the presenter calls below.
        showAuthRequest(info.groupName ?: "", info.companyName ?: "")
        showSelectedDevices(info.devices)
        presenter.loadSiteArcInfo(info.groupId ?: "")
        // Both buttons send the fields of the message captured in onCreate, with info.devices
        // being the same list object the rows display.
        agree_tv.setOnClickListener {
            presenter.authorizePermission(info.id ?: "", info.ezvMsgId ?: "", info.appKey ?: "",
                info.devices, info.groupId ?: "")
        }
        reject_tv.setOnClickListener {
            presenter.rejectAuthorizePermission(info.id ?: "", info.ezvMsgId ?: "", info.appKey ?: "",
                info.devices, info.groupId ?: "")
        }
    }

    override fun showAuthRequest(site: String, tenant: String) {
        site_name_tv.text = site
        tenant_name_tv.text = tenant
    }

    override fun showLoading2() {
        showWaitingDialog()
    }

    override fun showErrorMessage(errorCode: Int) {
        // The code is appended straight after the server-exception text, with no separator.
        showToast(getString(R.string.add_camera_fail_server_exception) + errorCode)
    }

    override fun showLoading() {
        showToast(getString(R.string.site_device_policy_not_selected))
    }

    override fun hideLoading() {
        finish()
    }

    override fun showSelectedDevices(deviceEntities: List<DevicesEntity>?) {
        if (adapter == null) {
            // The adapter is built only once. Each check change collects the selection states of
            // the whole message and enables the agree button only if at least one of them is 1;
            // later calls just refresh the rows.
            adapter = SiteDeviceAdapter(this, messageInfo) {
                setAuthEnabled(BaseSiteAuthPresenter.collectSelectionStates(messageInfo).contains(1))
            }
            site_device_recyclerview.layoutManager = LinearLayoutManager(this)
            site_device_recyclerview.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    override fun showDevices(deviceEntities: List<DevicesEntity>) {
        // Appends to the list the adapter reads, so notifying is enough to show the new rows.
        messageInfo?.devices?.addAll(deviceEntities)
        adapter?.notifyDataSetChanged()
    }

    override fun showArcInfo(site: SiteArcInfo) {
        adapter?.setKeyword(site.companyLogo)
    }

    override fun setAuthEnabled(enable: Boolean) {
        agree_tv.isEnabled = enable
    }

    override fun onAuthSuccess() {
        finish()
    }
}
