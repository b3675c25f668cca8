/*
 * Stand-in for BundlePathInterfaceDef of the EZ hybrid (React Native container) SDK
 * com.videogo.ezhybridnativesdk, which no registry serves: the default place of the JS bundles.
 * Each bundle ("biz") has a folder named after it holding index.android.bundle and a file
 * "version" with its version: the bundles shipped with the app under assets/rnbundle/<biz>/, the
 * ones downloaded later under <files dir>/rnbundle/<biz>/.
 */
package com.videogo.ezhybridnativesdk.nativemodules.interfaces;

import android.content.Context;

import java.io.File;

public class BundlePathInterfaceDef {
    public static final String BUNDLE_FILE = "index.android.bundle";
    public static final String VERSION_FILE = "version";

    /** Folder under the app's assets that holds the bundles shipped with the app. */
    public String getAssetsBundleDir() {
        return "rnbundle";
    }

    /** Folder that holds the bundles downloaded after install. */
    public File getDownloadBundleDir(Context context) {
        return new File(context.getFilesDir(), "rnbundle");
    }
}
