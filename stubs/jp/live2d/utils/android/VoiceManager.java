// Stand-in for the Live2D SDK (jp.live2d), a renderer that can't be had: plays a sound asset through MediaPlayer.
package jp.live2d.utils.android;

import java.io.IOException;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

public class VoiceManager {
    private MediaPlayer player;

    public void init() {
        release();
        player = new MediaPlayer();
    }

    /** @return the audio session of the sound playing */
    public int start(String assetPath) throws IOException {
        if (player == null) {
            init();
        }
        player.reset();
        AssetFileDescriptor fd = FileManager.openFd(assetPath);
        try {
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        } finally {
            fd.close();
        }
        player.prepare();
        player.start();
        return player.getAudioSessionId();
    }

    public void stop() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
