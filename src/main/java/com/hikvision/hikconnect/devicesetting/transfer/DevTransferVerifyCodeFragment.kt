/*
 * Runs the verification-code step of a device transfer. onViewCreated wires the input, clear icon,
 * resend link and next button to a presenter, then asks it for the first code. The presenter
 * answers through the contract callbacks: showCountdown toggles the resend link, showContactTips
 * fills the hint, finishActivity may close the host, and showViewState chooses between a loading
 * panel and the input panel, or moves to the next fragment. Keyboard callbacks scroll the input
 * panel so the field stays reachable.
 */
package com.hikvision.hikconnect.devicesetting.transfer

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.sdk.app.BaseFragment
import com.hikvision.hikconnect.sdk.widget.BottomLineTextView

class DevTransferVerifyCodeFragment: BaseFragment(), DevTransferVerifyCodeContract.View, SoftKeyBoardHelper.OnSoftKeyBoardChangeListener {

    /**
     * Built on first use, which happens at the latest when onViewCreated requests the first code.
     */
    private val presenter by lazy {
        DevTransferVerifyCodePresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dev_transfer_verify_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The line under the field takes color c10 while the field has focus and c13 otherwise.
        requireView().findViewById<EditText>(R.id.edit_input_verify_code).onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                val color = if (hasFocus) R.color.c10 else R.color.c13
                requireView().findViewById<View>(R.id.focus_line).setBackgroundResource(color)
            }
        requireView().findViewById<EditText>(R.id.edit_input_verify_code)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Whitespace-only text counts as empty, so the next button stays disabled; the
                    // code sent on click is trimmed the same way.
                    if (s.isNullOrBlank()) {
                        requireView().findViewById<Button>(R.id.next_btn).apply {
                            this.isEnabled = false
                        }
                        requireView().findViewById<ImageView>(R.id.verify_code_clear_img).apply {
                            this.visibility = View.GONE
                        }
                    } else {
                        requireView().findViewById<Button>(R.id.next_btn).apply {
                            this.isEnabled = true
                        }
                        requireView().findViewById<ImageView>(R.id.verify_code_clear_img).apply {
                            this.visibility = View.VISIBLE
                        }
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })
        // Clearing the text fires afterTextChanged, which then disables next and hides this icon.
        requireView().findViewById<ImageView>(R.id.verify_code_clear_img).setOnClickListener {
            requireView().findViewById<EditText>(R.id.edit_input_verify_code).setText("")
        }
        requireView().findViewById<BottomLineTextView>(R.id.time_down_text).setOnClickListener {
            // Resend passes false, while the first request at the end of onViewCreated passes
            // true.
            presenter.requestVerifyCode(false)
        }
        requireView().findViewById<Button>(R.id.next_btn).setOnClickListener {
            val verifyCode = requireView().findViewById<EditText>(R.id.edit_input_verify_code).text.toString()
            presenter.invalideVerifyCode(verifyCode.trim())
        }
        presenter.requestVerifyCode(true)
    }



    override fun onKeyboardHidden() {
        // Keyboard events can arrive while the fragment is not visible; they are ignored then.
        if (!isVisible) {
            return
        }
        requireView().findViewById<ScrollView>(R.id.input_verify_code_layout)?.also {
            if (it.visibility == View.VISIBLE) {
                // Scrolls back to the top only while the input panel is the one shown.
                it.smoothScrollTo(0, 0)
            }
        }
    }

    override fun onKeyboardShown() {
        if (!isVisible) {
            return
        }
        requireView().findViewById<ScrollView>(R.id.input_verify_code_layout)?.also { scrollView ->
            if (scrollView.visibility == View.VISIBLE) {
                scrollView.getChildAt(0)?.also {
                    // ScrollView clamps the target to its scroll range, so asking for the child's
                    // full measured height scrolls as far down as possible.
                    scrollView.smoothScrollTo(0, it.measuredHeight)
                }
            }
        }
    }

    override fun finishActivity(finish: Boolean) {
        // A false argument leaves the activity open.
        if (finish) {
            activity?.finish()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun showCountdown(seconds: Long) {

        // For example, 45 shows the reacquire text followed by "(45s)" in c13, with no underline
        // and clicks disabled; 0 or a negative value restores the plain text, underline, c14 color
        // and clicks.
        if (seconds > 0) {
            requireView().findViewById<BottomLineTextView>(R.id.time_down_text).apply {
                // The Long is cut to an Int before display.
                text = getString(R.string.reacquire) + "(" + seconds.toInt() + "s)"
            }
            requireView().findViewById<BottomLineTextView>(R.id.time_down_text).apply {
                setUnderLineEnable(false)
            }

            requireView().findViewById<BottomLineTextView>(R.id.time_down_text).apply {
                // context!! throws if the fragment is detached, so this must only run while
                // attached.
                setTextColor(ContextCompat.getColor(context!!, R.color.c13))
            }

            requireView().findViewById<BottomLineTextView>(R.id.time_down_text).apply {
                isEnabled = false
            }

        } else {
            requireView().findViewById<BottomLineTextView>(R.id.time_down_text).apply {
                text = getString(R.string.reacquire)
            }
            requireView().findViewById<BottomLineTextView>(R.id.time_down_text).apply {
                setUnderLineEnable(true)
            }

            requireView().findViewById<BottomLineTextView>(R.id.time_down_text).apply {
                setTextColor(ContextCompat.getColor(context!!, R.color.c14))
            }

            requireView().findViewById<BottomLineTextView>(R.id.time_down_text).apply {
                isEnabled = true
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun showContactTips(contact: String) {
        // The contact is inserted into the verification_has_been_send_to string resource by
        // String.format.
        requireView().findViewById<TextView>(R.id.trans_contact_tips).text = String.format(getString(R.string.verification_has_been_send_to), contact)
    }

    /**
     * State 0 shows only the loading panel and 1 shows only the input panel; any other value hides
     * both. State 2 also swaps in the next fragment.
     */
    override fun showViewState(state: Int) {
        requireView().findViewById<FrameLayout>(R.id.loading_layout).visibility = if (state == 0) View.VISIBLE else View.GONE
        requireView().findViewById<ScrollView>(R.id.input_verify_code_layout).visibility = if (state == 1) View.VISIBLE else View.GONE
        if (state == 2) {
            (activity as? DeviceTransferActivity)?.let {
                with(it.supportFragmentManager.beginTransaction()) {
                    // The two trailing zeros give no animation when the transaction is popped.
                    this.setCustomAnimations(
                        R.anim.common_push_right_in,
                        R.anim.common_push_left_out, 0, 0
                    )
                    // The host's transferFragment takes over the framelayout container, and no
                    // back-stack entry is added.
                    this.replace(
                        R.id.framelayout,
                        it.transferFragment,
                        null
                    ).commit()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
