/*
 * Immutable result telling whether the service fully, partly or not at all supports the client's
 * language, as one of three enum values.
 */
package com.draratro.csx.sagent.util.common;

/**
 * How far the service supports the client's language.
 */
public class LanguageSupport {
    public enum SupportType {
        SUPPORTED,
        PARTIALLY_SUPPORTED,
        NOT_SUPPORTED
    }

    private final SupportType supportType;

    public LanguageSupport(SupportType supportType) {
        this.supportType = supportType;
    }

    public SupportType getSupportType() {
        return supportType;
    }
}
