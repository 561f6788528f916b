/*
 * Immutable description of one upload. DefaultFileUploader reads the server URL from the settings
 * under its UPLOAD_SERVER_URL key and appends "/" and remotePath.
 */
package com.draratro.csx.sagent.client.background.transfer;

import java.io.File;

import com.draratro.csx.sagent.util.crypto.RecognizerSettings;

/**
 * A file to upload: where to (the settings' UPLOAD_SERVER_URL and a remote path) and as what type.
 */
public class UploadRequest {
    /**
     * May be null; the uploader then reports SERVER_CONFIG_INVALID without reading the file.
     */
    private final RecognizerSettings settings;
    private final File file;
    /**
     * Sent as the Content-Type header of the POST.
     */
    private final String mimeType;
    private final String remotePath;

    public UploadRequest(RecognizerSettings settings, File file, String mimeType, String remotePath) {
        this.settings = settings;
        this.file = file;
        this.mimeType = mimeType;
        this.remotePath = remotePath;
    }

    public RecognizerSettings getSettings() {
        return settings;
    }

    public File getFile() {
        return file;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getRemotePath() {
        return remotePath;
    }
}
