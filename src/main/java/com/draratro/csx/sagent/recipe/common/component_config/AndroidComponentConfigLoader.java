/*
 * Reads a component config line by line from an opened stream as UTF-8 and turns each kept line
 * into a ComponentConfigItem through a tab-line parser. The public load opens an asset through
 * AssetConfigOpener; the package-private load takes any StreamOpener. Read and parse failures
 * become SAgentException, and the stream is closed in the finally block once open2 has returned.
 */
package com.draratro.csx.sagent.recipe.common.component_config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import com.draratro.csx.sagent.fw.stream.StreamOpener;
import com.draratro.csx.sagent.recipe.core.resource.NameValue;
import com.draratro.csx.sagent.recipe.core.resource.TabLineParser;
import com.draratro.csx.sagent.util.common.SAgentErrorCode;
import com.draratro.csx.sagent.util.common.SAgentException;
import com.draratro.csx.sagent.util.component_config.ComponentConfig;
import com.draratro.csx.sagent.util.component_config.ComponentConfigItem;
import com.draratro.csx.sagent.util.component_config.ComponentConfigItemId;

/**
 * Loads a component config from an asset: one component a line, "code TAB full name"; empty lines
 * and lines starting with "#" are skipped.
 */
public class AndroidComponentConfigLoader {
    private static final AndroidComponentConfigLoader DEFAULT = new AndroidComponentConfigLoader();
    /**
     * An anonymous subclass that overrides nothing, so TabLineParser's own parsing is used.
     */
    private final TabLineParser parser = new TabLineParser() {
    };

    public static AndroidComponentConfigLoader getDefault() {
        return DEFAULT;
    }

    public ComponentConfig load(Context context, String assetPath) {
        return load(new AssetConfigOpener(this, context, assetPath));
    }

    ComponentConfig load(StreamOpener opener) {
        List<ComponentConfigItem> items = new ArrayList<ComponentConfigItem>();
        InputStream in = opener.open2();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            for (String line; (line = reader.readLine()) != null;) {
                // Whitespace-only lines are skipped thanks to trim, but only a # in the very first
                // column marks a comment; an indented # line is parsed.
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                NameValue nv = parser.parse(line);
                // The parsed name becomes the item id and the value the item's value.
                items.add(new ComponentConfigItem(new ComponentConfigItemId(nv.getName()), nv.getValue()));
            }
        } catch (IOException | ArrayIndexOutOfBoundsException e) {
            // Both failure types are wrapped in SAgentException, which this method throws without
            // a throws clause, so it is unchecked.
            throw new SAgentException(SAgentErrorCode.UNKNOWN_ERROR, e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // nothing was lost
            }
        }
        return new ComponentConfig(items);
    }
}
