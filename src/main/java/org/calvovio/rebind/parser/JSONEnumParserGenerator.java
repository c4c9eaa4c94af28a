/*
 * Builds a parser class for an enum type that turns a JSON string into the constant with exactly
 * that name; any other type yields null and no class.
 */
package org.calvovio.rebind.parser;

import com.google.gwt.core.ext.GeneratorContext;
import com.google.gwt.core.ext.TreeLogger;
import com.google.gwt.core.ext.UnableToCompleteException;
import com.google.gwt.core.ext.typeinfo.JEnumType;
import com.google.gwt.core.ext.typeinfo.JType;
import com.google.gwt.json.client.JSONValue;

import org.calvovio.client.parser.EnumParser;
import org.calvovio.rebind.ClassWriter;

class JSONEnumParserGenerator extends JSONParserGenerator
{
	public JSONEnumParserGenerator(final JSONParsers parsers)
	{
		super(parsers);
	}

	@Override
	public String generate(final JType type, final TreeLogger logger, final GeneratorContext context) throws
	                                                                                                  UnableToCompleteException
	{
		final JEnumType enumType = type.isEnum();
		if(enumType == null)
		{
			return null;
		}

		final String packageName = enumType.getPackage().getName();
		// A nested enum such as Outer.Color becomes Outer_ColorParser.
		final String typeName = enumType.getName().replace(".", "_") + "Parser";

		final ClassWriter writer = ClassWriter.createClass(packageName, typeName, context, logger);
		if(writer != null)
		{
			writer.writeImport(EnumParser.class);
			writer.writeImport(JSONValue.class);
			writer.newline();

			writer.write("public class %s extends %s<%s>", typeName, EnumParser.class.getSimpleName(),
			             enumType.getName());
			writer.writeSectionStart();

			writer.write("public static final %s INSTANCE = new %s();", typeName, typeName);
			writer.newline();

			writer.write("@Override");
			writer.write("public %s parse(final JSONValue object)", enumType.getName());
			writer.writeSectionStart();
			// Null input or any non-string JSON value parses to null.
			writer.write("if(object == null || object.isString() == null) { return null; }");
			// valueOf is case-sensitive and throws IllegalArgumentException for a name with no
			// matching constant.
			writer.write("return %s.valueOf(object.isString().stringValue());", enumType.getName());
			writer.writeSectionEnd();

			writer.writeSectionEnd();
			writer.commit(context, logger);
		}

		return packageName + "." + typeName;
	}
}
