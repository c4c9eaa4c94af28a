/*
 * Builds, during GWT code generation, a parser class for an abstract type whose JSON carries a
 * type tag. The generated parse reads the "@type" string and hands the whole object to the parser
 * of the concrete subtype with that simple name. The generated write picks the subtype parser by
 * the object's exact runtime class and asks it to include the tag. Non-abstract types yield null,
 * and the generated class name is returned whether or not source was written.
 */
package org.calvovio.rebind.parser;

import com.google.gwt.core.ext.GeneratorContext;
import com.google.gwt.core.ext.TreeLogger;
import com.google.gwt.core.ext.UnableToCompleteException;
import com.google.gwt.core.ext.typeinfo.JClassType;
import com.google.gwt.core.ext.typeinfo.JType;
import com.google.gwt.json.client.JSONValue;

import org.calvovio.client.parser.AbstractJSONParser;
import org.calvovio.rebind.ClassWriter;

class JSONAbstractParserGenerator extends JSONParserGenerator
{
	/**
	 * JSONObjectParserGenerator emits this key when its write is called with includeType true,
	 * which is how output from write here becomes readable by parse.
	 */
	public static final String TYPEPROPERTYNAME = "@type";

	public JSONAbstractParserGenerator(final JSONParsers parsers)
	{
		super(parsers);
	}

	@Override
	public String generate(final JType type, final TreeLogger logger, final GeneratorContext context) throws
	                                                                                                  UnableToCompleteException
	{
		final JClassType classType = type.isClassOrInterface();
		if(classType == null)
		{
			return null;
		}
		if(!classType.isAbstract())
		{
			return null;
		}

		final JClassType[] subTypes = classType.getSubtypes();
		// With no subtypes nothing could be dispatched, so generation fails outright.
		if(subTypes.length == 0)
		{
			throw new UnableToCompleteException();
		}

		final String packageName = classType.getPackage().getName();
		// A nested Shape.Circle becomes Shape_CircleParser in the enclosing package.
		final String typeName = classType.getName().replace(".", "_") + "Parser";

		final ClassWriter writer = ClassWriter.createClass(packageName, typeName, context, logger);
		if(writer != null)
		{
			writer.writeImport(AbstractJSONParser.class);
			writer.writeImport(JSONValue.class);
			writer.newline();

			writer.write("public class %s extends %s<%s>", typeName, AbstractJSONParser.class.getSimpleName(),
			             classType.getName());
			writer.writeSectionStart();

			writer.write("public static final %s INSTANCE = new %s();", typeName, typeName);
			writer.newline();

			writer.write("@Override");
			writer.write("public %s parse(final JSONValue object)", classType.getName());
			writer.writeSectionStart();
			writer.write("if(object == null || object.isObject() == null) { return null; }");

			// Input lacking a string @type gives null, as does input that is not a JSON object.
			writer.write("if(object.isObject().get(\"%1$s\") == null || object.isObject().get(\"%1$s\").isString() " +
			             "== null) { return null; }", JSONAbstractParserGenerator.TYPEPROPERTYNAME);
			writer.write("final String className = object.isObject().get(\"%s\").isString().stringValue();",
			             JSONAbstractParserGenerator.TYPEPROPERTYNAME);

			// This shared flag turns the first matched subtype into an if and each later one into
			// an else if. Abstract subtypes and those for which no parser is found add no branch.
			// With subtypes Circle and Square, parse tests "Circle" and then "Square".
			boolean first = true;
			for(final JClassType subType : subTypes)
			{
				if(!subType.isAbstract())
				{
					final String parser = parsers.getParserInstance(subType, context, logger);
					if(parser != null)
					{
						if(first)
						{
							writer.write("if(\"%s\".equals(className))", subType.getSimpleSourceName());
							first = false;
						}
						else
						{
							writer.write("else if(\"%s\".equals(className))", subType.getSimpleSourceName());
						}
						writer.writeSectionStart();
						writer.write("return %s.parse(object);", parser);
						writer.writeSectionEnd();
					}
				}
			}

			// Reached when no branch matched the tag.
			writer.write("return null;");
			writer.writeSectionEnd();

			writer.newline();

			writer.write("public void write(final StringBuilder builder, final %s object)", classType.getName());
			writer.writeSectionStart();

			// The test is class equality, so no branch matches a runtime class absent from the
			// list, and in that case nothing is appended to the builder.
			writer.write("final Class<?> clazz = object.getClass();");

			first = true;
			for(final JClassType subType : subTypes)
			{
				if(!subType.isAbstract())
				{
					final String parser = parsers.getParserInstance(subType, context, logger);
					if(parser != null)
					{
						if(first)
						{
							writer.write("if(clazz.equals(%s.class))", subType.getQualifiedSourceName());
							first = false;
						}
						else
						{
							writer.write("else if(clazz.equals(%s.class))", subType.getQualifiedSourceName());
						}
						writer.writeSectionStart();
						// The true flag makes the subtype parser put @type first.
						writer.write("%s.write(builder, (%s)object, true);", parser, subType.getQualifiedSourceName());
						writer.writeSectionEnd();
					}
				}
			}

			writer.writeSectionEnd();

			writer.writeSectionEnd();
			writer.commit(context, logger);
		}

		return packageName + "." + typeName;
	}
}
