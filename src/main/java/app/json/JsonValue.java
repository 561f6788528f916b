package app.json;

/**
 * A JSON value that a {@link app.json.generator.JsonStreamWriter} writes.
 */
public interface JsonValue {
}
