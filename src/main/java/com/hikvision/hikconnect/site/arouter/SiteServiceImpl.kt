/*
 * Exposes two site screens through an ARouter route. openSiteMessage opens the owner-transfer
 * screen and passes the SaaS message along with it. openSiteList opens the linkage record list.
 * Each method builds an explicit intent and starts it only when the context is non-null.
 */
package com.hikvision.hikconnect.site.arouter

import android.content.Context
import android.content.Intent
import android.os.Parcelable

import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.sdk.arouter.SiteService
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaasMessageInfo
import com.hikvision.hikconnect.site.activity.SiteOwnerTransferActivity
import com.hikvision.hikconnect.site.activity.records.LinkageRecordListActivity

@Route(path = "/site/siteService")
class SiteServiceImpl : SiteService {

    override fun init(context: Context?) {
    }

    override fun openSiteMessage(context: Context?, info: SaasMessageInfo) {
        val intent = Intent(context, SiteOwnerTransferActivity::class.java)
        // Sets the class loader so the receiver can unmarshal the SaaSMessageInfo Parcelable
        // extra.
        intent.setExtrasClassLoader(SaasMessageInfo::class.java.classLoader)
        intent.putExtra("com.hikvision.hikconnect.EXTRA_MSG_ID", info.id)
        intent.putExtra("com.hikvision.hikconnect.EXTRA_MSG_INFO", info as Parcelable)
        // Records the launch moment as epoch milliseconds, taken when the intent is built.
        intent.putExtra("com.hikvision.hikconnect.EXTRA_START_TIME", System.currentTimeMillis())
        context?.startActivity(intent)
    }

    override fun openSiteList(context: Context?) {
        val intent = Intent(context, LinkageRecordListActivity::class.java)
        context?.startActivity(intent)
    }
}
