/*
 * Lets the signed-in user edit their nickname and send it to the server. onCreate fills a text
 * field with the stored nickname, and a text watcher reverts any edit that starts with spaces or
 * adds a reserved character, keeping the confirm button's enabled state tied to the text length.
 * The confirm button and the keyboard's done action both call modifyNikeName, which trims the
 * text, checks the network and sends it through UserApi. On a 200 code it stores the name in
 * AccountManager, calls initAlarmHost on the AlarmHostService if ARouter supplies one, and closes
 * the screen.
 */
package com.hikvision.hikconnect.account.manager.nikename

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.account.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.AlarmHostService
import com.hikvision.hikconnect.sdk.common.NetworkManager
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.pre.http.api.UserApi
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.pre.http.core.adapter.call.HCCallback
import com.hikvision.hikconnect.sdk.pre.model.user.UserInfo
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.widget.NoEmojiEdtiText
import com.hikvision.hikconnect.sdk.widget.TitleBar
import java.util.regex.Pattern

class ModifyNikeNameActivity : BaseActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_nike_name)
        this.findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.title_modify_nike_name)
        this.findViewById<TitleBar>(R.id.title_bar).setBackClickListener(View.OnClickListener { onBackPressed() })
        // The id is assigned to the added button so the watcher and the initial state check can
        // find it later by R.id.title_bar_right_save.
        this.findViewById<TitleBar>(R.id.title_bar)
            .addRightButton(R.drawable.title_confirm, View.OnClickListener { modifyNikeName() })
            .id = R.id.title_bar_right_save
        // Input is capped at 50 characters here, so the upper bound in the later length checks
        // only matters for text that bypasses this filter.
        this.findViewById<NoEmojiEdtiText>(R.id.et_nike_name).setFilters(arrayOf<InputFilter>(
            InputFilter.LengthFilter(50)
        ))
        val userInfo: UserInfo? = AccountManager.getUserInfo()
        var name: String? = ""
        // The also block copies the stored nickname into name; if there is no user or the nickname
        // is null, name falls back to an empty string.
        if (userInfo == null || userInfo.getNikeName().also { name = it } == null) {
            name = ""
        }
        this.findViewById<NoEmojiEdtiText>(R.id.et_nike_name).setText(name)
        // Puts the cursor after the prefilled name.
        this.findViewById<NoEmojiEdtiText>(R.id.et_nike_name)
            .setSelection(this.findViewById<NoEmojiEdtiText>(R.id.et_nike_name).getText().length)
        this.findViewById<NoEmojiEdtiText>(R.id.et_nike_name)
            .addTextChangedListener(object : TextWatcher {
                // Starts as the prefilled name, so the first edit is compared against it and a bad
                // edit reverts to it.
                var lastText = name ?: ""
                public override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                public override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                public override fun afterTextChanged(s: Editable) {
                    val str: String = s.toString()
                    // Names starting with spaces or containing reserved characters are rejected
                    if (str != lastText && str.length >= 1 && str.length <= 50 &&
                        Pattern.compile("^( +|.*[\\\\!.+=()\\[\\]{}\$/:*?\"<>|^'%&]+).*\$").matcher(str).matches()
                    ) {
                        // This setText runs afterTextChanged again with the old text; because
                        // lastText still holds that text, str equals lastText and the nested call
                        // skips the revert, so there is no loop. Example: lastText "ab", user
                        // types "ab!", field goes back to "ab" and a toast shows.
                        this@ModifyNikeNameActivity.findViewById<NoEmojiEdtiText>(
                            R.id.et_nike_name
                        ).setText(lastText)
                        this@ModifyNikeNameActivity.findViewById<NoEmojiEdtiText>(
                            R.id.et_nike_name
                        ).setSelection(lastText.length)
                        Utils.showLongToastRes(
                            this@ModifyNikeNameActivity,
                            R.string.camera_name_contain_illegel_word
                        )
                    }
                    // Read back from the field rather than str, so after a revert it holds the
                    // restored text.
                    lastText = this@ModifyNikeNameActivity.findViewById<NoEmojiEdtiText>(
                        R.id.et_nike_name
                    ).getText().toString()
                    // The confirm button is enabled only for 2 to 50 characters of the text the
                    // field keeps, although a single character is not reverted.
                    this@ModifyNikeNameActivity.findViewById<TitleBar>(R.id.title_bar)
                        .findViewById<View>(R.id.title_bar_right_save)
                        .setEnabled(
                            lastText.length >= 2 &&
                                    lastText.length <= 50
                        )
                }
            })
        this.findViewById<NoEmojiEdtiText>(R.id.et_nike_name)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                public override fun onEditorAction(
                    v: TextView,
                    actionId: Int,
                    event: KeyEvent?
                ): Boolean {
                    // 6 is the IME "done" action
                    if (actionId == 6) {
                        modifyNikeName()
                        return true
                    }
                    return false
                }
            })
        // Clearing sets empty text; the watcher skips the revert because the length is 0 and
        // disables the confirm button.
        this.findViewById<ImageButton>(R.id.name_del)
            .setOnClickListener(View.OnClickListener {
                this@ModifyNikeNameActivity.findViewById<NoEmojiEdtiText>(
                    R.id.et_nike_name
                ).setText(null)
            })
        // Sets the initial state because the earlier setText ran before the watcher was attached.
        this.findViewById<TitleBar>(R.id.title_bar).findViewById<View>(R.id.title_bar_right_save).setEnabled(
            this.findViewById<NoEmojiEdtiText>(R.id.et_nike_name).getText().length >= 2 && this.findViewById<NoEmojiEdtiText>(
                R.id.et_nike_name
            ).getText().length <= 50
        )
        // Focus is requested in a posted runnable, so it runs after the view is attached and laid
        // out.
        this.findViewById<NoEmojiEdtiText>(R.id.et_nike_name).post(object : Runnable {
            public override fun run() {
                this@ModifyNikeNameActivity.findViewById<NoEmojiEdtiText>(R.id.et_nike_name)
                    .requestFocus()
            }
        })
    }

    private fun modifyNikeName() {
        // Trimming means a name of only spaces becomes empty and is rejected below; "ab " is sent
        // as "ab".
        val nickName = this.findViewById<NoEmojiEdtiText>(R.id.et_nike_name).getText()
            .toString().trim()
        if (TextUtils.isEmpty(nickName)) {
            showToast(R.string.kErrorDeviceNameNull)
        } else if (!NetworkManager.getInstance().getCurrentInfo().isAvailable) {
            showToast(R.string.offline_warn_text)
        } else {
            // The wait dialog is dismissed in both onSuccess and onError.
            showWaitDialog()
            RetrofitFactory.getDomainRetrofitAlt().create(
                UserApi::class.java
            ).modifyNickName(nickName).enqueue(object : HCCallback<BaseRespV3> {
                public override fun onSuccess(baseRespV3: BaseRespV3?) {
                    // A null response or meta also counts as failure, since the safe-call chain
                    // then yields null, which is not 200.
                    if (baseRespV3?.meta?.code != 200) {
                        showToast(R.string.kModifyFail)
                    } else {
                        showToast(R.string.kModifySucc)
                        // getOrCreateUserInfo makes sure a user object exists before the nickname
                        // is set on it and saved.
                        AccountManager.userInfo = AccountManager.getOrCreateUserInfo()
                        AccountManager.getUserInfo()?.setNikeName(nickName)
                        AccountManager.saveUserInfo(AccountManager.getUserInfo())
                        val alarmHostService: AlarmHostService? =
                            ARouter.getInstance().navigation(AlarmHostService::class.java)
                        if (alarmHostService != null) {
                            alarmHostService.initAlarmHost()
                        }
                        finish()
                    }
                    dismissWaitDialog()
                }

                public override fun onError(throwable: Throwable?) {
                    showToast(R.string.kModifyFail)
                    dismissWaitDialog()
                }
            })
        }
    }
}
