package com.draratro.csx.sagent.speech_recognizer_ex.upload;

/**
 * Ends an uploader's thread once the work queued before it is done.
 */
class CloseRunnable implements Runnable {
    private final VoiceUploaderThread uploader;

    CloseRunnable(VoiceUploaderThread uploader) {
        this.uploader = uploader;
    }

    @Override
    public void run() {
        uploader.thread.quit();
    }
}
