package com.draratro.csx.sagent.recipe.payload;

/**
 * Payload holds pay load information of recipe.
 */
public final class Payload implements Cloneable
{
    /**
     * Payload type.
     */
    private PayloadType mType;

    /**
     * Detailed information with JSON format expressed as string.
     */
    private String mDetail;

    /**
     * Constructor.
     * 
     * @param type Type of payload type.
     * @param detail Detailed information expressed as a string formatted as a
     *               JSON.
     */
    public Payload(PayloadType type, String detail) {
        mType = type;
        mDetail = detail;
    }

    /**
     * Gets detail information told by string.
     *
     * @return detail information
     */
    public String getDetail() {
        return mDetail;
    }

    /**
     * Gets type of payload information.
     * 
     * @return type of payload.
     */
    public PayloadType getType() {
        return mType;
    }
    
    /**
     * Obtains a string expression of this instance. The format is JSON.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"type\":\"" + mType + "\",");
        // mDetail is appended without quotes, so the result is JSON only when mDetail is itself
        // JSON, and a null detail prints as null. Example: type RECIPE with detail {"a":1} gives
        // {"type":"RECIPE","detail":{"a":1}}.
        builder.append("\"detail\":" + mDetail);
        builder.append("}");
        return builder.toString();
    }

    /**
     * Enum of payload type.
     */
    public static enum PayloadType {
        /**
         * Payload information of a sentence.
         */
        SENTENCE,
        
        /**
         * Payload information of a recipe.
         */
        RECIPE,
        
        /**
         * Payload information of result.
         */
        RESULT,
        
        /**
         * Payload information of machine learning detail.
         */
        ML_DETAIL;
        
        /**
         * The conversion/matching from a string to PayloadType object.
         * 
         * @param typeName
         *            name to be converted to PayloadType object.
         * @return {@link PayloadType} object.
         * @throws IllegalArgumentException if input name doesn't exist.
         */
        public static PayloadType parse(String typeName) {
                // Matching uses the exact, case-sensitive constant name, so "recipe" throws
                // IllegalArgumentException and a null name throws NullPointerException.
                return Enum.valueOf(PayloadType.class, typeName);
        }

        /**
         * Obtains a list of PayloadType values.
         * 
         * @return a list of PayloadType values
         */
        public static PayloadType[] all() {
                // Each call returns a fresh array, so a caller that changes it cannot affect other
                // callers.
                return values().clone();
        }
    }

}
