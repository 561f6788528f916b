/*
 * Declares a streaming JSON writer in which every write, key and start or end method returns the
 * writer itself, so calls can be chained. Overloads with a leading String pair a value or
 * container with a member name, and writeEnd pairs with the start calls. Extending Closeable and
 * Flushable lets the writer be flushed and closed like any stream.
 */
package app.json.generator;

import app.json.JsonValue;

import java.io.Closeable;
import java.io.Flushable;
import java.math.BigDecimal;
import java.math.BigInteger;

public interface JsonStreamWriter extends Closeable, Flushable {

	/**
	 * Configuration key string with the same text as the pretty-printing property of the standard
	 * JSON-P generator; no method of this interface reads it.
	 */
	String PRETTY_PRINTING = "javax.json.stream.JsonGenerator.prettyPrinting";


	public abstract JsonStreamWriter write();


	public abstract JsonStreamWriter write(int i);


	public abstract JsonStreamWriter write(long l);


	public abstract JsonStreamWriter write(JsonValue jsonvalue);


	public abstract JsonStreamWriter write(String s, JsonValue jsonvalue);


	public abstract JsonStreamWriter write(double d);


	public abstract JsonStreamWriter write(String s, double d);


	public abstract JsonStreamWriter write(String s, int i);


	public abstract JsonStreamWriter write(String s, long l);


	public abstract JsonStreamWriter write(String s, String s1);


	public abstract JsonStreamWriter write(String s, BigDecimal bigdecimal);


	public abstract JsonStreamWriter write(String s, BigInteger biginteger);


	public abstract JsonStreamWriter write(BigDecimal bigdecimal);


	public abstract JsonStreamWriter write(BigInteger biginteger);


	public abstract JsonStreamWriter write(boolean flag);


	public abstract JsonStreamWriter write(String s, boolean flag);


	public abstract JsonStreamWriter write(String s);


	public abstract JsonStreamWriter writeKey(String s);


	public abstract JsonStreamWriter writeStartObject();


	public abstract JsonStreamWriter writeStartObject(String s);


	public abstract JsonStreamWriter writeStartArray();


	public abstract JsonStreamWriter writeStartArray(String s);


	public abstract JsonStreamWriter writeEnd();


	/**
	 * Redeclared without a throws clause, so callers of flush on this type need not catch
	 * IOException.
	 */
	@Override
	public abstract void flush();


	/**
	 * Like flush, close drops IOException from its signature, so closing needs no
	 * checked-exception handling.
	 */
	@Override
	public abstract void close();

}
