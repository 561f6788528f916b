/*
 * Downloads a whole text resource over java.net URLConnection and returns it as one string. fetch
 * first checks connectivity, then connects through the system HTTP proxy when one is set,
 * otherwise directly. It reads the body as UTF-8 line by line, joining the lines with no
 * separators, and closes the streams in every case. Timeouts come from the constructor and default
 * to 30 seconds each.
 */
package com.draratro.csx.sagent.client.service.lib.net;

import com.google.common.base.Preconditions;
import com.google.common.base.Charsets;
import com.google.common.io.Closeables;
import com.draratro.csx.sagent.util.network.NetworkHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

/**
 * A simple class for retrieving text data from a server.
 * Use this class only for simple data transfer purpose. Use SAgentHttpClient instead if possible.
 */
public class TextFetcher {

    private static final int DEFAULT_TIMEOUT_MS = 30 * 1000;

    private final int connectTimeout;
    private final int readTimeout;

    private final NetworkHelper mNetworkHelper;

    public TextFetcher(NetworkHelper networkHelper) {
        this(networkHelper, DEFAULT_TIMEOUT_MS, DEFAULT_TIMEOUT_MS);
    }

    /**
     * Both values are in milliseconds and go to URLConnection, where 0 means no timeout and a
     * negative value throws IllegalArgumentException.
     */
    public TextFetcher(NetworkHelper networkHelper, int connectTimeout, int readTimeout) {
        this.mNetworkHelper = Preconditions.checkNotNull(networkHelper);
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    /**
     * Returns null, meaning a direct connection, when the host is missing or empty or the port is
     * missing. A non-numeric port throws NumberFormatException, and an out-of-range port makes
     * InetSocketAddress throw IllegalArgumentException.
     */
    private static Proxy getSystemProxy() {
        final String host = System.getProperty("http.proxyHost");
        final String portString = System.getProperty("http.proxyPort");

        if (host == null || host.isEmpty() || portString == null) {
            return null;
        }

        final int port = Integer.parseInt(portString);
        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
    }

    /**
     * Fetch text data from a server.
     * @param addr Server URL. Cannot be null.
     * @return Text data.
     * @throws SAgentHttpClientException Thrown when the client has no internet connection.
     */
    public String fetch(String addr)
            throws SAgentHttpClientException, IOException {

        // A null address throws NullPointerException before connectivity is checked.
        Preconditions.checkNotNull(addr);

        if (!mNetworkHelper.isConnected()) {
            throw new SAgentHttpClientException(SAgentHttpClientException.ErrorType.NETWORK_INACTIVE);
        }

        StringBuilder resultText = new StringBuilder();

        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        // close errors are only swallowed when the read itself failed
        boolean threw = true;
        try {
            // A malformed address raises MalformedURLException, an IOException that fetch rethrows
            // to its caller.
            final URL requestUrl = new URL(addr);
            final Proxy proxy = getSystemProxy();
            final URLConnection connection;

            if (proxy != null) {
                connection = requestUrl.openConnection(proxy);
            } else {
                connection = requestUrl.openConnection();
            }

            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);

            is = connection.getInputStream();
            isr = new InputStreamReader(is, Charsets.UTF_8);
            br = new BufferedReader(isr);
            String s = null;
            // readLine drops line terminators, so a body "a\nb\n" is returned as "ab".
            while ((s = br.readLine()) != null) {
                resultText.append(s);
            }
            // Reached only after the whole body was read. When false, an error while closing is
            // thrown; when true, such errors are suppressed so the original read failure
            // propagates.
            threw = false;
        } finally {
            // Closing the reader also closes the wrapped streams, so the later closes have no
            // further effect; streams that were never opened are still null and are skipped.
            Closeables.close(br, threw);
            Closeables.close(isr, threw);
            Closeables.close(is, threw);
        }

        return resultText.toString();
    }

}
