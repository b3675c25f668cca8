/*
 * Shows a list of wireless receiver addresses for an alarm hub and sends the user's pick to the
 * next step, based on how the screen was opened. onCreate reads the add type, device type and
 * remote-control flag from the intent, then works out the current user's level and sets the title.
 * It then has the presenter load the list, except in register mode, where it builds the list
 * itself from the hub's register-mode capability. A list shown through showRecvList gets a new
 * adapter. onItemClick then either starts another screen and closes this one, or in device mode
 * returns the chosen address to the caller.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.model.WirelessRecvInfo
import com.hikvision.hikconnect.alarmhost.axiom.setting.extdev.SelectCardTypeActivity
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.http.bean.constant.UserLevelEnum
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.ExtDeviceType
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import kotlinx.android.synthetic.main.activity_wireless_recvlist.*

class WirelessRecvListActivity : BaseAxiomActivity(), WirelessRecvAdapter.OnItemClickListener, WirelessRecvListContract.View {
    private var presenter: WirelessRecvListPresenter? = null
    private var adapter: WirelessRecvAdapter? = null
    // Passed on unchanged to the next screen in the card and remote-control modes.
    private var supportRemoteCtrlOnly = false
    // Holds one of the ADD_TYPE_ constants and decides the title, how the list is filled and what
    // a tap does.
    private var addType = 0
    private var deviceType = 0
    // Read once when the activity is built and used as the key for the capability lookups and the
    // user lookup.
    private val serial: String = AxiomHubDataManager.getInstance().deviceSerial
    // Stays Administrator unless a user record is found. Installer level always sends new-card
    // taps to the direct card-adding screen.
    private var userLevel = UserLevelEnum.Administrator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wireless_recvlist)
        // A missing extra defaults to 3, which is ADD_TYPE_DEVICE, so a caller that passes no type
        // gets the result-returning behaviour.
        addType = intent.getIntExtra("add_type", 3)
        supportRemoteCtrlOnly = intent.getBooleanExtra("com.hikvision.hikconnectEXTRA_SUPPORT_REMOTE_CTRL_ONLY", false)
        deviceType = intent.getIntExtra("com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_TYPE", 0)
        presenter = WirelessRecvListPresenter(this, this, addType)
        val capabilityInfo = CapabilityManager.getInstance().getSecurityCap(serial)
        // If no security capability is cached, 100 is passed as the key iteration count.
        val user = AxiomHubDataManager.getInstance().getUserInfo(serial, capabilityInfo?.keyIterateNum ?: 100)
        if (user != null) {
            userLevel = UserLevelEnum.getUserLevel(user.userLevel)
        }
        title_bar.addBackButton()
        rv_wireless_recv.layoutManager = LinearLayoutManager(this)
        when (addType) {
            ADD_TYPE_NEW_CARD -> title_bar.setTitle(R.string.add_new_card)
            ADD_TYPE_REMOTE_CTRL -> title_bar.setTitle(R.string.add_remote_ctrl)
            else -> title_bar.setTitle(R.string.select_wireless_recv)
        }
        presenter?.apply {
            var infos : MutableList<WirelessRecvInfo>? = null
            // This type belongs to the presenter, which was built with addType. Types 1 to 3 hand
            // loading to the presenter, and type 4 builds the list here.
            when(type) {
                1 -> getRemotrCtrlModeCap()
                2 -> getCardCtrlCap()
                3 -> loadRecvInfos(deviceType)
                4 -> {
                    val registerModeCap =CapabilityManager.getInstance().getRegisterModeCap(hubId)
                    // Each supported device type picks its own address options from the
                    // register-mode capability and wraps each one as a TYPE_WIRELESS_RECV entry,
                    // so two addresses give two entries. Any other device type, or a missing
                    // capability or option list, leaves infos null and nothing is shown.
                    when (deviceType) {
                        ExtDeviceType.Detector.type -> infos = registerModeCap?.detetorRecvAddress?.opt?.map {
                            val wirelessRecvInfo = WirelessRecvInfo()
                            wirelessRecvInfo.address = it
                            wirelessRecvInfo.type = WirelessRecvInfo.TYPE_WIRELESS_RECV
                            wirelessRecvInfo
                        }?.toMutableList()
                        ExtDeviceType.OutputModule.type -> infos = registerModeCap?.wirelessOutputRecvAddress?.opt?.map {
                            val wirelessRecvInfo = WirelessRecvInfo()
                            wirelessRecvInfo.address = it
                            wirelessRecvInfo.type = WirelessRecvInfo.TYPE_WIRELESS_RECV
                            wirelessRecvInfo
                        }?.toMutableList()
                        ExtDeviceType.Repeaters.type -> infos = registerModeCap?.wirelessRepeaterRecvAddress?.opt?.map {
                            val wirelessRecvInfo = WirelessRecvInfo()
                            wirelessRecvInfo.address = it
                            wirelessRecvInfo.type = WirelessRecvInfo.TYPE_WIRELESS_RECV
                            wirelessRecvInfo
                        }?.toMutableList()
                        ExtDeviceType.RadioAlarm.type -> infos = registerModeCap?.wirelessSirenRecvAddress?.opt?.map {
                            val wirelessRecvInfo = WirelessRecvInfo()
                            wirelessRecvInfo.address = it
                            wirelessRecvInfo.type = WirelessRecvInfo.TYPE_WIRELESS_RECV
                            wirelessRecvInfo
                        }?.toMutableList()
                    }
                    // The entries are added to the presenter's existing list rather than replacing
                    // it, and then that whole list is shown.
                    infos?.apply {
                        wirelessRecvList.addAll(this)
                        view.showRecvList(wirelessRecvList)
                    }
                }
            }
        }
    }

    // Each call creates a new adapter and replaces the earlier one rather than updating it.
    override fun showRecvList(infos: List<WirelessRecvInfo>) {
        adapter = WirelessRecvAdapter(this, infos, this)
        rv_wireless_recv.adapter = adapter
    }

    override fun onItemClick(info: WirelessRecvInfo) {
        when (addType) {
            ADD_TYPE_NEW_CARD -> {
                var intent: Intent
                val capabilityInfo = CapabilityManager.getInstance().getCardCap(serial)
                // Without a known card capability or card type, or for an Installer, the user goes
                // straight to the card-adding screen with mode 2. Otherwise the card type is
                // chosen first.
                if (capabilityInfo == null || capabilityInfo.cardType == null || userLevel == UserLevelEnum.Installer) {
                    intent = Intent(this, AddCardKeyfobActivity::class.java).apply {
                        putExtra("com.hikvision.hikconnectEXTRA_ADD_REMOTE_CARD", 2)
                    }
                } else {
                    intent = Intent(this, SelectCardTypeActivity::class.java)
                    intent.putExtra("card_from_key", 1)
                }
                intent.putExtra("com.hikvision.hikconnectEXTRA_SUPPORT_REMOTE_CTRL_ONLY", supportRemoteCtrlOnly)
                // Card and remote-control modes pass the whole info object, while device and
                // register modes pass only its address.
                intent.putExtra("address_key", info)
                startActivity(intent)
                finish()
            }
            ADD_TYPE_REMOTE_CTRL -> {
                val intent = Intent(this, AddCardKeyfobActivity::class.java).apply {
                    putExtra("address_key", info)
                    putExtra("com.hikvision.hikconnectEXTRA_ADD_REMOTE_CARD", 1)
                    putExtra("com.hikvision.hikconnectEXTRA_SUPPORT_REMOTE_CTRL_ONLY", supportRemoteCtrlOnly)
                }
                startActivity(intent)
                finish()
            }
            // Hands the address back to the launching activity through setResult instead of
            // starting a new screen.
            ADD_TYPE_DEVICE -> {
                val intent = Intent()
                intent.putExtra("address_key", info.address)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            ADD_TYPE_REGISTER_MODE -> {
                val intent = Intent(this, RegisterModeActivity::class.java)
                intent.putExtra("address_key", info.address)
                intent.putExtra("com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_TYPE", deviceType)
                startActivity(intent)
                finish()
            }
        }
    }


    companion object {
        const val ADD_TYPE_DEVICE = 3 //通过cp外设模式
        const val ADD_TYPE_REMOTE_CTRL = 1 //卡钥匙遥控模式
        const val ADD_TYPE_NEW_CARD = 2 //卡钥匙卡模式
        /**
         * Register mode, the only type whose list is built in onCreate from the register-mode
         * capability.
         */
        const val ADD_TYPE_REGISTER_MODE = 4
    }
}
