// Stand-in for the Nuance Dragon cloud speech SDK (com.nuance.dragon.toolkit), which can't be had: the microphone. There is none here: a recording delivers, on the main thread, the audio
// that the run handed to speak() (20 ms chunks), then ends; with none handed it stays silent.
package com.nuance.dragon.toolkit.audio.sources;

import java.util.Arrays;

import android.os.Handler;
import android.os.Looper;

import com.nuance.dragon.toolkit.audio.AudioChunk;
import com.nuance.dragon.toolkit.audio.AudioType;

public class MicrophoneRecorderSource extends RecorderSource {
    private static short[] spoken;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AudioType audioType;
    private boolean recording;

    public MicrophoneRecorderSource(AudioType audioType) {
        this.audioType = audioType;
    }

    /** What the next recording hears. */
    public static synchronized void speak(short[] pcm) {
        spoken = pcm;
    }

    private static synchronized short[] take() {
        short[] pcm = spoken;
        spoken = null;
        return pcm;
    }

    @Override
    public void startRecording() {
        recording = true;
        final short[] pcm = take();
        if (pcm == null) {
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                int step = audioType.frequency / 50;
                for (int i = 0; i < pcm.length && recording; i += step) {
                    deliver(new AudioChunk(audioType, Arrays.copyOfRange(pcm, i, Math.min(pcm.length, i + step))));
                }
                if (recording) {
                    deliverEnd();
                }
            }
        });
    }

    @Override
    public void stopRecording() {
        recording = false;
    }
}
