// Stand-in for the Nuance Dragon cloud speech SDK (com.nuance.dragon.toolkit), which can't be had: the cloud recognizer. No cloud is had: it takes the audio of the source it is given, and
// when asked for the result (processResult) it answers, on the main thread, the transcription that
// the run handed to handTranscription(), or a retry error when none was handed or no audio came.
package com.nuance.dragon.toolkit.cloudservices.recognizer;

import android.os.Handler;
import android.os.Looper;

import com.nuance.dragon.toolkit.audio.AudioChunk;
import com.nuance.dragon.toolkit.audio.AudioSink;
import com.nuance.dragon.toolkit.audio.AudioSource;
import com.nuance.dragon.toolkit.cloudservices.CloudServices;
import com.nuance.dragon.toolkit.cloudservices.TransactionError;
import com.nuance.dragon.toolkit.data.Data;

public class CloudRecognizer {
    public interface Listener {
        void Q(String text);

        void a(CloudRecognitionError error);

        void a(CloudRecognitionResult result);
    }

    private static String handed;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CloudServices services;
    private Listener listener;
    private AudioSink<AudioChunk> input;
    private int samples;

    public CloudRecognizer(CloudServices services) {
        this.services = services;
    }

    /** The transcription that the next recognition answers. */
    public static synchronized void handTranscription(String text) {
        handed = text;
    }

    private static synchronized String take() {
        String text = handed;
        handed = null;
        return text;
    }

    public void startRecognition(RecogSpec spec, AudioSource<AudioChunk> source, Listener listener) {
        cancel();
        this.listener = listener;
        samples = 0;
        input = new AudioSink<AudioChunk>() {
            @Override
            protected void chunkArrived(AudioChunk chunk) {
                samples += chunk.audioShorts.length;
            }
        };
        input.connectAudioSource(source);
    }

    public void processResult() {
        final Listener l = listener;
        if (l == null) {
            return;
        }
        detach();
        final String text = samples > 0 && !services.isReleased() ? take() : null;
        handler.post(new Runnable() {
            public void run() {
                if (text == null) {
                    l.a(new CloudRecognitionError(new TransactionError(2, "nothing recognized")));
                    return;
                }
                Data.Dictionary dictionary = new Data.Dictionary();
                dictionary.put("transcriptions", new Data.Sequence().add(new Data.String(text)));
                dictionary.put("confidences", new Data.Sequence().add(new Data.Integer(100)));
                l.a(new CloudRecognitionResult(dictionary));
            }
        });
    }

    public void cancel() {
        detach();
    }

    private void detach() {
        listener = null;
        if (input != null) {
            input.disconnectAudioSource();
            input = null;
        }
    }
}
