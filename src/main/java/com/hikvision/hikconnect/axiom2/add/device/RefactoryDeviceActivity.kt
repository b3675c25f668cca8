/*
 * Shows the reset picture and tip for an external device, picked by model and falling back to its
 * type. The title bar back arrow, system back and the button all return to AddDeviceActivity with
 * the same seq, model and type. start() packs these three values as extras, which onCreate reads
 * before setting up the screen.
 */
package com.hikvision.hikconnect.axiom2.add.device

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.constant.ExtDevType
import com.hikvision.hikconnect.axiom2.constant.ExtDeviceModelEnum

import kotlinx.android.synthetic.main.activity_refactory_device_axiom2_component.*

/**
 * 重置扩展设备
 */
internal class RefactoryDeviceActivity : BaseActivity() {
    private var model: String? = null
    private lateinit var seq: String
    private lateinit var type: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refactory_device_axiom2_component)
        model = intent.getStringExtra(MODEL_KEY)
        seq = intent.getStringExtra(SEQ_KEY)
        type = intent.getStringExtra(TYPE_KEY)
        title_bar.setTitle(R.string.kAddDevice)
        title_bar.addBackButton {
            goToAddDevice()
        }

        btn.setOnClickListener {
            goToAddDevice()
        }

        // valueOf throws if type is not an ExtDevType name, so callers of start must pass one.
        val extDevType = ExtDevType.valueOf(type)
        // model may be null; the type's default entry is used when no model matches.
        val info = ExtDeviceModelEnum.findByModel(model) ?: ExtDeviceModelEnum.findByType(extDevType)
        if (info != null) {
            iv_device.setImageResource(info.refactoryImg)
            tv_tip.text = getString(info.factoryTip, info.factoryTime, info.factoryNum)
        } else {
            // Closes without opening AddDeviceActivity when neither lookup finds an entry.
            finish()
        }

    }

    override fun onBackPressed() {
        goToAddDevice()
    }

    // Finishing right after the launch keeps this screen off the back stack.
    private fun goToAddDevice() {
        AddDeviceActivity.start(this, seq, model, type)
        finish()
    }

    companion object {

        private const val MODEL_KEY = "model_key"
        private const val SEQ_KEY = "seq_key"
        private const val TYPE_KEY = "type_key"

        /**
         * Takes its arguments as model, seq, type, unlike AddDeviceActivity.start, which takes
         * seq, model, type.
         */
        fun start(context: Context, model: String?, seq: String, type: String) {
            val intent = Intent(context, RefactoryDeviceActivity::class.java)
            intent.putExtra(MODEL_KEY, model)
            intent.putExtra(SEQ_KEY, seq)
            intent.putExtra(TYPE_KEY, type)
            context.startActivity(intent)
        }
    }
}
