package org.calvovio.client.parser;

/**
 * Parses and writes JSON arrays of strings.
 */
public class StringIterableParser extends IterableParser<String> {
    public static final StringIterableParser INSTANCE = new StringIterableParser();

    public StringIterableParser(){
        super(StringParser.INSTANCE);
    }
}
