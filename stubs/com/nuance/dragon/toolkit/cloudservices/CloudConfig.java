// Stand-in for the Nuance Dragon cloud speech SDK (com.nuance.dragon.toolkit), which can't be had: where the cloud service is and who calls it.
package com.nuance.dragon.toolkit.cloudservices;

import com.nuance.dragon.toolkit.audio.AudioType;

public class CloudConfig {
    public final String host;
    public final int port;
    public final String appId;
    public final byte[] appKey;
    public final AudioType recorderCodec;
    public final AudioType playerCodec;

    public CloudConfig(String host, int port, String appId, byte[] appKey, AudioType recorderCodec, AudioType playerCodec) {
        this.host = host;
        this.port = port;
        this.appId = appId;
        this.appKey = appKey;
        this.recorderCodec = recorderCodec;
        this.playerCodec = playerCodec;
    }
}
