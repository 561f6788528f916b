/*
 * Sends XML request bodies by HTTP POST through one Apache HttpClient whose thread-safe connection
 * manager lets several threads post at once, with 30-second connect and read timeouts. postXml
 * hands each call to httpAccess, which checks connectivity, applies any system proxy and adds the
 * post to pendingPosts while it runs. While a post is in pendingPosts, abort, abortFirst,
 * abortLast and abortAll2 can abort it from another thread. When httpAccess finishes, it removes
 * the post and turns an abort or a thread interrupt into an InterruptedException. A 200 status
 * returns the body, any other status throws HTTP_STATUS_ERROR, and IOException becomes TIMEOUT;
 * close shuts the shared connection manager.
 */
package com.draratro.csx.sagent.client.service.lib.net;

import com.draratro.csx.sagent.client.debug_preference.DebugPreference;
import com.draratro.csx.sagent.common.util.common.StringUtil;
import com.draratro.csx.sagent.util.common.LogErrorCode;
import com.draratro.csx.sagent.util.logging.PerformanceLogger;
import com.draratro.csx.sagent.util.network.NetworkHelper;
import com.draratro.csx.sagent.util.preference.PreferenceFactory;

import java.io.Closeable;
import java.io.IOException;
import java.util.Deque;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.LinkedBlockingDeque;

import lombok.SneakyThrows;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SAgentHttpClient implements Closeable {

    /** add debug out **/
    private DebugPreference debugPreference;

    private static final String UTF8_CHARSET_NAME = "utf-8";

    /**
     * 30 * 1000 = 30000 ms, used as both the socket read timeout and the connect timeout, on the
     * client and again on each request.
     */
    private static final int TIMEOUT_MS = 30 * 1000;

    /**
     * Static, so every instance copies these same headers onto each POST in httpAccess.
     */
    private static final Map<String, String> DEFAULT_HEADERS = new DefaultRequestHeaders();

    private final HttpClient httpClient;

    /** FIFO Queue for storing pending POST requests.
     * If you want to get the currently pending POST, query this queue's head.
     * When you want to abort the POST, invoke #abort() of the head.
     */
    private final Deque<HttpPost> pendingPosts = new LinkedBlockingDeque<HttpPost>();

    private final NetworkHelper mNetworkHelper;
    private final Logger mLogger = LoggerFactory.getLogger(SAgentHttpClient.class);

    /**
     * Reads the debug preference once here, so postXml uses this instance for the rest of the
     * client's life.
     */
    public SAgentHttpClient(NetworkHelper networkHelper) {
        mNetworkHelper = networkHelper;

        // add debug out
        debugPreference = PreferenceFactory.getFactory().getPreference(DebugPreference.class);

        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MS);
        HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MS);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        // The thread-safe manager pools connections for concurrent httpAccess calls; http and
        // https are mapped to their default ports 80 and 443.
        ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
        httpClient = new DefaultHttpClient(connectionManager, httpParams);
    }

    /**
     * Builds fresh per-request params with the same timeouts, which httpAccess sets on each post.
     */
    private HttpParams createHttpParams(String xml) {
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MS);
        HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MS);
        return httpParams;
    }

    /**
     * Does nothing when flg is 0. A request logs the body and then a start timestamp. A response
     * with an empty body logs an end timestamp, and any other response logs its body. httpAccess
     * calls it up to three times per post: request, end of execute, then the body that was read.
     */
    private void logTraffic(int flg, boolean isRequest, String xml) {
        long timestamp;
        if (flg != 0) {
            if (isRequest) {
                mLogger.debug("KEY:" + "SPOT_XML" + " , " + "VALUE:" + xml);
                timestamp = System.currentTimeMillis();
                mLogger.debug("performance, SAgentHttpClient, http post start, " + String.valueOf(timestamp));
            } else if (StringUtil.isEmpty(xml)) {
                timestamp = System.currentTimeMillis();
                mLogger.debug("performance, SAgentHttpClient, http post end, " + String.valueOf(timestamp));
            } else {
                mLogger.debug("RESPONCE:" + "SPOT_XML" + " , " + "VALUE:" + xml);
            }
        }
    }

    /**
     * SneakyThrows lets the checked InterruptedException from the finally block escape even though
     * no throws clause declares it, so callers of postXml can receive it undeclared.
     */
    @SneakyThrows
    private String httpAccess(String url, String xml, int flg) {
        boolean isAbort = false;

        // Checked before the post is queued, so this failure leaves nothing in pendingPosts.
        if (!mNetworkHelper.isConnected()) {
            throw new SAgentHttpClientException(SAgentHttpClientException.ErrorType.NETWORK_INACTIVE);
        }

        // The proxy is read again on every call, so a change to the system properties applies to
        // the next request. It is written to the shared client params, so it affects every request
        // on this client.
        configureProxy();

        HttpPost httpPost = new HttpPost(url);
        // Added before the try so that the finally block always removes it; only while it is
        // queued can the abort methods reach it.
        pendingPosts.add(httpPost);

        try {
            httpPost.setEntity(new StringEntity(xml, UTF8_CHARSET_NAME));

            for (Entry<String, String> entry : DEFAULT_HEADERS.entrySet()) {
                httpPost.setHeader(entry.getKey(), entry.getValue());
            }
            httpPost.setParams(createHttpParams(xml));
            logTraffic(flg, true, xml);
            PerformanceLogger.log(LogErrorCode.C_HTTP_START);
            HttpResponse httpResp = httpClient.execute(httpPost);
            PerformanceLogger.log(LogErrorCode.C_HTTP_END);
            logTraffic(flg, false, null);
            if (null == httpResp) {
                // http res is null
                return null;
            }
            // Only 200 counts as success; a 201 or 204, for example, throws HTTP_STATUS_ERROR with
            // that code.
            if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                PerformanceLogger.log(LogErrorCode.C_GET_RESPONSE_VALUE_START);
                String res = EntityUtils.toString(httpResp.getEntity(), UTF8_CHARSET_NAME);
                PerformanceLogger.log(LogErrorCode.C_GET_RESPONSE_VALUE_END);
                logTraffic(flg, false, res);
                return res;
            } else {
                // Consuming the entity releases the connection back to the pool; a failure here is
                // only logged because the status error is thrown anyway.
                if (httpResp.getEntity() != null) {
                    try {
                        httpResp.getEntity().consumeContent();
                    } catch (IOException e) {
                        mLogger.debug("SAgentHttpClient.httpAccess() : IOException {}", e);
                    }
                }
                throw new SAgentHttpClientException(SAgentHttpClientException.ErrorType.HTTP_STATUS_ERROR,
                        httpResp.getStatusLine().getStatusCode());
            }
        } catch (IOException e) {
            // connection timeout
            mLogger.debug("SAgentHttpClient.httpAccess() : IOException {}", e);
            // Every IOException, including one caused by an abort, becomes TIMEOUT here. If the
            // post was aborted, though, the finally block throws InterruptedException, which
            // replaces this exception.
            throw new SAgentHttpClientException(SAgentHttpClientException.ErrorType.TIMEOUT);
        } finally {
            // Removing the post here keeps pendingPosts limited to posts that are still running.
            pendingPosts.remove(httpPost);
            isAbort = httpPost != null && httpPost.isAborted();
            // Thread.interrupted() also clears the interrupt flag. Throwing here overrides
            // whatever the try produced, so even a 200 response is discarded when the post was
            // aborted.
            if (isAbort || Thread.interrupted()) {
                throw new InterruptedException(); // aborted by user = interrupted IO = interrupted thread
            }
        }
    }

    /**
     * Sets up the proxy from the system properties "http.proxyHost" and "http.proxyPort",
     * or removes it if either of them is not set.
     */
    private void configureProxy() {
        final String host = System.getProperty("http.proxyHost");
        final String port = System.getProperty("http.proxyPort");

        // Integer.valueOf throws NumberFormatException for a non-numeric port. Because this runs
        // before the post is created, that exception leaves httpAccess with nothing queued.
        if (StringUtil.isNotEmpty(host) && StringUtil.isNotEmpty(port)) {
            final HttpParams params = httpClient.getParams();
            params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(host, Integer.valueOf(port)));
        } else {
            httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        }
    }

    /**
     * xmlをpostし、responseのxmlを取得します<br>
     * この関数はUIスレッドから呼び出してはいけません。
     *
     * @param url server path
     * @param xml xml文字列
     * @param flg 0以外の場合は通信内容をログに出力する
     * @return responseのxml文字列
     * @throws InterruptedException abortされた場合、またはスレッドが割り込まれた場合
     */
    public String postXml(String url, String xml, int flg) {
        String responseBody = httpAccess(url, xml, flg);

        // add debug out
        if (debugPreference.getBooleanValue("client_test_tool_key")) {
            PerformanceLogger.output(responseBody);
        }
        return responseBody;
    }

    /**
     * Misc : abort関数コールを発行した順にabortされない
     */
    public void abort() {
        mLogger.debug(this.getClass().getSimpleName() + "#abort(): enter");
        // Acts on the oldest queued post, not necessarily the one the caller started.
        abortFirst();
        mLogger.debug(this.getClass().getSimpleName() + "#abort(): leave");
    }

    /**
     * Does nothing when no post is pending. The aborted post stays at the head until its own
     * httpAccess removes it, so a quick second call hits the same post.
     */
    public void abortFirst() {
        HttpPost httpPost = pendingPosts.peekFirst();
        if (httpPost != null) {
            httpPost.abort();
        }
    }

    /**
     * Aborts the most recently queued post, which is the last one added by httpAccess.
     */
    public void abortLast() {
        HttpPost httpPost = pendingPosts.peekLast();
        if (httpPost != null) {
            httpPost.abort();
        }
    }

    public void abortAll2() {
        mLogger.debug("{}#abortAll(): enter", this.getClass().getSimpleName());
        synchronized (pendingPosts) {
            // The LinkedBlockingDeque iterator is weakly consistent, so posts added or removed by
            // other threads during the loop do not cause ConcurrentModificationException.
            for (HttpPost httpPost : pendingPosts) {
                httpPost.abort();
                mLogger.debug("{}#abort(): mHttpPost.abort()", this.getClass().getSimpleName());
            }
        }
        mLogger.debug("{}#abortAll(): leave", this.getClass().getSimpleName());
    }

    @Override
    public void close() {
        // Shuts down the pooled connections that all requests of this instance share.
        httpClient.getConnectionManager().shutdown();
        mLogger.debug("{}#close() called.", this.getClass().getSimpleName());
    }
}
