package com.draratro.csx.sagent.util.model;

/**
 * Use for any of name and label fields.
 */
public final class NameRecord {

    private String name;

    private String label;

    private String summary;
    /**
     * Only code in this package can call this constructor; all fields stay null until their
     * setters run.
     */
    protected NameRecord() {
        // no op
    }

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }


    /**
     * @return the summary
     */
    public String getSummary() {
        return summary;
    }

    /**
     * @return the label
     */
    @Deprecated
    public String getLabelCompat() {
        return getLabel();
    }

    /**
     * Sets the field read back by getNameValue and by the deprecated getName.
     */
    public void setNameValue(String name_) {
        this.name = name_;
    }

    /**
     * @param label_ the label to set
     */
    public void setLabel(String label_) {
        this.label = label_;
    }


    /**
     * @param summary_ the summary to set
     */
    public void setSummary(String summary_) {
        this.summary = summary_;
    }

    @Deprecated
    public void setLabelCompat(String label_compat) {
        this.setLabel(label_compat);
    }

    /**
     * Alias of getNameValue. Both read the same field.
     */
    @Deprecated
    public String getName() {
        return getNameValue();
    }

    @Deprecated
    public void setName(String name_) {
        this.setNameValue(name_);
    }

    public String getNameValue() {
        return this.name;
    }
}
