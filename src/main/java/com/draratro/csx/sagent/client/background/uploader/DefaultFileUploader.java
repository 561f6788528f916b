/*
 * send() checks the config, reads the file and posts it, and turns each failure into an
 * UploadError, with null meaning success. upload() wraps that outcome and the request into an
 * UploadResponse for the callback.
 */
package com.draratro.csx.sagent.client.background.uploader;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import com.draratro.csx.sagent.client.background.error.UploadError;
import com.draratro.csx.sagent.client.background.transfer.UploadCallback;
import com.draratro.csx.sagent.client.background.transfer.UploadRequest;
import com.draratro.csx.sagent.client.background.transfer.UploadResponse;
import com.draratro.csx.sagent.common.util.common.StringUtil;

/**
 * Uploads a file with an HTTP POST of its bytes to the upload server's URL followed by the remote
 * path, on the calling thread; the callback hears the end before this returns.
 */
public class DefaultFileUploader implements FileUploader {
    /**
     * Settings key that holds the base URL of the upload server.
     */
    public static final String UPLOAD_SERVER_URL = "UPLOAD_SERVER_URL";
    /**
     * Used for both the connect and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT_MS = 30 * 1000;

    @Override
    public void upload(UploadRequest request, UploadCallback callback) {
        callback.onUploadResult(new UploadResponse(request, send(request)));
    }

    private UploadError send(UploadRequest request) {
        // Missing settings and an empty URL are both SERVER_CONFIG_INVALID, checked before the
        // file is touched.
        String server = request.getSettings() == null ? null : request.getSettings().get(UPLOAD_SERVER_URL);
        if (StringUtil.isEmpty(server)) {
            return UploadError.SERVER_CONFIG_INVALID;
        }
        byte[] body;
        try {
            // Reads the whole file into memory; a read failure returns FILE_ERROR before any
            // connection is opened.
            body = Files.readAllBytes(request.getFile().toPath());
        } catch (IOException e) {
            return UploadError.FILE_ERROR;
        }
        HttpURLConnection connection = null;
        try {
            // Server "S" and path "p/x.bin" give "S/p/x.bin"; a server value ending in "/" gives a
            // double slash.
            connection = (HttpURLConnection) new URL(server + "/" + request.getRemotePath()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", request.getMimeType());
            // Fixed-length mode sends a Content-Length header and streams the body without
            // buffering it again.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int status = connection.getResponseCode();
            // Any 2xx status is success, for example 204 / 100 = 2; a 302 or 500 gives
            // SERVER_ERROR.
            return status / 100 == 2 ? null : UploadError.SERVER_ERROR;
        } catch (IOException e) {
            // MalformedURLException is an IOException, so a malformed URL is also reported as
            // NETWORK_ERROR.
            return UploadError.NETWORK_ERROR;
        } finally {
            // Null when the URL could not even be opened, so the connection is disconnected only
            // once it exists.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
