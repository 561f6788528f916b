/*
 * Declares a single upload operation that takes an upload request together with a callback for it.
 */
package com.draratro.csx.sagent.client.background.uploader;

import com.draratro.csx.sagent.client.background.transfer.UploadCallback;
import com.draratro.csx.sagent.client.background.transfer.UploadRequest;

/**
 * Uploads files.
 */
public interface FileUploader {
    void upload(UploadRequest request, UploadCallback callback);
}
