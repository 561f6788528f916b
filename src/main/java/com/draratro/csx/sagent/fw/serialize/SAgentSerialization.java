/*
 * Builds Gson-backed serializers: serialize writes JSON, and both deserialize overloads funnel
 * into the Type one, which turns Gson's parse failures into the checked
 * SAgentSerializationSyntaxException. The class has no instances; the factory is its only entry.
 */
package com.draratro.csx.sagent.fw.serialize;

import java.lang.reflect.Type;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

/**
 * Turns objects into text and back.
 */
public final class SAgentSerialization {
    private SAgentSerialization() {
    }

    /** A serializer to and from text. */
    public interface CharacterBasedSerializer {
        String serialize(Object object);

        <T> T deserialize(String text, Class<T> clazz) throws SAgentSerializationSyntaxException;

        /** For generic types, such as a list of a class. */
        <T> T deserialize(String text, Type type) throws SAgentSerializationSyntaxException;
    }

    public static CharacterBasedSerializer createCharacterBasedSerializer(DefaultSpec spec) {
        // serializeNulls writes null fields as JSON null instead of leaving them out; every call
        // of the factory builds its own Gson.
        final Gson gson = new GsonBuilder().serializeNulls().create();
        return new CharacterBasedSerializer() {
            public String serialize(Object object) {
                return gson.toJson(object);
            }

            public <T> T deserialize(String text, Class<T> clazz) throws SAgentSerializationSyntaxException {
                // The cast picks the Type overload, so this is not a recursive call.
                return deserialize(text, (Type) clazz);
            }

            public <T> T deserialize(String text, Type type) throws SAgentSerializationSyntaxException {
                try {
                    return gson.fromJson(text, type);
                } catch (JsonParseException | IllegalStateException e) {
                    // Both caught types are wrapped with their message, so callers catch one
                    // checked type.
                    throw new SAgentSerializationSyntaxException(e.getMessage(), e);
                }
            }
        };
    }
}
