/*
 * Holds the AssetManager that the host passes in. It declares no loading methods.
 */
package implementation;

import android.content.res.AssetManager;

import framework.AssetLoader;

public class AndroidAssetLoader implements AssetLoader {
    private final AssetManager assets;

    public AndroidAssetLoader(AssetManager assets) {
        this.assets = assets;
    }
}
