/*
 * Holds a five-day daily forecast reply as AccuWeatherClient.parseDailyForecasts deserializes it:
 * a headline plus a list of DailyForecast entries, each with a temperature range and day and night
 * details. The types have getters only and no setters, so fields are filled by the deserializer
 * and stay null for anything the reply lacks. Readers must null-check every level, from the
 * forecasts list down to each boxed number.
 */
package com.draratro.csx.sagent.recipe.common.weather.accuweather;

import java.util.List;

public class DailyForecastInfo {

    /**
     * Null if the reply supplies no forecast list.
     */
    private List<DailyForecast> forecasts;
    private Headline headline;

    public List<DailyForecast> getForecasts() {
        return forecasts;
    }

    public Headline getHeadline() {
        return headline;
    }

    /**
     * DayDetail and NightDetail have the same fields but are distinct types, so one cannot be
     * passed where the other is expected.
     */
    public static class DayDetail {
        private String text;
        private Integer count;

        public String getText() {
            return text;
        }

        public Integer getCount() {
            return count;
        }
    }

    public static class NightDetail {
        private String text;
        private Integer count;

        public String getText() {
            return text;
        }

        public Integer getCount() {
            return count;
        }
    }

    /**
     * MinTemperature and MaxTemperature also share a shape; value is not converted here, so its
     * scale is whatever the request's metric flag selected, and unit is the reply's own label.
     */
    public static class MinTemperature {
        private Double value;
        private String unit;
        private Integer code;

        public String getUnit() {
            return unit;
        }

        public Double getValue() {
            return value;
        }

        public Integer getCode() {
            return code;
        }
    }

    public static class MaxTemperature {
        private Double value;
        private String unit;
        private Integer code;

        public String getUnit() {
            return unit;
        }

        public Double getValue() {
            return value;
        }

        public Integer getCode() {
            return code;
        }
    }

    public static class TemperatureRange {
        private MinTemperature minimum;
        private MaxTemperature maximum;

        public MinTemperature getMinimum() {
            return minimum;
        }

        public MaxTemperature getMaximum() {
            return maximum;
        }
    }

    /**
     * date is kept as text and epochDate as a number; nothing here parses them or checks that they
     * agree.
     */
    public static class DailyForecast {

        private String date;
        private Long epochDate;
        private List<String> tags;
        private TemperatureRange temperature;
        private String summary;
        private String icon;
        private NightDetail night;
        private DayDetail day;

        public String getDate() {
            return date;
        }

        public List<String> getTags() {
            return tags;
        }

        public String getSummary() {
            return summary;
        }

        public String getIcon() {
            return icon;
        }

        public NightDetail getNight() {
            return night;
        }

        public DayDetail getDay() {
            return day;
        }

        public TemperatureRange getTemperature() {
            return temperature;
        }

        public Long getEpochDate() {
            return epochDate;
        }
    }

    /**
     * Summary for the whole forecast period; effectiveEpochDate and endEpochDate bound it as raw
     * numbers with no conversion here.
     */
    public static class Headline {
        private Integer severity;
        private Long effectiveEpochDate;
        private Long endEpochDate;
        private String category;
        private String link;
        private String linkText;
        private String text;

        public String getCategory() {
            return category;
        }

        public String getLink() {
            return link;
        }

        public String getLinkText() {
            return linkText;
        }

        public Integer getSeverity() {
            return severity;
        }

        public Long getEffectiveEpochDate() {
            return effectiveEpochDate;
        }

        public Long getEndEpochDate() {
            return endEpochDate;
        }

        public String getText() {
            return text;
        }
    }
}
