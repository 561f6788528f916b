/*
 * Resolves server URLs from debug overrides with config values as fallbacks. buildCoreServerUrl
 * prefers a non-empty debug core URL and records that choice in coreServerUsed.
 * getServiceStatusUrl lets a non-empty debug value replace the configured status URI.
 */
package com.draratro.csx.sagent.client.service.lib.net;

import com.draratro.csx.sagent.client.debug_preference.DebugPreference;
import com.draratro.csx.sagent.common.util.common.StringUtil;
import com.draratro.csx.sagent.util.SAgentConfig;

/**
 * Server URL resolver.
 */
public class ServerAddressProvider {

    final private DebugPreference debugPreference;
    final private SAgentConfig mConfig;

    /**
     * Set only by buildCoreServerUrl and never reset, so it stays true once an override has been
     * used.
     */
    private boolean coreServerUsed;

    private static final String API_KEY_QUERY = "?ak=";

    public ServerAddressProvider(DebugPreference debugPreference, SAgentConfig config) {
        this.debugPreference = debugPreference;
        this.mConfig = config;
    }

    public boolean isCoreServerUsed() {
        return coreServerUsed;
    }

    public String buildCoreServerUrl() {
        final String url = debugPreference.getStringValue("core_server_url_key");
        final String port = debugPreference.getStringValue("core_server_port_key");
        final String apiKey = mConfig.get("API_KEY.SPOT");
        StringBuilder sb = new StringBuilder();
        if (StringUtil.isNotEmpty(url)) {
            coreServerUsed = true;
            String[] host_path = url.split("/");
            if (url.contains("sagent-core-server")) {
                // httpで、指定されたポートを付けて接続する
                sb.append("http://");
                sb.append(host_path[0]);
                sb.append(":");
                sb.append(port);
                for (int i = 1; i < host_path.length; i++) {
                    sb.append("/");
                    sb.append(host_path[i]);
                }
            }
            else {
                // httpsで、APIKEYをパラメータにつける
                sb.append("https://").append(url).append(API_KEY_QUERY).append(apiKey);
            }
        }
        else {
            sb.append(mConfig.get("CORE_SERVER_URI"));

            // APIKEYをパラメータにつける
            sb.append(API_KEY_QUERY).
                    append(apiKey);
        }
        return sb.toString();
    }

    public String getServiceStatusUrl() {
        String serviceStatusUrl = mConfig.get("INFO_SERVER_STATUS_URI");
        final String overrideUrl =
                debugPreference.getStringValue("service_status_url_key");
        if (StringUtil.isNotEmpty(overrideUrl)) {
            serviceStatusUrl = overrideUrl;
        }
        return serviceStatusUrl;
    }
}
