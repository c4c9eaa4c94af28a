/*
 * Builds a parser class for a concrete class by reading its properties. Parse fills constructor
 * parameters from JSON keys of the same names, then applies setters, collection getters or add
 * methods for the remaining keys; write serializes every property that has a getter. A property
 * named id, in any letter case, also makes the class a JSONCache that stores objects in browser
 * Storage and reports a timestamp taken from a @Modified getter. Such a parser is registered as a
 * cache, which JSONIterableParserGenerator reads when it builds iterable parsers, and it shares
 * the naming helpers here.
 */
package org.calvovio.rebind.parser;

import com.google.gwt.core.ext.GeneratorContext;
import com.google.gwt.core.ext.TreeLogger;
import com.google.gwt.core.ext.UnableToCompleteException;
import com.google.gwt.core.ext.typeinfo.JClassType;
import com.google.gwt.core.ext.typeinfo.JParameterizedType;
import com.google.gwt.core.ext.typeinfo.JType;
import com.google.gwt.dev.util.collect.HashMap;
import com.google.gwt.json.client.JSONValue;
import com.google.gwt.storage.client.Storage;

import java.util.Date;

import org.calvovio.client.parser.AbstractJSONParser;
import org.calvovio.client.parser.JSONCache;
import org.calvovio.client.server.Modified;
import org.calvovio.rebind.ClassWriter;

class JSONObjectParserGenerator extends JSONParserGenerator
{
	public JSONObjectParserGenerator(final JSONParsers parsers)
	{
		super(parsers);
	}

	@Override
	public String generate(final JType type, final TreeLogger logger, final GeneratorContext context) throws
	                                                                                                  UnableToCompleteException
	{
		// isClass gives null for interfaces and primitives, so those types get no parser here.
		final JClassType classType = type.isClass();
		if(classType == null)
		{
			return null;
		}

		final String packageName = classType.getPackage().getName();
		final String typeName = getParserName(classType);
		logger.log(TreeLogger.Type.INFO, "Parser for " + classType.getParameterizedQualifiedSourceName());

		final ClassWriter writer = ClassWriter.createClass(packageName, typeName, context, logger);
		if(writer != null)
		{
			final Iterable<ParseProperty> properties = ParseProperty.getProperties(classType, logger);

			/**
			 * Find the id property and the @Modified timestamp property
			 */
			ParseProperty idProperty = null;
			ParseProperty modifiedProperty = null;
			for(final ParseProperty property : properties)
			{
				// The match ignores case, so id, Id and ID all qualify; if several properties
				// match, the last one seen is used.
				if(property.getName().toLowerCase().equals("id"))
				{
					idProperty = property;
				}
				// Only a getter annotated with @Modified counts, and only when it returns Date,
				// Long or long; again the last match wins.
				if(property.getGetMethod() != null &&
				   property.getGetMethod().isAnnotationPresent(Modified.class) &&
				   (property.getType().getQualifiedSourceName().equals(Date.class.getCanonicalName()) ||
				    property.getType().getQualifiedSourceName().equals(Long.class.getCanonicalName()) ||
				    property.getType().getQualifiedSourceName().equals("long")))
				{
					modifiedProperty = property;
				}
			}

			writer.writeImport(AbstractJSONParser.class);
			writer.writeImport(JSONValue.class);
			writer.writeImport(Date.class);

			if(idProperty != null)
			{
				writer.writeImport(Storage.class);
				writer.writeImport(JSONCache.class);
				writer.newline();
				writer.write("public class %s extends %s<%3$s> implements %4$s<%3$s>", typeName,
				             AbstractJSONParser.class.getSimpleName(), getSimpleTypeName(classType),
				             JSONCache.class.getSimpleName());
				// Registering here lets the iterable generator give collections of this type a
				// cache-aware parser.
				JSONParsers.addCache(classType, packageName + "." + typeName + ".INSTANCE");
			}
			else
			{
				writer.newline();
				writer.write("public class %s extends %s<%s>", typeName, AbstractJSONParser.class.getSimpleName(),
				             getSimpleTypeName(classType));
			}
			writer.writeSectionStart();

			writer.write("public static final %s INSTANCE = new %s();", typeName, typeName);

			if(idProperty != null)
			{
				writer.newline();

				writer.write("@Override");
				writer.write("public void store(final Storage storage, final %s object, String json)", getSimpleTypeName(
						classType));
				writer.writeSectionStart();
				// A null object or a null storage makes store do nothing.
				writer.write("if(object == null) { return; }");
				writer.write("if(storage == null) { return; }");
				// A caller may pass JSON it already has; otherwise the object is serialized here.
				writer.write("if(json == null)");
				writer.writeSectionStart();
				writer.write("json = write(object);");
				writer.writeSectionEnd();
				// The key joins the class's simple name and the id with a colon, so a User whose
				// getId returns 7 is stored under User:7.
				writer.write("final String id = \"%s:\" + object.%s();", classType.getSimpleSourceName(),
				             idProperty.getGetMethod().getName());
				writer.write("storage.setItem(id, json);");
				writer.writeSectionEnd();

				writer.newline();

				writer.write("@Override");
				writer.write("public long getTimestamp(%s object)", getSimpleTypeName(classType));
				writer.writeSectionStart();
				if(modifiedProperty != null)
				{
					// A Date is converted to epoch milliseconds, and a null Date gives 0. A Long or
					// long is returned as it is.
					if(modifiedProperty.getType().getQualifiedSourceName().equals(Date.class.getCanonicalName()))
					{
						writer.write("return object.%1$s() == null ? 0 : object.%1$s().getTime();",
						             modifiedProperty.getGetMethod().getName());
					}
					else
					{
						writer.write("return object.%s();", modifiedProperty.getGetMethod().getName());
					}
				}
				else
				{
					// Without a @Modified property every object reports timestamp 0.
					writer.write("return 0;");
				}
				writer.writeSectionEnd();
			}

			writer.newline();
			writeParse(writer, classType, properties, context, logger);

			writer.newline();
			writeCompose(writer, classType, properties, context, logger);

			writer.writeSectionEnd();
			writer.commit(context, logger);
		}

		return packageName + "." + typeName;
	}

	private String getParserName(final JClassType type)
	{
		return getFlatTypeName(type) + "Parser";
	}

	/**
	 * The type name as one identifier; the iterable and Ref parsers are named after it too.
	 */
	static String getFlatTypeName(final JClassType type)
	{
		// Dots, commas and angle brackets all become underscores: Pair<java.lang.String,Foo> gives
		// Pair_java_lang_String_Foo_.
		return getSimpleTypeName(type).replace(".", "_").replace(",", "_").replace("<", "_").replace(">", "_");
	}

	static String getSimpleTypeName(final JClassType type)
	{
		final JParameterizedType paramType = type.isParameterized();
		// A nested class keeps its outer class, as in Outer.Inner.
		String name = type.getName();
		if(paramType == null)
		{
			return name;
		}

		name += "<";
		boolean comma = false;
		for(final JClassType arg : paramType.getTypeArgs())
		{
			if(comma)
			{
				name += ",";
			}
			else
			{
				comma = true;
			}
			// Type arguments in the same package as the outer type are named by their short form,
			// recursively; the rest use their qualified name. Box<Item>, with Item beside Box,
			// gives Box<Item>, while Box<String> gives Box<java.lang.String>.
			if(arg.getPackage().equals(type.getPackage()))
			{
				name += getSimpleTypeName(arg);
			}
			else
			{
				name += arg.getParameterizedQualifiedSourceName();
			}
		}
		name += ">";

		return name;
	}

	private void writeCompose(final ClassWriter writer, final JClassType type, final Iterable<ParseProperty> properties,
	                          final GeneratorContext context,
	                          final TreeLogger logger) throws UnableToCompleteException
	{
		boolean includeType = true;
		writer.write("@Override");
		writer.write("public void write(final StringBuilder builder, final %s object)", getSimpleTypeName(type));
		writer.writeSectionStart();
		writer.write("write(builder, object, false);");
		writer.writeSectionEnd();

		writer.newline();

		writer.write("public void write(final StringBuilder builder, final %s object, final boolean includeType)", getSimpleTypeName(type));
		writer.writeSectionStart();
		writer.write("builder.append(\"{\");");
		writer.write("boolean comma = false;");
		writer.write("if(includeType)");
		writer.writeSectionStart();
		writer.write("builder.append(\"\\\"%s\\\":\\\"%s\\\"\");", JSONAbstractParserGenerator.TYPEPROPERTYNAME, type.getSimpleSourceName());
		writer.write("comma = true;");
		writer.writeSectionEnd();
		for(final ParseProperty property : properties)
		{
			// Properties with no getter are never serialized.
			if(property.getGetMethod() == null)
			{
				continue;
			}

			boolean isInIf = false;
			// A null or empty iterable and a null reference are left out entirely; primitive
			// properties are always written.
			if(property.isIterable())
			{
				writer.write("if(object.%1$s() != null && object.%1$s().iterator().hasNext())", property.getGetMethod().getName());
				isInIf = true;
				writer.writeSectionStart();
			}
			else if(property.getType().isPrimitive() == null)
			{
				writer.write("if(object.%1$s() != null)", property.getGetMethod().getName());
				isInIf = true;
				writer.writeSectionStart();
			}
			// The comma flag records whether any member has been emitted yet, so every member
			// after the first is preceded by a separator. A tagged Circle with a radius gives
			// {"@type":"Circle","radius":...}.
			writer.write("if(comma)");
			writer.writeSectionStart();
			writer.write("builder.append(\",\");");
			writer.writeSectionEnd();
			writer.write("comma = true;");
			// The property name is emitted as the key as it stands, which matches the key parse
			// reads.
			writer.write("builder.append(\"\\\"%s\\\":\");", property.getName());
			// The value goes through the parser registered for the property's own type.
			writer.write("%s.write(builder, object.%s());", parsers.getParserInstance(property.getType(), context,
			                                                               logger),
			             property.getGetMethod().getName());
			if(isInIf)
			{
				writer.writeSectionEnd();
			}
		}
		writer.write("builder.append(\"}\");");
		writer.writeSectionEnd();
	}

	/**
	 * Generates parse, which returns null for input that is not a JSON object. Otherwise it builds
	 * the result in two stages: the constructor first, then the remaining properties.
	 */
	private void writeParse(final ClassWriter writer, final JClassType type, final Iterable<ParseProperty> propertyList,
	                        final GeneratorContext context,
	                        final TreeLogger logger) throws UnableToCompleteException
	{
		writer.write("public %s parse(final JSONValue object)", getSimpleTypeName(type));
		writer.writeSectionStart();
		writer.write("if(object == null || object.isObject() == null) { return null; }");
		// Properties are keyed by name so that those consumed by the constructor can be removed,
		// leaving only the ones to set afterwards.
		final HashMap<String, ParseProperty> properties = new HashMap<>();
		for(final ParseProperty property : propertyList)
		{
			properties.put(property.getName(), property);
		}

		String constructorParams = "";
		boolean comma = false;
		// Each constructor property is parsed into a local of the same name, and those names form
		// the argument list: properties name and age give new Person(name, age). A missing key
		// hands null to that property's parser.
		for(final ParseProperty property : ParseProperty.getConstructorProperties(type, propertyList))
		{
			if(comma)
			{
				constructorParams += ", ";
			}
			else
			{
				comma = true;
			}
			properties.remove(property.getName());
			final String parser = parsers.getParserInstance(property.getType(), context, logger);
			constructorParams += property.getName();
			writer.write("final " + property.getType().getQualifiedSourceName() + " " + property.getName() + " = " +
			             parser + ".parse(object.isObject().get(\"" + property.getName() + "\"));");
		}


		writer.write("final %1$s result = new %1$s(%2$s);", getSimpleTypeName(type), constructorParams);

		// A setter wins over collection handling; a property with none of a setter, a collection
		// getter or an add method is not read.
		for(final ParseProperty property : properties.values())
		{
			if(property.getSetMethod() != null)
			{
				final String parser = parsers.getParserInstance(property.getType(), context, logger);
				// The setter runs only when the key is present, so absent keys keep whatever the
				// constructor set.
				writer.write("if(object.isObject().containsKey(\"%s\"))", property.getName());
				writer.writeSectionStart();
				writer.write("result.%s(%s.parse(object.isObject().get(\"%s\")));", property.getSetMethod().getName(),
				             parser, property.getName());
				writer.writeSectionEnd();
			}
			else if(property.isCollection() && property.getGetMethod() != null)
			{
				// Elements are appended to the collection the getter returns, so that getter must
				// give a non-null collection; a non-array value is ignored.
				writer.write("if(object.isObject().containsKey(\"%1$s\") && object.isObject().get(\"%1$s\").isArray() != null)",
				             property.getName());
				writer.writeSectionStart();

				writer.write("com.google.gwt.json.client.JSONArray array = object.isObject().get(\"%s\").isArray();",
				             property.getName());
				writer.write("for(int arrIndex = 0; arrIndex < array.size(); arrIndex++)");
				writer.writeSectionStart();
				JClassType collectionType = ParseProperty.getCollectionType(property.getType());
				String parser = parsers.getParserInstance(collectionType, context, logger);
				writer.write("result.%s().add(%s.parse(array.get(arrIndex)));", property.getGetMethod().getName(), parser);
				writer.writeSectionEnd();

				writer.writeSectionEnd();
			}
			else if(property.isIterable() && property.getAddMethod() != null)
			{
				// For other iterables, each element is passed to the add method one at a time.
				writer.write("if(object.isObject().containsKey(\"%1$s\") && object.isObject().get(\"%1$s\").isArray() != null)",
				             property.getName());
				writer.writeSectionStart();

				writer.write("com.google.gwt.json.client.JSONArray array = object.isObject().get(\"%s\").isArray();",
				             property.getName());
				writer.write("for(int arrIndex = 0; arrIndex < array.size(); arrIndex++)");
				writer.writeSectionStart();
				JClassType collectionType = ParseProperty.getCollectionType(property.getType());
				String parser = parsers.getParserInstance(collectionType, context, logger);
				writer.write("result.%s(%s.parse(array.get(arrIndex)));", property.getAddMethod().getName(), parser);
				writer.writeSectionEnd();

				writer.writeSectionEnd();
			}
		}

		writer.write("return result;");
		writer.writeSectionEnd();
	}
}
