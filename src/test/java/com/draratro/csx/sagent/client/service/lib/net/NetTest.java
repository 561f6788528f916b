/*
 * Exercises the HTTP client, the text fetcher and the server address provider against a local
 * HttpServer that is started before each test on a free port and stopped after it. The server has
 * three handlers: /echo answers "got:" plus the request body, /broken answers 503 with no body,
 * and /slow holds the request until the shared latch is released or 20 seconds pass. The tests
 * check a post and a fetch round trip, URL building from stored debug preferences, the error kind
 * attached to each failure, and that aborting an in-flight post ends it with InterruptedException.
 */
package com.draratro.csx.sagent.client.service.lib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.draratro.csx.sagent.client.debug_preference.DebugPreference;
import com.draratro.csx.sagent.util.SAgentConfig;
import com.draratro.csx.sagent.util.network.NetworkHelper;
import com.draratro.csx.sagent.util.preference.PreferenceFactory;
import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetTest {
    private HttpServer server;
    private String base;
    private Context context;
    /**
     * Held by the /slow handler and counted down only in tearDown, so a /slow request stays open
     * for the whole test body.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        // Built before each test so the later PreferenceFactory.getFactory() call has a factory to
        // return.
        PreferenceFactory.createFactory(context, null);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            InputStream in = exchange.getRequestBody();
            byte[] body = ("got:" + new String(in.readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/broken", exchange -> {
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        server.createContext("/slow", exchange -> {
            try {
                // Waits at most 20 s, then answers 200 whether or not the latch was released.
                release.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        // A cached pool runs each exchange on its own thread, so a /slow handler blocked on the
        // latch does not hold up other requests.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // Releases any waiting /slow handler first, because stop(0) does not wait for open
        // exchanges to finish.
        release.countDown();
        server.stop(0);
    }

    @Test
    public void postsFetchesAndResolvesTheServer() throws Exception {
        SAgentHttpClient client = new SAgentHttpClient(new NetworkHelper(context));
        assertEquals("got:こんにちは", client.postXml(base + "/echo", "こんにちは", 0));
        client.close();
        // The fetch sends no body, so the echo holds only the prefix.
        assertEquals("got:", new TextFetcher(new NetworkHelper(context)).fetch(base + "/echo"));

        context.getSharedPreferences(PreferenceFactory.DEFAULT_NAME, Context.MODE_PRIVATE).edit()
                .putString("core_server_url_key", "127.0.0.1/sagent-core-server/dialog")
                .putString("core_server_port_key", "8765")
                .putString("service_status_url_key", "http://127.0.0.1:8765/status").commit();
        ServerAddressProvider provider = new ServerAddressProvider(
                PreferenceFactory.getFactory().getPreference(DebugPreference.class), new SAgentConfig());
        assertEquals("http://127.0.0.1:8765/sagent-core-server/dialog", provider.buildCoreServerUrl());
        assertTrue(provider.isCoreServerUsed());
        assertEquals("http://127.0.0.1:8765/status", provider.getServiceStatusUrl());
    }

    @Test
    public void failuresComeBackAsTheirKind() throws Exception {
        SAgentHttpClient client = new SAgentHttpClient(new NetworkHelper(context));
        try {
            client.postXml(base + "/broken", "x", 0);
            fail();
        } catch (Exception e) {
            // The cast through Object compiles whatever the declared types. Any other exception
            // type throws ClassCastException and fails the test.
            SAgentHttpClientException ex = (SAgentHttpClientException) (Object) e;
            assertEquals(SAgentHttpClientException.ErrorType.HTTP_STATUS_ERROR, ex.getErrorType());
            assertEquals(503, ex.getHttpStatus());
        }
        try {
            // Nothing is expected to listen on loopback port 1; the test expects the failed
            // connection to be reported as TIMEOUT.
            client.postXml("http://127.0.0.1:1/none", "x", 0);
            fail();
        } catch (Exception e) {
            assertEquals(SAgentHttpClientException.ErrorType.TIMEOUT, ((SAgentHttpClientException) (Object) e).getErrorType());
        }

        // Clears the active network in Robolectric's ConnectivityManager shadow. The fetch is then
        // expected to fail with NETWORK_INACTIVE even though /echo is still up.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        try {
            new TextFetcher(new NetworkHelper(context)).fetch(base + "/echo");
            fail();
        } catch (SAgentHttpClientException e) {
            assertEquals(SAgentHttpClientException.ErrorType.NETWORK_INACTIVE, e.getErrorType());
        }
    }

    @Test
    public void anAbortedPostEndsInterrupted() throws Exception {
        final SAgentHttpClient client = new SAgentHttpClient(new NetworkHelper(context));
        final Exception[] thrown = new Exception[1];
        Thread poster = new Thread(() -> {
            try {
                client.postXml(base + "/slow", "x", 0);
            } catch (Exception e) {
                thrown[0] = e;
            }
        });
        poster.start();
        // Gives the post time to reach /slow, where it blocks on the latch, so abortAll2 meets a
        // request that is still in flight.
        Thread.sleep(500);
        client.abortAll2();
        // If the poster is still running after 10 s, thrown[0] is null and the assertion message
        // shows "null".
        poster.join(10000);
        assertTrue(String.valueOf(thrown[0]), thrown[0] instanceof InterruptedException);
    }
}
