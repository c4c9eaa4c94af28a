/*
 * Maps each type met during code generation to the fully qualified name of a parser class, so
 * generated code can refer to that parser's INSTANCE. A fixed table of parsers for strings, dates,
 * numbers, booleans and Iterable<String> is filled first. Any other type is offered to the
 * generators in turn, and the class name one of them returns is stored so later requests reuse it.
 * Each generator receives this object and calls back into getParserInstance for the types its own
 * output depends on.
 */
package org.calvovio.rebind.parser;

import com.google.gwt.core.ext.GeneratorContext;
import com.google.gwt.core.ext.TreeLogger;
import com.google.gwt.core.ext.UnableToCompleteException;
import com.google.gwt.core.ext.typeinfo.JType;
import com.google.gwt.core.ext.typeinfo.TypeOracle;
import com.google.gwt.dev.util.collect.HashMap;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.calvovio.client.parser.BooleanParser;
import org.calvovio.client.parser.DateParser;
import org.calvovio.client.parser.DoubleParser;
import org.calvovio.client.parser.FloatParser;
import org.calvovio.client.parser.IntegerParser;
import org.calvovio.client.parser.LongParser;
import org.calvovio.client.parser.ShortParser;
import org.calvovio.client.parser.StringIterableParser;
import org.calvovio.client.parser.StringParser;

public class JSONParsers {
    /**
     * Keyed by oracle type, with class names rather than instances as values. It holds both the
     * fixed entries and every name a generator has returned.
     */
    private final Map<JType, String> parsers = new HashMap<JType, String>();
    /**
     * Static, so entries added through addCache outlive any one JSONParsers instance.
     */
    private static final Map<JType, String> cachers = new HashMap<>();
    /**
     * Order matters: generate asks each generator in list order and stops at the first non-null
     * name, so earlier generators take precedence for a type that more than one would accept.
     */
    private final List<JSONParserGenerator> generators = new ArrayList<JSONParserGenerator>();

    public JSONParsers(TypeOracle oracle)
    {
        generators.add(new JSONEnumParserGenerator(this));
        generators.add(new JSONRefParserGenerator(this));
        generators.add(new JSONIterableParserGenerator(this));
        generators.add(new JSONAbstractParserGenerator(this));
        generators.add(new JSONObjectParserGenerator(this));


        // Primitive and boxed forms map to the same parser, so int and Integer both resolve to
        // IntegerParser. If any parse call throws, the entries put before it remain and the rest
        // are skipped; the error is only printed.
        try {
            parsers.put(oracle.parse(String.class.getCanonicalName()), StringParser.class.getCanonicalName());
            parsers.put(oracle.parse(long.class.getCanonicalName()), LongParser.class.getCanonicalName());
            parsers.put(oracle.parse(Long.class.getCanonicalName()), LongParser.class.getCanonicalName());
            parsers.put(oracle.parse(Date.class.getCanonicalName()), DateParser.class.getCanonicalName());
            parsers.put(oracle.parse(Boolean.class.getCanonicalName()), BooleanParser.class.getCanonicalName());
            parsers.put(oracle.parse(boolean.class.getCanonicalName()), BooleanParser.class.getCanonicalName());
            parsers.put(oracle.parse(float.class.getCanonicalName()), FloatParser.class.getCanonicalName());
            parsers.put(oracle.parse(Float.class.getCanonicalName()), FloatParser.class.getCanonicalName());
            parsers.put(oracle.parse(double.class.getCanonicalName()), DoubleParser.class.getCanonicalName());
            parsers.put(oracle.parse(Double.class.getCanonicalName()), DoubleParser.class.getCanonicalName());
            parsers.put(oracle.parse(Integer.class.getCanonicalName()), IntegerParser.class.getCanonicalName());
            parsers.put(oracle.parse(int.class.getCanonicalName()), IntegerParser.class.getCanonicalName());
            parsers.put(oracle.parse(Short.class.getCanonicalName()), ShortParser.class.getCanonicalName());
            parsers.put(oracle.parse(short.class.getCanonicalName()), ShortParser.class.getCanonicalName());
            // Keyed on the parameterized type, so only exactly Iterable<String> hits this entry;
            // other Iterable types go through the generators.
            parsers.put(oracle.parse("java.lang.Iterable<java.lang.String>"), StringIterableParser.class.getCanonicalName());

        } catch (Exception x)
        {
            x.printStackTrace();
        }
    }

    public static void addCache(JType type, String parser)
    {
        cachers.put(type, parser);
    }

    public static String getCache(JType type)
    {
        return cachers.get(type);
    }
    /**
     * Get an instance to the parser.
     */
    public String getParserInstance(JType type, GeneratorContext context, TreeLogger logger) throws UnableToCompleteException
    {
        // A hit covers both fixed entries and types generated earlier, so a type a generator has
        // already accepted is not generated again.
        String result = parsers.get(type);
        if (result == null)
        {
            result = generate(logger, context, type);
        }
        if (result != null)
        {
            // Yields the parser's static singleton as source text, e.g.
            // "org.calvovio.client.parser.LongParser.INSTANCE".
            return result + ".INSTANCE";
        }
        // The result is source text, so the generated code receives a null reference when every
        // generator declines the type.
        return "null";
    }

    /**
     * Returns the map itself, not a copy; ParserGenerator iterates it after all requested types
     * are resolved, so it sees generated entries too.
     */
    public Map<JType, String> getParsers()
    {
        return parsers;
    }
    /**
     * Any exception from a generator is logged as an error and stops the compile.
     */
    private String generate(TreeLogger logger, GeneratorContext context, JType type) throws UnableToCompleteException
    {
        try {
            for (JSONParserGenerator generator : generators)
            {
                String result = generator.generate(type, logger, context);
                if (result != null)
                {
                    // Caching before returning lets later getParserInstance calls for the same
                    // type skip generation.
                    parsers.put(type, result);
                    return result;
                }
            }
        } catch (Exception x)
        {
            logger.log(TreeLogger.Type.ERROR, x.getMessage(), x);
            throw new UnableToCompleteException();
        }
        return null;
    }
}
