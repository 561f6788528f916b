/*
 * An immutable postal address; the copy constructor passes the four fields to the main
 * constructor, so a copy holds the same strings.
 */
package com.draratro.csx.sagent.recipe.common.api.contact;

/**
 * A postal address of a contact.
 */
public class StructuredPostalItem {
    private final String street;
    private final String city;
    private final String region;
    private final String country;

    public StructuredPostalItem(String street, String city, String region, String country) {
        this.street = street;
        this.city = city;
        this.region = region;
        this.country = country;
    }

    /**
     * Reads o's private fields directly, which Java allows within the class; a null o throws
     * NullPointerException.
     */
    public StructuredPostalItem(StructuredPostalItem o) {
        this(o.street, o.city, o.region, o.country);
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    public String getCountry() {
        return country;
    }
}
