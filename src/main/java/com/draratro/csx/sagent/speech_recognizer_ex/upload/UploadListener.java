/*
 * Adapts the transfer layer's upload callback to a voice uploader: each upload response received
 * is passed on unchanged to the uploader given at construction.
 */
package com.draratro.csx.sagent.speech_recognizer_ex.upload;

import com.draratro.csx.sagent.client.background.transfer.UploadCallback;
import com.draratro.csx.sagent.client.background.transfer.UploadResponse;

/**
 * Hands each upload's end back to its uploader.
 */
class UploadListener implements UploadCallback {
    private final VoiceUploader uploader;

    UploadListener(VoiceUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void onUploadResult(UploadResponse response) {
        uploader.onUploadResult(response);
    }
}
