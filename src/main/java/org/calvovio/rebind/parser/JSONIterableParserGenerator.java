/*
 * Builds a parser class for an Iterable type by reusing the parser of its element type, and names
 * the class after that element. When the element type has a registered cache, the generated class
 * extends IterableCacheParser and gets the cache as a second constructor argument. It is then
 * itself registered as the cache for the collection type; otherwise it extends IterableParser.
 */
package org.calvovio.rebind.parser;

import com.google.gwt.core.ext.GeneratorContext;
import com.google.gwt.core.ext.TreeLogger;
import com.google.gwt.core.ext.UnableToCompleteException;
import com.google.gwt.core.ext.typeinfo.JClassType;
import com.google.gwt.core.ext.typeinfo.JType;
import com.google.gwt.json.client.JSONValue;

import org.calvovio.client.parser.IterableCacheParser;
import org.calvovio.client.parser.IterableParser;
import org.calvovio.rebind.ClassWriter;

class JSONIterableParserGenerator extends JSONParserGenerator
{
	public JSONIterableParserGenerator(final JSONParsers parsers)
	{
		super(parsers);
	}

	@Override
	public String generate(final JType type, final TreeLogger logger, final GeneratorContext context) throws
	                                                                                                  UnableToCompleteException
	{
		// Types that are neither classes nor interfaces, or are not assignable to
		// java.lang.Iterable, fall through to the final null.
		final JClassType iterableType = context.getTypeOracle().findType(Iterable.class.getName());
		if(type.isClassOrInterface() != null && iterableType.isAssignableFrom(type.isClassOrInterface()))
		{
			final JClassType collectionType = ParseProperty.getCollectionType(type);
			// An element type that cannot be determined means no parser.
			if(collectionType == null)
			{
				return null;
			}

			final String packageName = collectionType.getPackage().getName();
			// Only the element type shapes the name, so List<Foo> and Set<Foo> both map to
			// FooIterableParser in Foo's package. Nested and parameterized elements keep their
			// outer class and type arguments, as in Outer_Inner_Foo_IterableParser.
			final String elementName = JSONObjectParserGenerator.getSimpleTypeName(collectionType);
			final String typeName = JSONObjectParserGenerator.getFlatTypeName(collectionType) + "IterableParser";

			final ClassWriter writer = ClassWriter.createClass(packageName, typeName, context, logger);
			if(writer != null)
			{
				writer.writeImport(JSONValue.class);
				// The element parser is requested before the cache is read.
				// JSONObjectParserGenerator registers a cache through addCache while it generates
				// a parser for a type with an id property.
				final String parser = parsers.getParserInstance(collectionType, context, logger);
				final String cacher = JSONParsers.getCache(collectionType);

				if(cacher != null)
				{
					writer.writeImport(IterableCacheParser.class);
					writer.newline();

					writer.write("public class %s extends %s<%s>", typeName, IterableCacheParser.class.getSimpleName(),
					             elementName);

					// Registered under the collection type itself, so a later getCache on, for
					// instance, List<User> finds this parser's INSTANCE.
					JSONParsers.addCache(type, packageName + "." + typeName + ".INSTANCE");
				}
				else
				{
					writer.writeImport(IterableParser.class);
					writer.newline();

					writer.write("public class %s extends %s<%s>", typeName, IterableParser.class.getSimpleName(),
					             elementName);
				}
				writer.writeSectionStart();

				writer.write("public static final %1$s INSTANCE = new %1$s();", typeName);

				writer.write("public %s()", typeName);
				writer.writeSectionStart();
				if(cacher != null)
				{
					// The generated constructor hands the element parser to the superclass, plus
					// the cache when one exists.
					writer.write("super(%s, %s);", parser, cacher);
				}
				else
				{
					writer.write("super(%s);", parser);
				}
				writer.writeSectionEnd();

				writer.writeSectionEnd();
				writer.commit(context, logger);
			}

			return packageName + "." + typeName;
		}
		else
		{
			return null;
		}
	}
}
