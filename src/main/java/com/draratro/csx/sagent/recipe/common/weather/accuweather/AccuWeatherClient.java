/*
 * Fetches AccuWeather location details and five-day daily forecasts over HTTP and turns the JSON
 * replies into LocationInfo and DailyForecastInfo objects. getLocationInfo and getDailyForecasts
 * each build a URL with UrlBuilder from config values and the locale's language, then call
 * fetchUrl. fetchUrl runs readResponse on a fresh single-thread executor through RequestTask, and
 * the text goes to a parse method. Every stage reports failure by returning null, so both public
 * methods return null on no network, an HTTP or IO error, or JSON that does not deserialize, and
 * log which stage failed.
 */
package com.draratro.csx.sagent.recipe.common.weather.accuweather;

import com.draratro.csx.sagent.fw.serialize.DefaultSpec;
import com.draratro.csx.sagent.fw.serialize.SAgentSerialization;
import com.draratro.csx.sagent.fw.serialize.SAgentSerializationSyntaxException;
import com.draratro.csx.sagent.util.SAgentConfig;
import com.draratro.csx.sagent.util.common.LogErrorCode;
import com.draratro.csx.sagent.util.logging.PerformanceLogger;
import com.draratro.csx.sagent.util.network.NetworkHelper;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccuWeatherClient {
    /**
     * This template has no {$metric} token, which is why getLocationInfo never sets a metric
     * value.
     */
    private final static String LOCATION_URL_TEMPLATE =
            "{$protocol}://{$hostName}/locations/v1/{$locationKey}?apikey={$apiKey}&language={$language}";

    private final static String FORECAST_URL_TEMPLATE =
            "{$protocol}://{$hostName}/forecasts/v1/daily/5day/{$locationKey}?apikey={$apiKey}&language={$language}&metric={$metric}";

    private static final String METRIC_OFF_VALUE = "false";
    private static final String METRIC_ON_VALUE = "true";

    private final Logger mLogger = LoggerFactory.getLogger(AccuWeatherClient.class);

    private final NetworkHelper mNetworkHelper;

    private final SAgentConfig mConfig;

    /**
     * Only its language code is used, e.g. "ja" for a Japanese locale, as the language query
     * value.
     */
    private final Locale mLocale;

    /**
     * Constructor
     * @param networkHelper
     * @param config
     * @param locale 
     */
    public AccuWeatherClient(NetworkHelper networkHelper,
            SAgentConfig config, Locale locale) {
        mNetworkHelper = networkHelper;
        mConfig = config;
        mLocale = locale;
    }

    /**
     * Returns null instead of throwing when the text does not deserialize under the SIMPLEJSON_1
     * spec; the caller logs that null as a conversion failure. A new serializer is created on each
     * call.
     */
    private DailyForecastInfo parseDailyForecasts(String pageText) {
        DailyForecastInfo dailyForecast = null;
        try {
            dailyForecast =
                    SAgentSerialization.createCharacterBasedSerializer(DefaultSpec.SIMPLEJSON_1).deserialize(pageText, DailyForecastInfo.class);
        } catch (SAgentSerializationSyntaxException ex) {
            mLogger.warn("JsonSyntaxException #AccuWeatherDailyForecastsInfo {}", ex.getMessage());
        }
        return dailyForecast;
    }

    /**
     * Only FAHRENHEIT maps to "false"; CELSIUS and null both give "true", so a caller passing no
     * unit gets metric=true.
     */
    private String metricFlag(TemperatureUnit unitOfTemperature) {
        return (TemperatureUnit.FAHRENHEIT.equals(unitOfTemperature)) ? METRIC_OFF_VALUE : METRIC_ON_VALUE;
    }

    private LocationInfo parseLocationInfo(String pageText) {
        LocationInfo locationInfo = null;
        try {
            locationInfo =
                    SAgentSerialization.createCharacterBasedSerializer(DefaultSpec.SIMPLEJSON_1).deserialize(pageText, LocationInfo.class);
        } catch (SAgentSerializationSyntaxException ex) {
            mLogger.warn("JsonSyntaxException #AccuWeatherLocationInfo {}", ex.getMessage());
        }
        return locationInfo;
    }

    /**
     * Close errors are only logged at debug level, so cleanup in a finally block cannot replace
     * the result or an exception already in flight.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                mLogger.debug("IOException {}", e.getMessage());
            }
        }
    }

    /**
     * Blocks with no timeout until readResponse finishes on the worker thread. If the caller is
     * interrupted while waiting, the request is aborted so the worker stops, and the
     * InterruptedException is rethrown unchecked. Anything thrown inside readResponse arrives as
     * ExecutionException and leaves content null.
     */
    protected String fetchUrl(String url) {
        String content = null;
        HttpUriRequest request = new HttpGet(url);
        // A new executor on every call; shutdownNow in the finally block interrupts its worker and
        // lets the thread end on success, failure or interruption alike.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            try {
                content = (String) executor.submit(new RequestTask(this, url, request)).get();
            } catch (InterruptedException e) {
                request.abort();
                // sneakyThrow is declared to return RuntimeException only so this can be written
                // as a throw statement; it actually throws e itself.
                throw sneakyThrow(e);
            } catch (ExecutionException e) {
                // swallow exception
            }
        } finally {
            executor.shutdownNow();
        }
        return content;
    }

    /**
     *
     * @param locationKey
     * @return DailyForecastInfo
     * @param unitOfTemperature 
     */
    public DailyForecastInfo getDailyForecasts(String locationKey, TemperatureUnit unitOfTemperature) {
        // A failed fetch and a failed parse both give null; only the two warnings tell them apart.
        // Example: key "123", a Japanese locale and FAHRENHEIT give a URL ending in
        // /5day/123?apikey=<key>&language=ja&metric=false.
        DailyForecastInfo dailyForecastInfo = null;
        UrlBuilder builder = new UrlBuilder();
        builder.setUrlTemplate(FORECAST_URL_TEMPLATE);
        builder.setLocationKey(locationKey);
        builder.setLanguage(mLocale.getLanguage());
        builder.setHostName(mConfig.getAccuweatherHostName());
        builder.setApiKey(mConfig.get("ACCUWEATHER_API_KEY"));
        builder.setMetric(metricFlag(unitOfTemperature));
        builder.setProtocol(mConfig.getAccuweatherProtocol());
        String url = builder.buildUrl();

        PerformanceLogger.log(LogErrorCode.C_AccuWeatherService_getAccuWeatherDailyForecastsInfo_before_readUrl);
        String pageText = fetchUrl(url);
        PerformanceLogger.log(LogErrorCode.C_AccuWeatherService_getAccuWeatherDailyForecastsInfo_after_readUrl);

        if (pageText == null) {
            mLogger.warn("Get AccuWeatherDailyForecastInfo is Failed. Key={}", locationKey);
            dailyForecastInfo = null;
        } else {
            dailyForecastInfo = parseDailyForecasts(pageText);
            if (dailyForecastInfo == null) {
                mLogger.warn("Convert AccuWeatherDailyForecastInfo is Failed. Key={}", locationKey);
                dailyForecastInfo = null;
            }
        }
        return dailyForecastInfo;
    }

    /**
     *
     * @param locationKey
     * @return LocationInfo
     */
    public LocationInfo getLocationInfo(String locationKey) {
        // Same flow as getDailyForecasts, with no metric value because the location template has
        // no metric token.
        UrlBuilder builder = new UrlBuilder();
        builder.setUrlTemplate(LOCATION_URL_TEMPLATE);
        builder.setLocationKey(locationKey);
        builder.setLanguage(mLocale.getLanguage());
        builder.setHostName(mConfig.getAccuweatherHostName());
        builder.setApiKey(mConfig.get("ACCUWEATHER_API_KEY"));
        builder.setProtocol(mConfig.getAccuweatherProtocol());
        String url = builder.buildUrl();

        PerformanceLogger.log(LogErrorCode.C_AccuWeatherService_getAccuWeatherLocationInfo_before_readUrl);
        String pageText = fetchUrl(url);
        LocationInfo locationInfo = null;
        PerformanceLogger.log(LogErrorCode.C_AccuWeatherService_getAccuWeatherLocationInfo_after_readUrl);

        if (pageText == null) {
            mLogger.warn("Get AccuWeatherLocationInfo is Failed. Key={}", locationKey);
            locationInfo = null;
        } else {
            locationInfo = parseLocationInfo(pageText);
            if (locationInfo == null) {
                mLogger.warn("Convert AccuWeatherLocationInfo is Failed. Key={}", locationKey);
                locationInfo = null;
            }
        }
        return locationInfo;
    }

    /**
     * Returns null without any request when no network is connected, and null on IOException or
     * a status outside 2xx. Otherwise it returns the whole body as text.
     */
    protected String readResponse(String url, final HttpUriRequest request) {
        String pageText = null;
        if (mNetworkHelper.isConnected() == false) {
            return pageText;
        } else {
            InputStream is = null;
            BufferedReader reader = null;
            // A new client per call; its connection manager is shut down in the finally block,
            // which also runs on the early return for a bad status.
            HttpClient client = new DefaultHttpClient();
            try {
                // Only gzip and deflate Content-Encodings are unwrapped below; otherwise the body
                // is read as is.
                request.addHeader("Accept-Encoding", "gzip, deflate");
                HttpResponse response = executeRequest(client, request);
                // E.g. 200 and 201 pass, while 301 and 404 log a warning and return null.
                int status = response.getStatusLine().getStatusCode();
                if (status < 200 || status >= 300) {
                    mLogger.warn("HTTP status {}", status);
                    return null;
                }
                is = response.getEntity().getContent();
                Header contentEncoding = response.getFirstHeader("Content-Encoding");
                // Matched case-insensitively, so "GZIP" also unwraps, and only the first
                // Content-Encoding header counts. No charset is passed to InputStreamReader, so
                // the platform default decodes the text.
                if (contentEncoding != null && "gzip".equalsIgnoreCase(contentEncoding.getValue())) {
                    reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(is)));
                } else if (contentEncoding != null && "deflate".equalsIgnoreCase(contentEncoding.getValue())) {
                    reader = new BufferedReader(new InputStreamReader(new InflaterInputStream(is)));
                } else {
                    reader = new BufferedReader(new InputStreamReader(is));
                }
                if (reader != null) {
                    StringBuffer sb = new StringBuffer();
                    char readBuffer[] = new char[1024];
                    int read;
                    // Reads in 1024-char chunks until end of stream, e.g. a 2500-char body takes
                    // reads of 1024, 1024 and 452.
                    while ((read = reader.read(readBuffer)) != -1) {
                        sb.append(readBuffer, 0, read);
                    }
                    pageText = sb.toString();
                }
            } catch (IOException e) {
                mLogger.warn("IOException {}", e.getMessage());
            } finally {
                // The raw stream is closed separately because the reader may never have been
                // built, e.g. when the GZIPInputStream constructor throws on a bad header.
                closeQuietly(reader);
                closeQuietly(is);
                client.getConnectionManager().shutdown();
            }

            return pageText;
        }
    }

    /**
     * Kept as a protected method so a subclass can supply the HttpResponse; an IOException here
     * reaches readResponse's catch and yields null.
     */
    protected HttpResponse executeRequest(HttpClient client, HttpUriRequest request) throws IOException {
        return client.execute(request);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased and never checked, so the original checked
        // exception leaves the method unchanged.
        throw (T) thrown;
    }
}
