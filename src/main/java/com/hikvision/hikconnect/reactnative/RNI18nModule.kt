package com.hikvision.hikconnect.reactnative

import androidx.core.os.ConfigurationCompat
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.hikvision.hikconnect.reactnative.language.rnLanguageTag

/**
 * Exposed to JavaScript as "RNI18n": hands the pages the device's languages, in order of
 * preference, as language tags React Native accepts (constant "languages").
 */
class RNI18nModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "RNI18n"
    }

    override fun getConstants(): Map<String, Any> {
        val locales = ConfigurationCompat.getLocales(reactApplicationContext.resources.configuration)
        val languages = (0 until locales.size()).mapNotNull { locales.get(it)?.rnLanguageTag() }
        return mapOf("languages" to languages)
    }
}
