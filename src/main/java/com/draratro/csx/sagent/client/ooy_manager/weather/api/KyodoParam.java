package com.draratro.csx.sagent.client.ooy_manager.weather.api;

/**
 * A forecast request: the observation point and the day ("TODAY" or "TOMORROW").
 */
public class KyodoParam {
    private String pointCode;
    private String forecastDate = "TODAY";

    public String getPointCode() {
        return pointCode;
    }

    public void setPointCode(String pointCode) {
        this.pointCode = pointCode;
    }

    public String getForecastDate() {
        return forecastDate;
    }

    public void setForecastDate(String forecastDate) {
        this.forecastDate = forecastDate;
    }
}
