package com.hikvision.hikconnect.axiom2.constant

import com.hikvision.hikconnect.axiom2.R

/**
 * The kinds of peripheral a second-generation hub manages; the constant name is the key screens
 * pass to each other, and each kind carries its name and its small and large pictures.
 */
enum class ExtDevType(val nameResId: Int, val smallImgResId: Int, val bigImgResId: Int) {
    Detector(R.string.ax2_ext_dev_detector, R.drawable.ax2_ext_dev_detector, R.drawable.ax2_ext_dev_detector_big),
    KeyPad(R.string.ax2_ext_dev_keypad, R.drawable.ax2_ext_dev_keypad, R.drawable.ax2_ext_dev_keypad_big),
    CardReader(R.string.ax2_ext_dev_card_reader, R.drawable.ax2_ext_dev_card_reader, R.drawable.ax2_ext_dev_card_reader_big),
    Siren(R.string.ax2_ext_dev_siren, R.drawable.ax2_ext_dev_siren, R.drawable.ax2_ext_dev_siren_big),
    Repeater(R.string.ax2_ext_dev_repeater, R.drawable.ax2_ext_dev_repeater, R.drawable.ax2_ext_dev_repeater_big),
    OutputModule(R.string.ax2_ext_dev_output_module, R.drawable.ax2_ext_dev_output_module, R.drawable.ax2_ext_dev_output_module_big),
    RemoteControl(R.string.ax2_ext_dev_remote_control, R.drawable.ax2_ext_dev_remote_control, R.drawable.ax2_ext_dev_remote_control_big),
    Card(R.string.ax2_ext_dev_card, R.drawable.ax2_ext_dev_card, R.drawable.ax2_ext_dev_card_big)
}
