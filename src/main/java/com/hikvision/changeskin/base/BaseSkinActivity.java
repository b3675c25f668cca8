package com.hikvision.changeskin.base;

import android.content.res.Resources;

import androidx.appcompat.app.AppCompatActivity;

import com.hikvision.changeskin.SkinManager;
import com.hikvision.changeskin.SkinResources;

/**
 * Root of the app's activities: once a skin is applied, the activity reads its resources through
 * the skin, so the skin's entries replace the app's entries of the same name.
 */
public class BaseSkinActivity extends AppCompatActivity {

    private Resources skinResources;

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (!SkinManager.getInstance().isSkinApplied()) {
            return resources;
        }
        if (skinResources == null) {
            skinResources = new SkinResources(resources);
        }
        return skinResources;
    }
}
