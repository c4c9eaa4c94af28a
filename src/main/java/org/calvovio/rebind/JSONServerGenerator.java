/*
 * GWT generator that writes, at compile time, a client class named after the interface plus Impl.
 * The class extends AbstractJSONServer and implements every method of the interface. Each method
 * body builds a JSONRequest against the host URL, the optional Prefix and the method's name or
 * Request value. It sets a parser for the callback's result type, adds every other argument as a
 * string parameter written by that type's parser, then sends the request with the callback.
 * ClassWriter emits the source and JSONParsers supplies the parser and cache expressions.
 */
package org.calvovio.rebind;

import com.google.gwt.core.ext.Generator;
import com.google.gwt.core.ext.GeneratorContext;
import com.google.gwt.core.ext.TreeLogger;
import com.google.gwt.core.ext.UnableToCompleteException;
import com.google.gwt.core.ext.typeinfo.JClassType;
import com.google.gwt.core.ext.typeinfo.JMethod;
import com.google.gwt.core.ext.typeinfo.JParameter;
import com.google.gwt.core.ext.typeinfo.JParameterizedType;
import com.google.gwt.http.client.URL;

import org.calvovio.client.server.AbstractJSONServer;
import org.calvovio.client.server.AsyncCallback;
import org.calvovio.client.server.Named;
import org.calvovio.client.server.Prefix;
import org.calvovio.client.server.Request;
import org.calvovio.logger.Log;
import org.calvovio.rebind.parser.JSONParsers;

/**
 * Generate client implementations for server interfaces.
 * 
 *
 */
public class JSONServerGenerator extends Generator {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.google.gwt.core.ext.Generator#generate(com.google.gwt.core.ext.TreeLogger
	 * , com.google.gwt.core.ext.GeneratorContext, java.lang.String)
	 */
	public String generate(TreeLogger logger, GeneratorContext context,
			String typeName) throws UnableToCompleteException {

		JClassType type = context.getTypeOracle().findType(typeName);
		JClassType asyncType = context.getTypeOracle().findType(
				AsyncCallback.class.getCanonicalName());

		String packageName = type.getPackage().getName();
		String shortName = type.getSimpleSourceName() + "Impl";

		// createClass gives null when this type was already generated in the context; nothing is
		// written then, but the same class name is still returned.
		ClassWriter writer = ClassWriter.createClass(packageName, shortName,
				context, logger);
		if (writer != null) {
			JSONParsers parsers = new JSONParsers(context.getTypeOracle());

			writer.writeImport(AbstractJSONServer.class);
			writer.writeImport(Log.class);
			writer.writeImport(URL.class);
			writer.newline();

			writer.write("public class %s extends AbstractJSONServer implements %s",
					shortName, type.getSimpleSourceName());
			writer.writeSectionStart();
			writer.newline();

			String prefix = "";
			// Check if there is a prefix
			Prefix prefixAnnotation = type.getAnnotation(Prefix.class);
			// Example: a Prefix of "user" becomes "user/", so a method get maps to "user/get"; a
			// prefix that already ends in a slash is kept as is.
			if (prefixAnnotation != null && prefixAnnotation.value() != null) {
				prefix = prefixAnnotation.value();
				if (!prefix.endsWith("/")) {
					prefix += "/";
				}
			}

			for (JMethod method : type.getMethods()) {
				writer.newline();
				writer.write("@Override");
				writer.write(method.getReadableDeclaration(false, true, true,
						false, true));
				writer.writeSectionStart();

				Request request = method.getAnnotation(Request.class);

				String requestString = prefix + method.getName();
				// A Request value replaces only the method name; the prefix still applies.
				if (request != null && request.value() != null) {
					requestString = prefix + request.value();
				}

				JParameter asyncParameter = null;
				JClassType asyncParameterizedType = null;
				// Identify the async type that is being passed in.
				for (JParameter parameter : method.getParameters()) {
					JParameterizedType candidate = parameter.getType()
							.isParameterized();
					if (candidate != null && candidate.getBaseType().isAssignableTo(asyncType)) {
						asyncParameterizedType = candidate.getTypeArgs()[0];
						asyncParameter = parameter;
					}
				}

				writer.write("final JSONRequest<%1$s> request = new JSONRequest<%1$s>(getHostURL() + \"%2$s\");",
						asyncParameterizedType.getParameterizedQualifiedSourceName(), requestString);
				writer.write("request.setParser(%s);",
						parsers.getParserInstance(asyncParameterizedType,
								context, logger));
				String cacheClass = JSONParsers
						.getCache(asyncParameterizedType);
				// A cache is set only when Request asks for RESULT or BOTH and JSONParsers knows a
				// cache class for the result type.
				if (cacheOnClient(request) && cacheClass != null) {
					writer.write("request.setCache(%s);", cacheClass);
				}

				for (JParameter parameter : method.getParameters()) {
					if (parameter == asyncParameter) {
						// Ignore async param. (Pass it to the return via
						// request send().)
						continue;
					}
					String parameterName = parameter.getName();
					Named named = parameter.getAnnotation(Named.class);
					if (named != null) {
						parameterName = named.value();
					}
					// Object arguments get a null check, so a null value is left out of the
					// request; primitives are always sent.
					if (parameter.getType().isPrimitive() == null) {
						writer.write("if(%s != null)", parameter.getName());
						writer.writeSectionStart();
					}

					writer.write("request.setParameter(\"%s\", %s.write(%s));",
							parameterName, parsers.getParserInstance(
									parameter.getType(), context, logger),
							parameter.getName());

					// Example: with client caching, a parameter named "id" or "Key" on a method
					// returning User writes setCacheId("User:" + id). The name is checked
					// lower-cased, after any Named rename.
					if (cacheOnClient(request)
							&& (parameterName.toLowerCase().equals("id") || parameterName
									.toLowerCase().equals("key"))) {
						writer.write("request.setCacheId(\"%s:\" + %s);",
								asyncParameterizedType.getSimpleSourceName(),
								parameter.getName());
					}

					if (parameter.getType().isPrimitive() == null) {
						writer.writeSectionEnd();
					}
				}
				
				writer.write("request.send(%s);", asyncParameter.getName());

				writer.writeSectionEnd();
			}

			writer.writeSectionEnd();
			writer.commit(context, logger);
		}

		return packageName + "." + shortName;
	}

	/**
	 * Helper method. Determine if the method in question should have cache
	 * added to it.
	 * 
	 * @param request
	 * @return
	 */
	private boolean cacheOnClient(Request request) {
		// Only RESULT and BOTH count; a method without a Request annotation gets no client cache.
		if (request != null
				&& (Request.Cache.RESULT == request.cache() || Request.Cache.BOTH == request
						.cache())) {
			return true;
		}
		return false;
	}

}
