/*
 * Declares the callbacks the unbind screen offers its presenter: reporting unbind success, sending
 * the unbind request, and showing a verify-code image.
 */
package com.hikvision.hikconnect.add.unbind.fragments

import android.graphics.drawable.Drawable

import com.hikvision.hikconnect.sdk.app.BaseContract

interface DeviceUnbindHomeContract {

    interface Presenter : BaseContract.Presenter

    interface View : BaseContract.View {

        fun onUnbindSuccess();

        fun submitUnbind();

        fun showVerifyCode(drawable: Drawable);

    }

}
