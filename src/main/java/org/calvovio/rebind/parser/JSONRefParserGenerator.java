/*
 * Produces a parser class for Ref types: the generated class extends RefParser of the referenced
 * type, exposes a static INSTANCE, and passes the referenced type's own parser to its super
 * constructor. A type that is not a class or interface assignable to Ref, or that has no type
 * argument, is declined with null so JSONParsers tries the next generator. The parser for the
 * referenced type comes from the shared JSONParsers, which may generate it first.
 */
package org.calvovio.rebind.parser;

import com.google.gwt.core.ext.GeneratorContext;
import com.google.gwt.core.ext.TreeLogger;
import com.google.gwt.core.ext.UnableToCompleteException;
import com.google.gwt.core.ext.typeinfo.JClassType;
import com.google.gwt.core.ext.typeinfo.JType;
import com.google.gwt.json.client.JSONValue;
import com.googlecode.objectify.Ref;

import org.mortbay.log.Log;
import org.calvovio.client.parser.RefParser;
import org.calvovio.rebind.ClassWriter;

class JSONRefParserGenerator extends JSONParserGenerator {

    public JSONRefParserGenerator(JSONParsers parsers)
    {
        super(parsers);
    }
    @Override
    public String generate(JType type, TreeLogger logger, GeneratorContext context) throws UnableToCompleteException {
        JClassType refClass = context.getTypeOracle().findType(Ref.class.getName());
        // isClassOrInterface is null for primitives and arrays, which are declined before the
        // assignability test.
        if (type.isClassOrInterface() == null || !refClass.isAssignableFrom(type.isClassOrInterface()))
        {
            return null;
        }
        // For Ref<Item> this is Item; a raw Ref has no type argument and is declined.
        JClassType refType = ParseProperty.getCollectionType(type);
        if (refType == null)
        {
            return null;
        }
        String packageName = refType.getPackage().getName();
        // For example, Ref<Item> with Item in package a.b gives the class a.b.ItemRefParser, and
        // Ref<Outer.Inner> gives a.b.Outer_InnerRefParser.
        String refName = JSONObjectParserGenerator.getSimpleTypeName(refType);
        String typeName = JSONObjectParserGenerator.getFlatTypeName(refType) + "RefParser";
        Log.info(typeName);
        ClassWriter writer = ClassWriter.createClass(packageName,
                typeName,
                context, logger);

        // When no writer is given, no source is written here, but the class name is still
        // returned.
        if (writer != null)
        {
            writer.writeImport(RefParser.class);
            writer.writeImport(JSONValue.class);

            writer.newline();

            writer.write("public class %s extends %s<%s>", typeName, RefParser.class.getSimpleName(), refName);
            writer.writeSectionStart();
            writer.write("public static final %1$s INSTANCE = new %1$s();", typeName);
            // Resolved before the constructor is written because the returned expression, an
            // INSTANCE reference or the literal null, is spliced into the super call.
            String parser = parsers.getParserInstance(refType, context, logger);

            writer.write("public %s()", typeName);
            writer.writeSectionStart();
            writer.write("super(%s);", parser);
            writer.writeSectionEnd();
            writer.writeSectionEnd();
            writer.commit(context, logger);
        }
        return packageName + "." + typeName;
    }
}
