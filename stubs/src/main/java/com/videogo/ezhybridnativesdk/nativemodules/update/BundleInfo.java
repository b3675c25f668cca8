/*
 * Stand-in for BundleInfo of the EZ hybrid SDK com.videogo.ezhybridnativesdk (not served): one JS
 * bundle the container knows, with its version and where its script is (an asset path or a file).
 */
package com.videogo.ezhybridnativesdk.nativemodules.update;

public class BundleInfo {
    private final String name;
    private final String version;
    private final String path;
    private final boolean asset;

    public BundleInfo(String name, String version, String path, boolean asset) {
        this.name = name;
        this.version = version;
        this.path = path;
        this.asset = asset;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    /** The script: a path inside the assets when {@link #isAsset()}, a file path otherwise. */
    public String getPath() {
        return path;
    }

    public boolean isAsset() {
        return asset;
    }
}
