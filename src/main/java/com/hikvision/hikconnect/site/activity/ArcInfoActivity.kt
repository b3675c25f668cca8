/*
 * Shows an alarm receiving centre's details, passed in through the intent, and lets the user
 * withdraw its authorisation for a site. The contact list, logo and withdraw action each appear
 * only when their data is present. Withdrawing asks for confirmation and calls deleteArcInfo. On a
 * non-null reply it reports success through SaasReactService and closes the screen.
 */
package com.hikvision.hikconnect.site.activity

import android.app.AlertDialog
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.reactnative.SaasReactService
import com.hikvision.hikconnect.sdk.data.hikconvergence.HikConvergenceRepository
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespSaaS
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SiteArcInfo
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.isNotNull
import com.hikvision.hikconnect.site.R
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From
import kotlinx.android.synthetic.main.activity_arc_info.*

class ArcInfoActivity : BaseActivity() {
    // Read from the "site_Arc_Info" extra; it stays null when the extra is absent.
    private var siteArcInfo: SiteArcInfo? = null
    // Stays empty when "site_id" is missing, which hides the withdraw action.
    private var siteId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_arc_info)

        title_bar.addBackButton()
        title_bar.setTitle(getString(R.string.arc_center))

        if (intent.isNotNull()) {
            siteArcInfo = intent.getParcelableExtra("site_Arc_Info") as SiteArcInfo?
            siteId = intent.getStringExtra("site_id") ?: ""

            // Without an arcid, the content and the withdraw action are both hidden and no fields
            // are filled in.
            if (siteArcInfo.isNotNull() && !siteArcInfo?.arcid.isNullOrEmpty()) {
                // The email comes first, then the phone numbers in their given order; with an
                // email and two phones, the list has three rows.
                val contactList = mutableListOf<String>()
                if (!siteArcInfo?.email.isNullOrEmpty()) {
                    contactList.add(siteArcInfo?.email!!)
                }
                if (!siteArcInfo?.telephoneList.isNullOrEmpty()) {
                    contactList.addAll(siteArcInfo?.telephoneList!!)
                }
                if (contactList.isNotEmpty()) {
                    telephone_list.layoutManager = LinearLayoutManager(this)
                    telephone_list.adapter = TelephoneAdapter(this, contactList, false)
                } else {
                    // With neither email nor phones, the whole contact section is hidden.
                    contactLl.visibility = View.GONE
                }
                // The URL is trimmed; on a load failure, or while loading, the default logo_arc
                // drawable is shown.
                if (siteArcInfo?.companyLogo != null) {
                    Glide.with(this)
                            .asBitmap()
                            .load(siteArcInfo?.companyLogo!!.trim())
                            .placeholder(R.drawable.logo_arc)
                            .error(R.drawable.logo_arc)
                            .into(arc_logo)
                }

                if (siteId.isNotEmpty()) {
                    operationTv.visibility = View.VISIBLE
                    operationTv.setOnClickListener {
                        // Cancel does nothing; only the positive button starts the deauthorize
                        // request.
                        AlertDialog.Builder(this@ArcInfoActivity)
                            .setMessage(getString(R.string.deauthorize_alarm_service_alert))
                            .setNegativeButton(R.string.hc_public_cancel) { dialog, which -> }
                            .setPositiveButton(R.string.kConfirm) { dialog, which ->
                                deauthorizeAlarmService(siteId!!)
                            }
                            .create()
                            .show()

                    }
                } else {
                    operationTv.visibility = View.GONE
                }

                company_name.text = siteArcInfo?.companyName
                company_website.text = siteArcInfo?.webAddress
                countryTv.text = siteArcInfo?.country
                addressTv.text = siteArcInfo?.address
            } else {
                operationTv.visibility = View.GONE
                arc_info_content.visibility = View.GONE
            }
        }
    }

    // The wait dialog is dismissed on both the result path and the error path.
    private fun deauthorizeAlarmService(siteId : String) {
        showWaitDialog()
        HikConvergenceRepository.deleteArcInfo(siteId).asyncGet(object : AsyncListener<Any?, YSNetSDKException?>() {
            override fun onResult(o: Any?, from: From?) {
                // The result is cast to BaseRespSaaS; only a non-null reply counts as success.
                val resp = o as BaseRespSaaS?
                dismissWaitDialog()
                // With a null reply, the screen stays open and no success is reported.
                if (resp.isNotNull()) {
                    ARouter.getInstance().navigation(SaasReactService::class.java)
                            .removeSuccess()
                    finish()
                }
            }

            override fun onError(o: YSNetSDKException?) {
                super.onError(o)
                dismissWaitDialog()
            }
        })

    }

    companion object
}
