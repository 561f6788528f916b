/*
 * Holds a contact's organization details as immutable strings; the copy constructor rebuilds one
 * field by field through the main constructor.
 */
package com.draratro.csx.sagent.recipe.common.api.contact;

/**
 * The organization a contact belongs to.
 */
public class OrganizationItem {
    private final String company;
    private final String title;
    private final String department;
    private final String symbol;
    private final String officeLocation;
    private final String phonetic;
    private final String description;

    public OrganizationItem(String company, String title, String department, String symbol, String officeLocation,
            String phonetic, String description) {
        this.company = company;
        this.title = title;
        this.department = department;
        this.symbol = symbol;
        this.officeLocation = officeLocation;
        this.phonetic = phonetic;
        this.description = description;
    }

    /**
     * Every field is a final String, so the copy has the same values and nothing it holds can
     * change through the original; a null argument throws NullPointerException.
     */
    public OrganizationItem(OrganizationItem o) {
        this(o.company, o.title, o.department, o.symbol, o.officeLocation, o.phonetic, o.description);
    }

    public String getCompany() {
        return company;
    }

    public String getTitle() {
        return title;
    }

    public String getDepartment() {
        return department;
    }
}
