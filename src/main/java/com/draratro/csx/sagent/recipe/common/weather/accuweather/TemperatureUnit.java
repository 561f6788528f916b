package com.draratro.csx.sagent.recipe.common.weather.accuweather;

/**
 * The unit that temperatures are asked in.
 */
public enum TemperatureUnit {
    CELSIUS,
    FAHRENHEIT
}
