/*
 * Builds WAV bytes: createHeader lays out the fixed little-endian header for a given sample rate
 * and data length, and addWaveHeader prepends that header to raw PCM in a new array.
 */
package com.draratro.csx.sagent.speech_recognizer_ex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Writes the 44-byte RIFF header of a mono 16-bit PCM WAV file.
 */
public enum WaveHeaderUtil {
    INSTANCE;

    private static final int HEADER_SIZE = 44;

    public static byte[] createHeader(int sampleRate, int dataLen) {
        ByteBuffer b = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes: 36 more header bytes plus the
        // data.
        b.put(new byte[] {'R', 'I', 'F', 'F'}).putInt(36 + dataLen).put(new byte[] {'W', 'A', 'V', 'E'});
        // A 16-byte fmt chunk, audio format 1 (PCM) and 1 channel.
        b.put(new byte[] {'f', 'm', 't', ' '}).putInt(16).putShort((short) 1).putShort((short) 1);
        // The byte rate is the sample rate times 2 bytes per mono 16-bit sample, so 16000 Hz gives
        // 32000; block align is 2.
        b.putInt(sampleRate).putInt(sampleRate * 2).putShort((short) 2).putShort((short) 16);
        b.put(new byte[] {'d', 'a', 't', 'a'}).putInt(dataLen);
        return b.array();
    }

    public byte[] addWaveHeader(byte[] pcm, int sampleRate) {
        byte[] out = new byte[HEADER_SIZE + pcm.length];
        // The header takes the first 44 bytes, and the PCM is copied right after it.
        System.arraycopy(createHeader(sampleRate, pcm.length), 0, out, 0, HEADER_SIZE);
        System.arraycopy(pcm, 0, out, HEADER_SIZE, pcm.length);
        return out;
    }
}
