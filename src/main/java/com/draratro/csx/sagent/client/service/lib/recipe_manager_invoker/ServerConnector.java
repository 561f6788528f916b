/*
 * Fetches the status text from the URL given by the address provider and turns it into a
 * ServiceStatus. A missing URL and a failed read both give null, so callers cannot tell these two
 * cases apart.
 */
package com.draratro.csx.sagent.client.service.lib.recipe_manager_invoker;

import java.io.IOException;

import com.draratro.csx.sagent.client.service.lib.net.SAgentHttpClientException;
import com.draratro.csx.sagent.client.service.lib.net.ServerAddressProvider;
import com.draratro.csx.sagent.client.service.lib.net.TextFetcher;
import com.draratro.csx.sagent.common.util.common.StringUtil;
import com.draratro.csx.sagent.util.common.ClientAppInfo;
import com.draratro.csx.sagent.util.common.ServiceStatus;
import com.draratro.csx.sagent.util.context.ClientContext;
import com.draratro.csx.sagent.util.network.NetworkHelper;

/**
 * Reads the service's status document: the status's name, then optionally ":" and a message
 * (for example "SERVICE_OUTAGE:maintenance").
 */
public class ServerConnector {
    private final TextFetcher fetcher;
    private final ServerAddressProvider addressProvider;

    public ServerConnector(ClientContext context, ServerAddressProvider addressProvider) {
        this.fetcher = new TextFetcher(new NetworkHelper(context.getContext()));
        this.addressProvider = addressProvider;
    }

    /** @return the status, or null when the document cannot be read */
    public ServiceStatus getServiceStatus(ClientAppInfo clientAppInfo) {
        // A null or empty URL returns null without any network access.
        String url = addressProvider.getServiceStatusUrl();
        if (StringUtil.isEmpty(url)) {
            return null;
        }
        try {
            // The trim removes surrounding whitespace and line breaks, so a trailing newline
            // doesn't spoil the name.
            String text = fetcher.fetch(url).trim();
            // Only the first colon splits the text: "A:b:c" gives the name "A" and the message
            // "b:c". Text without a colon gives a null message.
            int colon = text.indexOf(':');
            String name = colon < 0 ? text : text.substring(0, colon);
            String message = colon < 0 ? null : text.substring(colon + 1);
            ServiceStatus.StatusType type;
            try {
                // valueOf is case-sensitive and needs an exact match. A name with spaces, in lower
                // case or empty therefore becomes UNKNOWN instead of failing.
                type = ServiceStatus.StatusType.valueOf(name);
            } catch (IllegalArgumentException e) {
                type = ServiceStatus.StatusType.UNKNOWN;
            }
            return new ServiceStatus(type, message);
        } catch (IOException | SAgentHttpClientException e) {
            return null;
        }
    }
}
