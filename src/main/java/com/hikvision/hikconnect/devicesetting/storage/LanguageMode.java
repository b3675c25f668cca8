/*
 * Wraps a context so callers can read its configuration, such as locale.
 */
package com.hikvision.hikconnect.devicesetting.storage;

import android.content.Context;

public class LanguageMode {
    Context context;

    public LanguageMode(Context context) {
        this.context = context;
    }
}
