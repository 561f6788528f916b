package com.draratro.csx.sagent.client.service.lib.net;

import java.util.HashMap;

/**
 * The headers of every post to the speech agent's server.
 */
class DefaultRequestHeaders extends HashMap<String, String> {
    private static final long serialVersionUID = 1L;

    DefaultRequestHeaders() {
        put("Content-Type", "application/json; charset=utf-8");
        put("Accept", "application/json");
    }
}
