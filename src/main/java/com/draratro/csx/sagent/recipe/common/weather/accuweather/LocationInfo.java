/*
 * Holds a location lookup reply as AccuWeatherClient.parseLocationInfo deserializes it: key,
 * names, type, rank and priority, plus nested country, administrative area, coordinates and name.
 * Only getters exist, so every field, nested object and boxed number is null unless the reply
 * supplied it.
 */
package com.draratro.csx.sagent.recipe.common.weather.accuweather;

public class LocationInfo {
    private String key;
    private String localizedName;
    private CountryInfo country;
    private AdminAreaInfo adminArea;
    private GeoPosition geoPosition;
    private LocationName locationName;
    /**
     * Plain text; LocationType.fromTypeName maps it to a constant case-insensitively and falls
     * back to UNKNOWN when nothing matches.
     */
    private String type;
    private Integer rank;
    private Integer priority;

    public CountryInfo getCountry() {
        return country;
    }

    public AdminAreaInfo getAdminArea() {
        return adminArea;
    }

    public GeoPosition getGeoPosition() {
        return geoPosition;
    }

    public LocationName getLocationName() {
        return locationName;
    }

    public String getKey() {
        return key;
    }

    public String getLocalizedName() {
        return localizedName;
    }

    public String getType() {
        return type;
    }

    public Integer getRank() {
        return rank;
    }

    public Integer getPriority() {
        return priority;
    }

    /**
     * Coordinates are boxed Doubles, so a missing position reads as null rather than 0.
     */
    public static class GeoPosition {
        private Double latitude;
        private Double longitude;

        public Double getLatitude() {
            return latitude;
        }

        public Double getLongitude() {
            return longitude;
        }
    }

    public static class LocationName {

        private String name;

        public String getName() {
            return name;
        }

    }

    public static class AdminAreaInfo {

        private String localizedName;
        private String ID;

        public String getID() {
            return ID;
        }

        public String getLocalizedName() {
            return localizedName;
        }

    }

    public static class CountryInfo {
        private String localizedName;

        public String getLocalizedName() {
            return localizedName;
        }
    }
}
