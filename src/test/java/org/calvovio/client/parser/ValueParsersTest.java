/*
 * Checks each built-in value parser the same way: parse a JSON text, compare the value, and write
 * it back both as a returned string and appended to a builder. A JSON value of the wrong type must
 * parse to null. Long is the exception, quoting its builder form only. Iterables write nothing for
 * an empty list. The cache parser also hands each list item to its JSONCache.
 */
package org.calvovio.client.parser;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.json.client.JSONValue;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.storage.client.Storage;
import com.googlecode.objectify.Ref;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Each built-in value parser parses a JSON value and writes it in both forms.
 */
public class ValueParsersTest extends GWTTestCase {

    @Override
    public String getModuleName() {
        return "org.calvovio.CalvovioTest";
    }

    private static JSONValue json(final String text) {
        return com.google.gwt.json.client.JSONParser.parseStrict(text);
    }

    /** Parses the text, compares the value, and writes it back in both forms. */
    private static <T> T check(final JSONParser<T> parser, final String text, final T expected, final String written) {
        final T value = parser.parse(json(text));
        // A null expected value skips the comparison; the JavaScriptObject and Ref checks use this
        // and test the written text or the referenced value instead.
        if (expected != null) {
            assertEquals(expected, value);
        }
        assertEquals(written, parser.write(value));
        // The "=" prefix shows that the builder form appends after existing text rather than
        // replacing it.
        final StringBuilder builder = new StringBuilder("=");
        parser.write(builder, value);
        assertEquals("=" + written, builder.toString());
        return value;
    }

    public void testScalars() {
        // The escaped quotes in the JSON text are unescaped on parse and escaped again on write.
        check(StringParser.INSTANCE, "\"a \\\"b\\\"\"", "a \"b\"", "\"a \\\"b\\\"\"");
        check(StringParser.INSTANCE, "\"\"", "", "\"\"");
        assertNull(StringParser.INSTANCE.parse(json("1")));

        check(BooleanParser.INSTANCE, "true", true, "true");
        check(BooleanParser.INSTANCE, "false", false, "false");
        assertNull(BooleanParser.INSTANCE.parse(json("\"true\"")));

        check(IntegerParser.INSTANCE, "7", 7, "7");
        // A numeric string is accepted too: "-12" parses to -12 and is written without quotes.
        check(IntegerParser.INSTANCE, "\"-12\"", -12, "-12");
        assertNull(IntegerParser.INSTANCE.parse(json("[1]")));

        check(ShortParser.INSTANCE, "300", (short) 300, "300");
        check(ShortParser.INSTANCE, "\"-5\"", (short) -5, "-5");
        assertNull(ShortParser.INSTANCE.parse(json("true")));

        check(DoubleParser.INSTANCE, "3.5", 3.5, "3.5");
        check(DoubleParser.INSTANCE, "\"-2.25\"", -2.25, "-2.25");
        assertNull(DoubleParser.INSTANCE.parse(json("{}")));

        check(FloatParser.INSTANCE, "1.5", 1.5f, "1.5");
        check(FloatParser.INSTANCE, "\"0.25\"", 0.25f, "0.25");
        // JSON null is also a wrong type and gives null.
        assertNull(FloatParser.INSTANCE.parse(json("null")));
    }

    public void testLongWritesTheBuilderFormQuoted() {
        assertEquals(Long.valueOf(42), LongParser.INSTANCE.parse(json("42")));
        // A string keeps digits a JavaScript number would round.
        final Long big = LongParser.INSTANCE.parse(json("\"9007199254740993\""));
        assertEquals(9007199254740993L, big.longValue());
        // The returned string has no quotes while the builder form below does, unlike the other
        // parsers checked here.
        assertEquals("9007199254740993", LongParser.INSTANCE.write(big));
        final StringBuilder builder = new StringBuilder();
        LongParser.INSTANCE.write(builder, big);
        assertEquals("\"9007199254740993\"", builder.toString());
        assertNull(LongParser.INSTANCE.parse(json("false")));
    }

    public void testDate() {
        final DateTimeFormat format = DateTimeFormat.getFormat("yyyy-MM-dd HH:mm:ss");
        // Dates are read and written as text in the yyyy-MM-dd HH:mm:ss pattern, so the expected
        // value is that pattern's parse of the same text; a millisecond number is refused.
        check(DateParser.INSTANCE, "\"2014-03-05 14:30:00\"", format.parse("2014-03-05 14:30:00"),
              "\"2014-03-05 14:30:00\"");
        check(DateParser.INSTANCE, "\"1999-12-31 23:59:59\"", format.parse("1999-12-31 23:59:59"),
              "\"1999-12-31 23:59:59\"");
        assertNull(DateParser.INSTANCE.parse(json("1394029800000")));
    }

    public void testJavaScriptObject() {
        final JavaScriptObjectParser<JavaScriptObject> parser = new JavaScriptObjectParser<JavaScriptObject>();
        // The object is written back exactly as given, nested objects and arrays included.
        check(parser, "{\"a\":1}", null, "{\"a\":1}");
        check(parser, "{\"b\":{\"c\":[true]}}", null, "{\"b\":{\"c\":[true]}}");
        assertNull(parser.parse(json("[1]")));
    }

    public void testIterables() {
        check(StringIterableParser.INSTANCE, "[\"a\",\"b\"]", Arrays.asList("a", "b"), "[\"a\",\"b\"]");
        // "[]" parses to an empty list, but writing that list gives "", so this case does not
        // return the text it started from.
        check(StringIterableParser.INSTANCE, "[]", Collections.<String>emptyList(), "");
        assertNull(StringIterableParser.INSTANCE.parse(json("\"a\"")));

        final IterableParser<Integer> integers = new IterableParser<Integer>(IntegerParser.INSTANCE);
        // Each item goes through IntegerParser, so the string "2" becomes 2 and all three are
        // written as numbers.
        check(integers, "[1,\"2\",3]", Arrays.asList(1, 2, 3), "[1,2,3]");
        check(integers, "[\"-8\"]", Arrays.asList(-8), "[-8]");
        assertNull(integers.parse(json("{}")));
    }

    public void testIterableCacheParserStoresEachItem() {
        final List<Integer> stored = new ArrayList<Integer>();
        // The cache records each object it is asked to store and uses the integer itself as its
        // timestamp.
        final IterableCacheParser<Integer> parser = new IterableCacheParser<Integer>(IntegerParser.INSTANCE,
                new JSONCache<Integer>() {
                    @Override
                    public void store(final Storage storage, final Integer object, final String json) {
                        stored.add(object);
                    }

                    @Override
                    public long getTimestamp(final Integer object) {
                        return object;
                    }
                });
        final Iterable<Integer> values = check(parser, "[5,6]", Arrays.asList(5, 6), "[5,6]");
        check(parser, "[\"7\"]", Arrays.asList(7), "[7]");
        assertNull(parser.parse(json("5")));

        // Storing the list hands each item to the cache in order, giving [5, 6].
        parser.store(Storage.getLocalStorageIfSupported(), values, "[5,6]");
        assertEquals(Arrays.asList(5, 6), stored);
    }

    public void testRef() {
        final RefParser<String> parser = new RefParser<String>(new JSONParser<String>() {
            @Override
            public String parse(final JSONValue object) {
                return object.isObject().get("name").isString().stringValue();
            }

            @Override
            public void write(final StringBuilder builder, final String object) {
                builder.append("{\"name\":\"").append(object).append("\"}");
            }

            @Override
            public String write(final String object) {
                // Returns null, yet the checks below expect the Ref parser's string form to be the
                // full object text.
                return null;
            }
        });
        assertEquals("a", check(parser, "{\"name\":\"a\"}", null, "{\"name\":\"a\"}").get());
        assertEquals("b", check(parser, "{\"name\":\"b\"}", null, "{\"name\":\"b\"}").get());
        assertNull(parser.parse(json("\"a\"")));
        // A Ref to null writes as an empty string.
        assertEquals("", parser.write(Ref.create((String) null)));
    }
}
