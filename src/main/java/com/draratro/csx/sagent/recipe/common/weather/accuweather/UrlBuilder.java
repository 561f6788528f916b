/*
 * Fills a URL template by plain text substitution of {$...} tokens with values given through the
 * setters. A value is applied only when non-null, so an unset token stays literally in the result,
 * and a set value whose token the template lacks is ignored. Only location is URL-encoded; all
 * other values are inserted as given.
 */
package com.draratro.csx.sagent.recipe.common.weather.accuweather;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UrlBuilder {
    private final Logger mLogger = LoggerFactory.getLogger(UrlBuilder.class);

    private static final String PROTOCOL_PLACEHOLDER = "{$protocol}";
    private static final String METRIC_PLACEHOLDER = "{$metric}";
    private static final String API_KEY_PLACEHOLDER = "{$apiKey}";
    private static final String HOST_NAME_PLACEHOLDER = "{$hostName}";
    private static final String LANGUAGE_PLACEHOLDER = "{$language}";
    private static final String LOCATION_KEY_PLACEHOLDER = "{$locationKey}";
    private static final String LOCATION_PLACEHOLDER = "{$location}";

    private String urlTemplate = null;
    private String location = null;
    private String locationKey = null;
    private String language = null;
    private String hostName = null;
    private String apiKey = null;
    private String metric = null;
    private String protocol = null;

    public void setUrlTemplate(String urlTemplate) {
        this.urlTemplate = urlTemplate;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLocationKey(String locationKey) {
        this.locationKey = locationKey;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setMetric(String metric) {
        this.metric = metric;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    /**
     * A template must be set whenever any value is set, because replace is called on it; with no
     * template and no values the result is null. Example: location "New York" replaces {$location}
     * with "New+York".
     */
    public String buildUrl() {
        String url = urlTemplate;
        if (location != null) {
            try {
                url = url.replace(LOCATION_PLACEHOLDER, URLEncoder.encode(location, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                mLogger.error("UnsupportedEncodingException {}", e.getMessage());
            }
        }
        if (locationKey != null) {
            url = url.replace(LOCATION_KEY_PLACEHOLDER, locationKey);
        }
        if (language != null) {
            url = url.replace(LANGUAGE_PLACEHOLDER, language);
        }
        if (hostName != null) {
            url = url.replace(HOST_NAME_PLACEHOLDER, hostName);
        }
        if (metric != null) {
            url = url.replace(METRIC_PLACEHOLDER, metric);
        }
        if (protocol != null) {
            url = url.replace(PROTOCOL_PLACEHOLDER, protocol);
        }
        // Logged before the API key is inserted, so the debug line shows the {$apiKey} token
        // instead of the key.
        mLogger.debug("URL={}", url);

        if (apiKey != null) {
            url = url.replace(API_KEY_PLACEHOLDER, apiKey);
        }
        return url;
    }
}
