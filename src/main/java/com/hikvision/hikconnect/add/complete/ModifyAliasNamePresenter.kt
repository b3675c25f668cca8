package com.hikvision.hikconnect.add.complete

import android.content.Context
import com.hikvision.hikconnect.sdk.app.BasePresenter

/**
 * @description ：修改逻辑实现类
 */
class ModifyAliasNamePresenter(
    val view: ModifyAliasNameContract.View,
    private val context: Context
) : BasePresenter(view), ModifyAliasNameContract.Presenter {
}
