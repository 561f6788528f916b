package com.draratro.csx.sagent.client.background.transfer;

import com.draratro.csx.sagent.client.background.error.UploadError;

/**
 * How an upload ended: its request, and the error when it failed.
 */
public class UploadResponse {
    private final Object request;
    private final UploadError error;

    public UploadResponse(Object request, UploadError error) {
        this.request = request;
        this.error = error;
    }

    public Object getRequest() {
        return request;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public UploadError getError() {
        return error;
    }
}
