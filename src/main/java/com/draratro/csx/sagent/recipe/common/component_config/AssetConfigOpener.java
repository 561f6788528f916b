package com.draratro.csx.sagent.recipe.common.component_config;

import android.content.Context;

import com.draratro.csx.sagent.fw.stream.StreamOpener;
import com.draratro.csx.sagent.util.common.SAgentErrorCode;
import com.draratro.csx.sagent.util.common.SAgentException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a component config file from the application's assets.
 */
class AssetConfigOpener extends StreamOpener {

    /**
     * Context whose assets are opened.
     */
    final Context context;

    /**
     * Asset path, passed to the AssetManager's open method.
     */
    final String assetPath;

    final AndroidComponentConfigLoader loader;

    /**
     * Constructor
     *
     * @param loader
     *            the loader that owns this opener.
     * @param context
     *            context to open an asset.
     * @param assetPath
     *            asset path to open.
     */
    AssetConfigOpener(final AndroidComponentConfigLoader loader, final Context context, final String assetPath) {
        this.loader = loader;
        this.context = context;
        this.assetPath = assetPath;
    }

    /**
     * The returned stream is not closed here, so the caller owns it and must close it. A missing
     * asset is reported as SAgentException with COMPONENT_CONFIG_RESOURCE_NOT_FOUND and the
     * message "no assets/" plus the path, never as IOException.
     */
    @Override
    public InputStream open2() {
        try {
            return this.context.getResources().getAssets().open(this.assetPath);
        } catch (final IOException ex) {
            throw new SAgentException(SAgentErrorCode.COMPONENT_CONFIG_RESOURCE_NOT_FOUND, "no" + " " + "assets" + "/" + this.assetPath);
        }
    }

}
