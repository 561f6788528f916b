package com.draratro.csx.sagent.recipe.common.weather.accuweather;

public enum LocationType {
    UNKNOWN("unknown"),
    CITY("City"),
    POI("POI"),
    POSTALCODE("PostalCode"),
    LATLONG("LatLong");

    private final String typeName;

    LocationType(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * Find Enum constant by name
     * @param name
     * @return LocationType
     */
    public static LocationType fromName(String name) {
        // Matches the constant name exactly, not typeName. An unknown name throws
        // IllegalArgumentException and null throws NullPointerException.
        return LocationType.valueOf(LocationType.class, name);
    }

    /**
     * Enum Constant of all LocationType
     * @return All LocationType
     */
    public static LocationType[] getAll() {
        return LocationType.values().clone();
    }

    /**
     * Find LocationType by its type name, UNKNOWN if none matches
     * @param typeName
     * @return LocationType
     */
    public static LocationType fromTypeName(String typeName) {
        // Case-insensitive match on typeName. Null or unmatched input yields UNKNOWN rather than
        // an exception.
        LocationType result = UNKNOWN;
        for (LocationType type : getAll()) {
            if (type.getTypeName().equalsIgnoreCase(typeName)) {
                result = type;
                break;
            }
        }
        return result;
    }
}
