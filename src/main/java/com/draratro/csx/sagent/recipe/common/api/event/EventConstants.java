/*
 * Key names and limits shared by event producers; keys are built through EventKeys, so
 * SAMPLE_DATA_KEY becomes ADDITIONAL_SAMPLE_DATA.
 */
package com.draratro.csx.sagent.recipe.common.api.event;

public final class EventConstants {
    public static final String SAMPLE_KEY = EventKeys.plainKey("SAMPLE");

    /**
     * SAMPLE_KEYのCOSTOM EVENT送信時に用いる追加情報のキー<br>
     */
    public static final String SAMPLE_DATA_KEY = EventKeys.additionalKey("SAMPLE_DATA");

    /**
     * Upper bound enforced by EventBuilder.setRandomShortDelay.
     */
    public static final int MAX_SHORT_DELAY_MILLIS = 3000;


    static final String RANDOM_DELAY_KEY = EventKeys.additionalKey("RANDOM_DELAY_MILLIS_KEY");

    private EventConstants() {
    }

}
