/*
 * Wraps one readResponse call as a Callable so fetchUrl can run it on an executor thread; call
 * returns the body text or null as Object, which fetchUrl casts back to String.
 */
package com.draratro.csx.sagent.recipe.common.weather.accuweather;

import java.util.concurrent.Callable;

import org.apache.http.client.methods.HttpUriRequest;

class RequestTask implements Callable {

    final AccuWeatherClient client;
    final String url;
    final HttpUriRequest request;

    RequestTask(AccuWeatherClient client, String url, HttpUriRequest request) {
        this.client = client;
        this.url = url;
        this.request = request;
    }
    @Override
    public Object call() {
        return fetch();
    }

    public String fetch() {
        return client.readResponse(url, request);
    }
}
