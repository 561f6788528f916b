/*
 * Tests the weather client against a local HttpServer that setUp starts on a free loopback port
 * before each test and tearDown stops. The handler records each request URI in asked, in order,
 * and picks a reply by path prefix: location JSON, forecast JSON, a 401 with a JSON error, or text
 * that is not JSON. The config points the client's host, port and protocol at that server and sets
 * the API key. The tests check the parsed fields, the exact request URIs, and that unreadable or
 * refused answers come back null.
 */
package com.draratro.csx.sagent.recipe.common.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;

import com.draratro.csx.sagent.recipe.common.weather.accuweather.AccuWeatherClient;
import com.draratro.csx.sagent.recipe.common.weather.accuweather.DailyForecastInfo;
import com.draratro.csx.sagent.recipe.common.weather.accuweather.LocationInfo;
import com.draratro.csx.sagent.recipe.common.weather.accuweather.TemperatureUnit;
import com.draratro.csx.sagent.util.SAgentConfig;
import com.draratro.csx.sagent.util.network.NetworkHelper;
import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccuWeatherClientTest {
    private HttpServer server;
    /**
     * Filled by the server thread in request order. Each test gets a new instance, so index 0 is
     * that test's first request.
     */
    private final List<String> asked = new ArrayList<String>();
    private AccuWeatherClient client;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the operating system choose a free port, and backlog 0 uses the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            asked.add(uri);
            // Any path other than these two prefixes gets "not json", so the 999 key below cannot
            // be parsed.
            String body = uri.startsWith("/locations/v1/226396")
                    ? "{\"key\":\"226396\",\"localizedName\":\"東京\",\"type\":\"City\",\"geoPosition\":{\"latitude\":35.6}}"
                    : uri.startsWith("/forecasts/v1/daily/5day/226396")
                            ? "{\"headline\":{\"text\":\"晴れ\"},\"forecasts\":[{\"icon\":\"1\",\"temperature\":"
                                    + "{\"maximum\":{\"value\":11.0,\"unit\":\"C\"}},\"day\":{\"text\":\"Sunny\"}}]}"
                            : "not json";
            // The 401 prefix replaces both the body and the status, so a well-formed JSON error
            // body also comes back null.
            boolean refused = uri.startsWith("/forecasts/v1/daily/5day/401");
            if (refused) {
                body = "{\"Code\":\"Unauthorized\",\"Message\":\"Api Authorization failed\"}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Sending the exact byte length makes a fixed-length reply. Closing the body stream
            // ends the exchange.
            exchange.sendResponseHeaders(refused ? 401 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        SAgentConfig config = new SAgentConfig();
        config.put("ACCUWEATHER_API_KEY", "k1");
        // The real port is read back here because port 0 was asked for.
        config.setAccuweatherHostName("127.0.0.1:" + server.getAddress().getPort());
        config.setAccuweatherProtocol("http");
        client = new AccuWeatherClient(new NetworkHelper(RuntimeEnvironment.getApplication()), config, Locale.JAPAN);
    }

    @After
    public void tearDown() {
        // stop(0) closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void asksTheLocationAndTheForecast() {
        LocationInfo location = client.getLocationInfo("226396");
        assertEquals("東京", location.getLocalizedName());
        assertEquals(35.6, location.getGeoPosition().getLatitude(), 0.001);
        DailyForecastInfo forecast = client.getDailyForecasts("226396", TemperatureUnit.CELSIUS);
        assertEquals("晴れ", forecast.getHeadline().getText());
        assertEquals("Sunny", forecast.getForecasts().get(0).getDay().getText());
        assertEquals(11.0, forecast.getForecasts().get(0).getTemperature().getMaximum().getValue(), 0.001);
        // The query string carries apikey and then language, and Locale.JAPAN gives "ja".
        assertEquals("/locations/v1/226396?apikey=k1&language=ja", asked.get(0));
        // CELSIUS adds metric=true.
        assertEquals("/forecasts/v1/daily/5day/226396?apikey=k1&language=ja&metric=true", asked.get(1));
    }

    @Test
    public void anUnreadableAnswerGivesNothing() {
        assertNull(client.getDailyForecasts("999", TemperatureUnit.FAHRENHEIT));
        // FAHRENHEIT sends metric=false. The "not json" reply yields null rather than an
        // exception.
        assertEquals("/forecasts/v1/daily/5day/999?apikey=k1&language=ja&metric=false", asked.get(0));
        assertNull(client.getDailyForecasts("401", TemperatureUnit.CELSIUS));
    }
}
