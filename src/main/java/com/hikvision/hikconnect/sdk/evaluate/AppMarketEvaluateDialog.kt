/*
 * Asks the user to rate the app in an app store. onCreate sizes the dialog by screen orientation.
 * onViewCreated bolds the title and wires the buttons: OK opens this package's store page and then
 * closes, while Cancel only closes. onStart stops a touch outside the dialog from closing it.
 */
package com.hikvision.hikconnect.sdk.evaluate

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.hikvision.hikconnect.sdk.R
import com.hikvision.hikconnect.sdk.app.BaseDialog
import com.hikvision.hikconnect.sdk.util.Utils

internal class AppMarketEvaluateDialog : BaseDialog() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val res = context!!.resources
        val isLandspace = res.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        setStyle(STYLE_NO_FRAME, R.style.CommonDialog)
        // Landscape gets a fixed width of 325dp, while portrait fills the width; in both cases the
        // height wraps the content.
        setSize(if (isLandspace) Utils.dpToPx(context, 325f) else ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(Utils.dpToPx(context, 25f), Utils.dpToPx(context, 25f))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return layoutInflater.inflate(
            R.layout.app_market_evaluate_dialog,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleTv = requireView().findViewById<TextView>(R.id.title)
        val paint = titleTv.paint
        // Fake bold draws the title heavier from the regular typeface, so no bold font file is
        // needed.
        paint.isFakeBoldText = true
        requireView().findViewById<Button>(R.id.ok_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val uri = Uri.parse("market://details?id=" + context!!.packageName)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // NEW_TASK opens the store page in its own task, apart from this app's back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // No app handles the market link; the dialog just closes.
                }
                // Runs whether or not a store opened, so the dialog closes in both cases.
                dismiss()
            }
        })
        requireView().findViewById<Button>(R.id.cancel_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // dialog is null until the fragment has created it, hence the check before setting the
        // flag.
        if (dialog != null) {
            dialog!!.setCanceledOnTouchOutside(false)
        }
    }
}
