// Stand-in for the Nuance Dragon cloud speech SDK (com.nuance.dragon.toolkit), which can't be had: a session with the cloud service.
package com.nuance.dragon.toolkit.cloudservices;

import android.content.Context;

public class CloudServices {
    private final CloudConfig config;
    private boolean released;

    private CloudServices(CloudConfig config) {
        this.config = config;
    }

    public static CloudServices createCloudServices(Context context, CloudConfig config) {
        return new CloudServices(config);
    }

    public CloudConfig getConfig() {
        return config;
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
    }
}
