package com.hikvision.hikconnect.reactnative.language

import android.os.Build
import java.util.Locale

/**
 * 将 Android Locale 转为 React Native/Hermes 可接受的语言标签。
 * - 遗留代码: in->id, iw->he
 * - zh-*: 依据脚本与地区映射到 zh-Hans / zh-Hant
 * - pl: 显式 pl-PL
 */
fun Locale.rnLanguageTag(): String {
    return when (this.language) {
        "in" -> "id"
        "iw" -> "he"
        "zh" -> {
            // script is only read from API 21 on; below that, zh falls through to the country
            // check even when a script is set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!this.script.isNullOrBlank()) {
                    // Returns early with the script as given, e.g. zh-Hant for a zh_TW_#Hant
                    // locale, ignoring country.
                    return "${this.language}-${this.script}"
                }
            }
            val country = this.country.uppercase(Locale.getDefault())
            // Country is compared in upper case, so "tw" and "TW" both map to zh-Hant; any other
            // or empty country gives zh-Hans.
            if (country == "HK" || country == "TW" || country == "MO") "zh-Hant" else "zh-Hans"
        }
        // 波兰语显式 pl-PL
        "pl" -> "${this.language}-PL"
        // 保加利亚语保持 bg
        "bg" -> "bg"
        // 葡萄牙语：巴西为 pt-BR，其余保持原语言
        "pt" -> {
            val c = this.country.uppercase(Locale.getDefault())
            // Only Brazil keeps a region, e.g. pt_BR gives pt-BR and pt_PT gives pt.
            if (c == "BR") "${this.language}-BR" else this.language
        }
        else -> this.language
    }
}
