/*
 * Shows or masks the text in the fragment's et_key field and keeps the fragment's
 * isPasswordVisible flag in step with that field.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.arc

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.CompoundButton
import android.widget.EditText

import com.hikvision.hikconnect.axiom2.R

internal class PasswordVisibilityListener(private val fragment: ArcConfigFragment) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // The logic is inverted: a checked button sets the flag to false and masks the text, while
        // an unchecked button reveals it.
        fragment.isPasswordVisible = !isChecked
        fragment.requireView().findViewById<EditText>(R.id.et_key).transformationMethod =
                if (fragment.isPasswordVisible) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
    }
}
