package com.draratro.csx.sagent.recipe.common.api.weather;

/**
 * A weather report.
 */
public class WeatherReportItem {
}
