/*
 * One package's standing as the server sees it: the newest version code it knows and a
 * compatibility verdict, from UNKNOWN to REQUIRE_UPDATE.
 */
package com.draratro.csx.sagent.util.common;

/**
 * How an installed client stands against the versions the server knows.
 */
public class SAgentClientUpdateInfo {
    public enum ClientCompatibility {
        UNKNOWN,
        LATEST_VERSION,
        NEW_VERSION_AVAILABLE,
        REQUIRE_UPDATE
    }

    private final String packageName;
    /**
     * Version code of the newest release the server knows, for comparison with the installed app's
     * version code.
     */
    private final int latestVersionCode;
    private final ClientCompatibility compatibility;

    public SAgentClientUpdateInfo(String packageName, int latestVersionCode, ClientCompatibility compatibility) {
        this.packageName = packageName;
        this.latestVersionCode = latestVersionCode;
        this.compatibility = compatibility;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getLatestVersionCode() {
        return latestVersionCode;
    }

    public ClientCompatibility getCompatibility() {
        return compatibility;
    }
}
