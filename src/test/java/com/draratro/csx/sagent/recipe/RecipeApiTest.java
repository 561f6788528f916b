/*
 * Plain JUnit tests, without Robolectric, for the recipe API's value types and helpers. They cover
 * the event builder and its filters, setting lookups in a flat string map, command and payload
 * values, tab-separated line parsing, uniqueness of key sentences, and the soundex, similarity and
 * text normalisation utilities. The tests share nothing except the clock id. Each builds its own
 * inputs and checks exact strings.
 */
package com.draratro.csx.sagent.recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import com.draratro.csx.sagent.client.ooy_manager.OoykmegumiKeySentenceUtterance;
import com.draratro.csx.sagent.common.util.common.ReadingNormalizer;
import com.draratro.csx.sagent.common.util.common.StringUtil;
import com.draratro.csx.sagent.common.util.common.TextNormalizer;
import com.draratro.csx.sagent.common.util.common.phonetic.RefinedSoundex;
import com.draratro.csx.sagent.recipe.command.Command;
import com.draratro.csx.sagent.recipe.common.api.DialogSettingUtils;
import com.draratro.csx.sagent.recipe.common.api.event.Event;
import com.draratro.csx.sagent.recipe.common.api.event.EventBuilder;
import com.draratro.csx.sagent.recipe.common.api.event.EventKeys;
import com.draratro.csx.sagent.recipe.common.api.keys.CommonSettingKey;
import com.draratro.csx.sagent.recipe.common.api.keys.RecipeSettingKey;
import com.draratro.csx.sagent.recipe.core.resource.NameValue;
import com.draratro.csx.sagent.recipe.core.resource.TabLineParser;
import com.draratro.csx.sagent.recipe.payload.Payload;
import com.draratro.csx.sagent.util.component_config.ComponentConfigItem;
import com.draratro.csx.sagent.util.component_config.ComponentConfigItemId;

public class RecipeApiTest {
    /**
     * The id "clock" also acts as the key prefix "clock_" in the event and setting keys below.
     */
    private final ComponentConfigItemId clock = new ComponentConfigItemId("clock");

    @Test
    public void eventsCarryTheirTypeFiltersAndDelay() {
        Event event = new EventBuilder("ALARM").setRecipeFilter(clock)
                .setRecipeVersionFilter(new ComponentConfigItem(clock, "clock_p1")).setRandomShortDelay(1500)
                .putOption("hour", "7").build();
        assertEquals("ALARM", event.getEventType());
        assertEquals("7", event.getEventOption("hour"));
        // A recipe filter matches only its own id. A version filter needs both the id and the
        // version string to match, so clock_p2 fails.
        assertTrue(event.isRcipeFilter(clock));
        assertFalse(event.isRcipeFilter(new ComponentConfigItemId("schedule")));
        assertTrue(event.isRcipeVersionFilter(new ComponentConfigItem(clock, "clock_p1")));
        assertFalse(event.isRcipeVersionFilter(new ComponentConfigItem(clock, "clock_p2")));
        assertEquals(1500, event.getRandomShortDelay());
        // Clearing the delay sets hasRandomShortDelay to false.
        event.clearRandomShortDelay();
        assertFalse(event.hasRandomShortDelay());
        // a builder used again leaves the events it built as they were
        EventBuilder builder = new EventBuilder("ALARM").putOption("hour", "7");
        Event seven = builder.build();
        builder.putOption("hour", "8").build();
        assertEquals("7", seven.getEventOption("hour"));
        // composeKey joins the id and the name with an underscore: "clock" and "hour" give
        // "clock_hour".
        assertEquals("clock_hour", EventKeys.composeKey(clock, "hour"));
        assertTrue(EventKeys.startsWithIdPrefix(clock, "clock_ALARM"));
        try {
            // 1500 is accepted and 3001 is rejected, so the maximum delay lies somewhere in
            // 1500..3000. The exact message text is checked.
            new EventBuilder("ALARM").setRandomShortDelay(3001);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Over max shortDelayMillis", e.getMessage());
        }
    }

    @Test
    public void dialogSettingsAreReadUnderTheirKeys() {
        // Common settings are stored as name + "_KEY", so VOICE is read from "VOICE_KEY". Recipe
        // settings are stored as id + "_" + name + "_RECIPE_KEY", so clock and MODE are read from
        // "clock_MODE_RECIPE_KEY".
        Map<String, String> settings = new HashMap<String, String>();
        settings.put("VOICE_KEY", "soft");
        settings.put("clock_MODE_RECIPE_KEY", "12h");
        settings.put("clock_RECIPE_ENEBLE_KEY", "RECIPE_DISABLE");
        settings.put("clock_RECIPE_PRIVACY_TYPE_KEY", "RECIPE_PRIVACY_DENY_ALL");
        assertEquals("soft", DialogSettingUtils.getCommonDialogSetting(settings, new CommonSettingKey("VOICE")));
        assertEquals("12h", DialogSettingUtils.getRecipeDialogSetting(settings, new RecipeSettingKey(clock, "MODE")));
        assertEquals("RECIPE_PRIVACY_DENY_ALL", DialogSettingUtils.getRecipePrivacy(settings, clock));
        // RECIPE_DISABLE turns the clock recipe off. An id with no entry, like schedule, counts as
        // enabled, and so does a null map.
        assertFalse(DialogSettingUtils.isRecipeEnabled(settings, clock));
        assertTrue(DialogSettingUtils.isRecipeEnabled(settings, new ComponentConfigItemId("schedule")));
        assertTrue(DialogSettingUtils.isRecipeEnabled(null, clock));
        // A null map gives null rather than an exception.
        assertNull(DialogSettingUtils.getCommonDialogSetting(null, new CommonSettingKey("VOICE")));
    }

    @Test
    public void valueObjectsAndTabLines() {
        Command command = new Command("alarm", "set");
        // A new Command has version 1, and copy keeps the action.
        assertEquals(1, command.getVersion());
        assertEquals("set", command.copy().getAction());
        // The detail string is written into the JSON as a raw object, not as a quoted string.
        assertEquals("{\"type\":\"RESULT\",\"detail\":{\"a\":1}}", new Payload(Payload.PayloadType.RESULT, "{\"a\":1}").toString());
        assertEquals(Payload.PayloadType.ML_DETAIL, Payload.PayloadType.parse("ML_DETAIL"));
        // parse takes the first tab field as the name and the second as the value. The third field
        // is dropped.
        NameValue nv = new TabLineParser() {
        }.parse("clock\tclock_p1\textra");
        assertEquals("clock", nv.getName());
        assertEquals("clock_p1", nv.getValue());
    }

    @Test
    public void keyPhrasesAreDistinct() {
        assertEquals("おはよう", OoykmegumiKeySentenceUtterance.GOOD_MORNING.getSentence());
        Set<String> phrases = new HashSet<String>();
        for (OoykmegumiKeySentenceUtterance u : OoykmegumiKeySentenceUtterance.values()) {
            // Set.add returns false on a repeated sentence, and the constant's name then becomes
            // the failure message.
            assertTrue(u.name(), phrases.add(u.getSentence()));
        }
    }

    @Test
    public void phoneticAndSpellingLikeness() {
        assertEquals("T6036084", RefinedSoundex.DEFAULT.soundex("testing"));
        assertEquals(RefinedSoundex.DEFAULT.soundex("Smith"), RefinedSoundex.DEFAULT.soundex("Smyth"));
        int[] agree = new int[1];
        // With the flag true, agree[0] comes back equal to the length of the soundex code, so
        // every code character agreed for these two spellings.
        assertTrue(StringUtil.isSimilarSound("Smith", "Smyth", true, agree));
        assertEquals(RefinedSoundex.DEFAULT.soundex("Smith").length(), agree[0]);
        assertFalse(StringUtil.isSimilarSound("Smith", "Jones", false, agree));
        // Identical kana input still does not count as a similar sound.
        assertFalse(StringUtil.isSimilarSound("やまだ", "やまだ", false, agree));

        // Losing the final kana still counts as similar. Different kanji do not. Full-width Latin
        // letters match their upper-case ASCII forms.
        assertTrue(StringUtil.isSimilar("やまだたろう", "やまだたろ"));
        assertFalse(StringUtil.isSimilar("山田", "山口"));
        assertTrue(StringUtil.isSimilar("ＡＢＣＤ", "abcd".toUpperCase()));
        // Both full-width katakana and half-width katakana, whose dakuten is a separate character,
        // normalise to the same hiragana.
        assertEquals("やまだ", ReadingNormalizer.normalize("ヤマダ"));
        assertEquals("やまだ", ReadingNormalizer.normalize("ﾔﾏﾀﾞ"));
        // The ideographic space U+3000 and runs of ASCII spaces collapse to one space, and the
        // ends are trimmed.
        assertEquals("a b", TextNormalizer.normalize("  a\u3000 b "));
    }
}
