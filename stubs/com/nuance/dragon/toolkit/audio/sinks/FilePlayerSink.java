// Stand-in for the Nuance Dragon cloud speech SDK (com.nuance.dragon.toolkit), which can't be had: writes the audio it takes to a file (16-bit little-endian samples).
package com.nuance.dragon.toolkit.audio.sinks;

import java.io.FileOutputStream;
import java.io.IOException;

import com.nuance.dragon.toolkit.audio.AudioChunk;
import com.nuance.dragon.toolkit.audio.AudioType;

public class FilePlayerSink extends PlayerSink {
    private final String path;
    private FileOutputStream out;

    public FilePlayerSink(AudioType audioType, String path) {
        this.path = path;
    }

    @Override
    public void startPlaying(Listener listener) {
        try {
            out = new FileOutputStream(path);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        super.startPlaying(listener);
    }

    @Override
    protected void chunkArrived(AudioChunk chunk) {
        if (out == null) {
            return;
        }
        byte[] bytes = new byte[chunk.audioShorts.length * 2];
        for (int i = 0; i < chunk.audioShorts.length; i++) {
            bytes[2 * i] = (byte) chunk.audioShorts[i];
            bytes[2 * i + 1] = (byte) (chunk.audioShorts[i] >> 8);
        }
        try {
            out.write(bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void stopPlaying() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                // the file keeps what was written
            }
            out = null;
        }
        super.stopPlaying();
    }
}
