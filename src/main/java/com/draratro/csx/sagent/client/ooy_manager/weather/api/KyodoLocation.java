package com.draratro.csx.sagent.client.ooy_manager.weather.api;

/**
 * The forecast's observation points, by point code.
 */
public enum KyodoLocation {
    SAPPORO("14163"),
    SENDAI("34392"),
    TOKYO("44132"),
    NAGOYA("51106"),
    OSAKA("62078"),
    FUKUOKA("82182"),
    NAHA("91197");

    private final String pointCode;

    KyodoLocation(String pointCode) {
        this.pointCode = pointCode;
    }

    public String getPointCode() {
        return pointCode;
    }

    /** The point of that code, or null. */
    public static KyodoLocation getKyodoLocation(String pointCode) {
        for (KyodoLocation l : values()) {
            if (l.pointCode.equals(pointCode)) {
                return l;
            }
        }
        return null;
    }
}
