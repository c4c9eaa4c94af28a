/*
 * Generates, for an interface annotated with @ParseClasses, a class named by appending Impl that
 * extends ParserBase and implements that interface. Each listed class is first resolved through a
 * new JSONParsers, which runs the parser generators for it and for any types they pull in. The
 * generated constructor then writes one registration statement per collected entry, mapping a
 * class literal to that parser's INSTANCE.
 */
package org.calvovio.rebind.parser;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.ext.Generator;
import com.google.gwt.core.ext.GeneratorContext;
import com.google.gwt.core.ext.TreeLogger;
import com.google.gwt.core.ext.UnableToCompleteException;
import com.google.gwt.core.ext.typeinfo.JClassType;
import com.google.gwt.core.ext.typeinfo.JType;
import com.google.gwt.json.client.JSONParser;
import com.google.gwt.json.client.JSONValue;

import java.util.Map;

import org.calvovio.client.parser.ParseClasses;
import org.calvovio.parser.ParserBase;
import org.calvovio.rebind.ClassWriter;

/**
 * Scans a class and builds a parser.
 */
public class ParserGenerator extends Generator {

    @Override
    public String generate(TreeLogger logger, GeneratorContext context, String typeName) throws UnableToCompleteException {
        JClassType interfaceType = context.getTypeOracle().findType(typeName);

        // Without the annotation there is nothing to register, so generation fails with an error
        // rather than emitting an empty parser.
        ParseClasses parseClasses = interfaceType.getAnnotation(ParseClasses.class);
        if (parseClasses == null || parseClasses.value() == null)
        {
            logger.log(TreeLogger.Type.ERROR, "No Parse classes defined on " + interfaceType.getParameterizedQualifiedSourceName());
            throw new UnableToCompleteException();
        }
        String packageName = interfaceType.getPackage().getName();
        String parserName = interfaceType.getName() + "Impl";

        // With no writer nothing is emitted, but the same class name is still returned.
        ClassWriter writer = ClassWriter.createClass(packageName, parserName, context, logger);
        if (writer != null)
        {
            // Load the parsers.
            JSONParsers parsers = new JSONParsers(context.getTypeOracle());
            for (Class<?> clazz : parseClasses.value())
            {
                JType type = context.getTypeOracle().findType(clazz.getCanonicalName());
                // Called to fill the parser map; the returned expression is discarded.
                parsers.getParserInstance(type, context, logger);
            }
            writer.writeImport(JSONValue.class);
            writer.writeImport(ParserBase.class);
            writer.writeImport(JSONParser.class);
            writer.writeImport(JavaScriptObject.class);

            // The interface can be named by its simple name because the generated class is in the
            // interface's own package.
            writer.write("public class %s extends %s implements %s", parserName, ParserBase.class.getCanonicalName(), interfaceType.getSimpleSourceName());
            writer.writeSectionStart();
            writer.write("public %s()", parserName);
            writer.writeSectionStart();
            for (Map.Entry<JType, String> parserEntry : parsers.getParsers().entrySet())
            {
                JType clazz = parserEntry.getKey();
                // Parameterized types such as Iterable<String> or Ref<Item> have no class literal
                // and are skipped, as are primitives. Boxed types such as Integer are still
                // registered.
                if (clazz.isParameterized() == null && clazz.isPrimitive() == null) {
                    writer.write("parsers.put(%s.class, %s.INSTANCE);", clazz.getQualifiedSourceName(), parserEntry.getValue());
                }
            }
            writer.writeSectionEnd();
            writer.writeSectionEnd();

            writer.commit(context, logger);
        }
        return packageName + "." + parserName;
    }
}
