package com.draratro.csx.sagent.client.background.error;

/**
 * Why an upload failed.
 */
public enum UploadError {
    SERVER_CONFIG_INVALID,
    NETWORK_ERROR,
    SERVER_ERROR,
    FILE_ERROR
}
