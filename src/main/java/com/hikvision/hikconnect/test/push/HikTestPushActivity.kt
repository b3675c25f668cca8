/*
 * Lets a tester pick the push server the app registers with, and shows the test, current and
 * server addresses plus the registration state and token read from PushTestManager. A list of
 * host:port entries is loaded from private preferences as one semicolon-joined string. On first
 * run it is seeded with defaults and saved. The list is shown in a ListView backed by that same
 * mutable list. Tapping an entry or the reset button opens a confirm dialog that sets or clears
 * the test address in PushTestManager and then restarts the app, while the custom button validates
 * a new entry, appends it and saves the list again.
 */
package com.hikvision.hikconnect.test.push

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Process
import android.text.TextUtils
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.config.Platform
import com.hikvision.hikconnect.login.LoadingActivity
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.common.ActivityStack
import com.hikvision.hikconnect.sdk.common.showDialog
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.Utils

/**
 * android Push测试注册的Activity
 */
class HikTestPushActivity: BaseActivity() {

    private val TAG = "HikTestPushActivity"

    private val addressListKey = "KEY_PUSH_ADDRESS_LIST"

    /**
     * Backing list for mAddressAdapter; every change must be followed by notifyDataSetChanged and
     * saveAddressList to keep the view and the preferences in step.
     */
    private val addressList = mutableListOf<String>()

    /**
     * Set in onCreate before saveAddressList can run; while it is null, saveAddressList writes
     * nothing.
     */
    private var prefs: SharedPreferences? = null

    private lateinit var mAddressAdapter: ArrayAdapter<String>

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hik_test_push_activity)

        prefs = getSharedPreferences("hik_test_address", MODE_PRIVATE)
        //读取数据
        val str = prefs?.getString(addressListKey, null)
        // A stored value "a:1;b:2" splits into ["a:1", "b:2"]; empty pieces are dropped by the
        // filter, so a stored empty string yields an empty list and the defaults are not added
        // back.
        val list = str?.split(";")
        if (list != null) {
            list.filter {
                !TextUtils.isEmpty(it)
            }.forEach { addressList.add(it) }
        } else {
            addressList.apply {
                add("pusheu.hik-connect.com:443")
                add("pusheu.guardingvision.com:443")
                add("pushus.hik-connect.com:443")
                add("pushus.guardingvision.com:443")
                add("pushsa.hik-connect.com:443")
                add("pushsa.guardingvision.com:443")
                add("pushsgp.hik-connect.com:443")
                add("pushsgp.guardingvision.com:443")
                add("pushrus.hik-connectru.com:443")
                add("pushrus.guardingvisionru.com:443")
            }
            saveAddressList()
        }

        // 测试Push地址
        if (PushTestManager.getTestPushHost().isNotEmpty()) {
            findViewById<TextView>(R.id.tv_test_push_url).apply {
                // Shown as host:port, e.g. host "h" with port 443 gives "h:443".
                text = "${PushTestManager.getTestPushHost()}:${PushTestManager.getTestPushPort()}"
            }
        }

        // 当前Push地址
        if (PushTestManager.getTestPushHost().isNotEmpty()) {
            findViewById<TextView>(R.id.tv_current_push_url).apply {
                text = "${PushTestManager.getCurrentRegisterUrl()}"
            }
        }

        // 服务器Push地址
        if (PushTestManager.getServerPushAddress().isNotEmpty()) {
            findViewById<TextView>(R.id.tv_server_push_url).apply {
                // The port comes from the server info and is 0 when that info is missing.
                text = "${PushTestManager.getServerPushAddress()}:${PushTestManager.getServerPushHttpsPort()}"
            }
        }

        // 当前注册平台
        findViewById<TextView>(R.id.tv_current_push_type).apply {
            // The label is the register type followed by a registered or unregistered marker in
            // parentheses.
            text =
                "${PushTestManager.getRegisterType()} (${if (PushTestManager.isRegistered()) "已注册" else "未注册"})"
        }
        // token
        if (PushTestManager.isRegistered()) {
            findViewById<TextView>(R.id.tv_current_push_token).apply {
                text = ("${PushTestManager.getToken()}")
            }
            findViewById<ConstraintLayout>(R.id.token_container).apply {
                visibility = View.VISIBLE
            }
        } else {
            findViewById<ConstraintLayout>(R.id.token_container).apply {
                visibility = View.GONE
            }
        }

        // The adapter holds addressList itself, so items added to that list appear after
        // notifyDataSetChanged.
        mAddressAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, addressList)
        findViewById<ListView>(R.id.address_list).apply {
            adapter = mAddressAdapter
        }

        findViewById<Button>(R.id.btn_reset).setOnClickListener {
            // A null address makes selectAddress take its reset branch.
            selectAddress(this, null)
        }
        findViewById<Button>(R.id.btn_custom).setOnClickListener {
            showAddDialog(this)
        }
        // position indexes addressList directly, which stays aligned because the adapter shows
        // that same list.
        findViewById<ListView>(R.id.address_list).setOnItemClickListener { _, _, position, _ ->
            selectAddress(this, addressList[position])
        }
    }

    /**
     * Joins entries with ";" into the single string that onCreate splits: ["a:1", "b:2"] becomes
     * "a:1;b:2;", and the trim removes the trailing separator; commit writes synchronously.
     */
    private fun saveAddressList() {
        var str = ""
        addressList.forEach { str += "$it;" }
        str = str.trim(';')
        prefs?.edit()?.putString(addressListKey, str)?.commit()
    }


    /**
     * The dialog helpers take the activity as a parameter and reach its private members through
     * it, since a companion object has no instance of its own.
     */
    companion object {
        private fun selectAddress(activity: HikTestPushActivity, address: String?) {
            // Null or empty means reset: confirming clears the test address and restarts, with no
            // format check.
            if (TextUtils.isEmpty(address)) {
                val mTipDialog = AlertDialog.Builder(activity)
                    .setTitle("重置")
                    .setMessage("${"确认重置Push注册平台吗？"}\n${"重置成功后将重启应用"}")
                    .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                    .setPositiveButton("确定") { dialog, _ ->
                        PushTestManager.resetTestPush()
                        dialog.dismiss()
                        restartApp(activity)
                    }
                mTipDialog.showDialog()
                return
            }
            // Otherwise the entry is checked only on confirmation; a bad format shows a toast, and
            // the dialog closes with nothing changed and no restart.
            val mTipDialog = AlertDialog.Builder(activity)
                .setTitle("切换Push注册平台")
                .setMessage("${"切换至："}$address 吗？\n${"切换成功后将重启应用"}")
                .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                .setPositiveButton("确定") { dialog, _ ->
                    if (!address.isNullOrEmpty()) {
                        // "h:443" splits into ["h", "443"]; exactly two parts with a digits-only
                        // second part are required, so a missing port or an extra colon is
                        // rejected.
                        val addressList: List<String> = address.split(":")
                        if (addressList.size != 2 || !Utils.isDigitsOnly(addressList[1])) {
                            Utils.showLongToast(
                                LocalInfo.getInstance().context,
                                "请按照格式配置[push_host:port]"
                            )
                        } else {
                            // The address is stored through PushTestManager, which also persists
                            // it in pushEnv, before the restart is scheduled.
                            PushTestManager.setTestPushAddress(addressList[0], addressList[1].toInt())
                            restartApp(activity)
                        }
                    } else {
                        Utils.showLongToast(
                            LocalInfo.getInstance().context,
                            "Push注册域名不能为空"
                        )
                    }
                    dialog.dismiss()
                }
            mTipDialog.showDialog()
        }

        private fun showAddDialog(activity: HikTestPushActivity) {
            val inputServer = EditText(activity)
            inputServer.hint = "push_host:port"
            inputServer.isFocusable = true

            val mTipDialog = AlertDialog.Builder(activity)
                .setTitle(("请输入服务器地址"))
                .setView(inputServer)
                .setNegativeButton("取消", null)
                .setPositiveButton("保存") { dialog, _ ->
                    val inputStr = inputServer.text.toString()
                    // Uses the same host:port check as selectAddress; on a bad format the return
                    // skips adding and saving, and duplicates are not checked, so the same entry
                    // can be appended twice.
                    if (inputStr.isNotEmpty()) {
                        val addressList: List<String> = inputStr.split(":")
                        if (addressList.size != 2 || !Utils.isDigitsOnly(addressList[1])) {
                            Utils.showLongToast(
                                LocalInfo.getInstance().context,
                                "请按照格式配置[push_host:port]"
                            )
                            return@setPositiveButton
                        }
                        // The order matters: the list changes first, the adapter is told next, and
                        // the saved string is rebuilt from the updated list.
                        activity.addressList.add(inputStr)
                        activity.mAddressAdapter.notifyDataSetChanged()

                        activity.saveAddressList()
                        dialog.dismiss()

                    } else {
                        Utils.showLongToast(
                            LocalInfo.getInstance().context,
                            "Push注册域名不能为空"
                        )
                    }
                }
            mTipDialog.show()
        }

        /**
         * Schedules LoadingActivity to open two seconds later through AlarmManager, then after one
         * second finishes all activities and kills the process, so the alarm fires into a fresh
         * process.
         */
        private fun restartApp(activity: HikTestPushActivity) {
            Platform.isDebugBuild()
            // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code,
            // so only the latest restart is kept.
            val restartIntent = PendingIntent.getActivity(
                activity,
                -1,
                //用以重新打开启动页
                Intent(
                    activity,
                    LoadingActivity::class.java
                ),
                PendingIntent.FLAG_CANCEL_CURRENT
            )
            //通过AlarmManager 在2秒后重启应用
            //用于仅执行一次的定时任务
            val mgr = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
            if (mgr != null) {
                // The indexed assignment is Kotlin operator syntax for AlarmManager.set(RTC,
                // triggerAt, intent); RTC uses wall-clock time and does not wake the device.
                mgr[AlarmManager.RTC, System.currentTimeMillis() + 2000] = restartIntent
            } else {
                // Without the alarm service nothing reopens the app, but the process is still
                // killed below.
                LogUtil.error(
                    activity.TAG,
                    "get alarm_service return null"
                )
            }
            //杀死该应用进程
            Handler().postDelayed({
                LogUtil.error(
                    activity.TAG,
                    "to kill self"
                )
                // Finishes every activity on the stack before the process is killed.
                ActivityStack.getInstance().finishAll()
                Process.killProcess(Process.myPid())
                activity.showToast("准备重启...")
            }, 1000)
        }
    }
}
