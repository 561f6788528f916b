package com.draratro.csx.sagent.recipe.common.weather;

import com.draratro.csx.sagent.recipe.common.api.weather.WeatherReportItem;

/**
 * Interface for providing WeatherReport
 * 天気情報取得用クラス用Interface
 */
public interface WeatherReportProvider {
    /**
     * These two strings are the values expected for unitOfTemperature in getWeatherReport, written
     * in uppercase.
     */
    public static final String TEMPERATURE_UNIT_CELSIUS = "CELSIUS";
    public static final String TEMPERATURE_UNIT_FAHRENHEIT = "FAHRENHEIT";

    /**
     * Get WeatherReport
     * 天気情報を取得する
     * @param secondaryLocationKey
     * @param unitOfTemperature
     * @return WeatherReportItem
     */
    public WeatherReportItem getWeatherReport(String secondaryLocationKey, String unitOfTemperature);
}
