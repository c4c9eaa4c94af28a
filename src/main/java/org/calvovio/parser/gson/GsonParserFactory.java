/*
 * Hands out Gson-backed Parser instances that turn objects into JSON and back. Each Gson is built
 * the same way, with the date pattern and the Ref adapter. Each also excludes fields annotated
 * with Parent, plus fields whose parse group doesn't match. A null or empty group gets one shared
 * static parser, which keeps only fields that have no parse group. Any other group builds a fresh
 * parser on every call.
 */
package org.calvovio.parser.gson;

import com.google.gson.ExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.googlecode.objectify.Ref;
import com.googlecode.objectify.annotation.Parent;

import java.lang.reflect.Type;

import org.calvovio.logger.Log;
import org.calvovio.parser.Parser;
import org.calvovio.parser.ParserFactory;

/**
 * GSON implementation of a parser factory.
 * 
 *
 */
public class GsonParserFactory implements ParserFactory {

    private static final GsonParser defaultParser = new GsonParser();

    private static class GsonParser implements Parser {
        private final Gson gson;

        public GsonParser() {
            gson = createBuilder().setExclusionStrategies(
                    new ExclusionStrategy[] {
                            new AnnotationExclusionStrategy(Parent.class),
                            new ParseGroupExclusionStrategy() }).create();
        }

        public GsonParser(String parseGroup) {
            gson = createBuilder().setExclusionStrategies(
                    new ExclusionStrategy[] {
                            new AnnotationExclusionStrategy(Parent.class),
                            new ParseGroupExclusionStrategy(parseGroup) })
                    .create();
        }

        /**
         * Used by both constructors: dates are read and written with this pattern, and Ref fields
         * go through GsonRefSerializer.
         */
        private static final GsonBuilder createBuilder() {
            return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .registerTypeAdapter(Ref.class, new GsonRefSerializer());
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * org.calvovio.parser.Parser#parse(java.lang.reflect
         * .Type, java.lang.String)
         */
        @Override
        public <T> T parse(Type type, String object) {
            return gson.fromJson(object, type);
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * org.calvovio.parser.Parser#write(java.lang.Object)
         */
        @Override
        public String write(Object object) {
            return gson.toJson(object);
        }
    }

    @Override
    public Parser create(String parseGroup) {
        // Example: create(null) and create("") both return defaultParser, while create("detail")
        // logs the request and returns a new instance.
        if (parseGroup == null || parseGroup.equals("")) {
            return defaultParser;
        }
        Log.info("Request " + parseGroup + " parser");
        return new GsonParser(parseGroup);
    }

}
