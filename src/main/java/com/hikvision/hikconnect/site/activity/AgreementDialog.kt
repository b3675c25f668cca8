/*
 * A non-cancelable, frameless agreement dialog that hands its confirm and close clicks to
 * caller-supplied callbacks. It shows the tenant tip text only when it is built with isTenant
 * true. It caches view lookups per view hierarchy and clears that cache when the view is
 * destroyed.
 */
package com.hikvision.hikconnect.site.activity

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.hikvision.hikconnect.sdk.app.BaseDialog
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.site.R

class AgreementDialog(private val isTenant : Boolean) : BaseDialog() {

    /**
     * Called from the confirm button; the dialog does not dismiss itself, so the callback must do
     * that if needed.
     */
    var confirmCallback: (() -> Unit)? = null

    /**
     * Called from the close icon; like confirm, it leaves dismissal to the caller.
     */
    var closeCallback: (() -> Unit)? = null

    private val padding by lazy {
        Utils.dpToPx(context, 25F)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.Base_Dialog_HikConnect)
        // This goes through the override below, which forces false whatever is passed.
        setCancelable(false)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable((ColorDrawable(Color.TRANSPARENT)))
        return inflater.inflate(R.layout.argree_group_owner_tip_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!isTenant) {
            val tipTextView = getViewById(R.id.tenant_guide_tip_text) as TextView
            tipTextView.visibility = View.GONE
        }
        // The width is 325dp in landscape, otherwise -1. In Android layout params, -1 and -2 are
        // the MATCH_PARENT and WRAP_CONTENT values.
        setSize(
                if (context!!.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) Utils.dpToPx(
                        context,
                        325F
                ) else -1, -2
        )
        setPadding(
            Utils.dpToPx(context, 25F),
            Utils.dpToPx(context, 25F)
        )
        (getViewById(R.id.confirm_button) as Button).setOnClickListener {
            confirmCallback?.invoke()
        }
        (getViewById(R.id.iv_operation_close) as ImageView).setOnClickListener {
            closeCallback?.invoke()
        }
    }

    /**
     * It ignores the argument, so no caller can make this dialog cancelable.
     */
    override fun setCancelable(cancelable: Boolean) {
        super.setCancelable(false)
    }

    /**
     * Created on the first lookup and emptied in onDestroyView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun getViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var result = viewCache!![id]
        // A stored null reads as a miss, so an id that is not found is searched again on every
        // call.
        if (result == null) {
            // Before the view exists, this returns null without caching anything.
            val view = view ?: return null
            result = view.findViewById(id)
            viewCache!![id] = result
        }
        return result
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This drops views from the destroyed hierarchy so a recreated view never returns stale
        // references.
        clearViewCache()
    }
}
