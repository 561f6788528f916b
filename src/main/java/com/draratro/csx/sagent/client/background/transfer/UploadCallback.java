package com.draratro.csx.sagent.client.background.transfer;

/**
 * Told how an upload ended.
 */
public interface UploadCallback {
    void onUploadResult(UploadResponse response);
}
