/*
 * Shows a full-screen, non-cancelable dialog that lists per-channel configuration results through
 * resultAdapter. Only its confirm button closes it, and closeCallback then runs. resultAdapter is
 * public and the dialog never fills it, so its rows must be supplied from outside.
 */
package com.hikvision.hikconnect.audioprocess.config.widget

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.audioprocess.R
import com.hikvision.hikconnect.sdk.app.BaseDialog

class AudioConfigResultDialog(
    private val closeCallback: () -> Unit
) : BaseDialog() {

    val resultAdapter = AudioConfigResultAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The title is removed and the window background made transparent before inflation, so
        // only the layout's own drawing shows.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.audio_config_result_dialog, container, false)
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rv_audio_config_result).apply {
            layoutManager = LinearLayoutManager(requireContext(),RecyclerView.VERTICAL,false)
            adapter = resultAdapter
        }
        requireView().findViewById<TextView>(R.id.tv_audio_config_result_confirm).setOnClickListener {
            // Dismissal allows state loss, so the click does not throw if state was already saved;
            // the callback runs after dismissal.
            dismissAllowingStateLoss()
            closeCallback.invoke()
        }

        // Touching outside and pressing back are both disabled, so confirm is the only way out.
        setSize(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        setCancelableOnTouchOutside(false)
        isCancelable = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
