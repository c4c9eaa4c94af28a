/*
 * Base for the generators: each holds the shared JSONParsers registry and implements generate,
 * which returns the qualified name of the parser class written for a type, or null when it does
 * not handle that type.
 */
package org.calvovio.rebind.parser;

import com.google.gwt.core.ext.GeneratorContext;
import com.google.gwt.core.ext.TreeLogger;
import com.google.gwt.core.ext.UnableToCompleteException;
import com.google.gwt.core.ext.typeinfo.JType;

abstract class JSONParserGenerator
{
	protected final JSONParsers parsers;

	public JSONParserGenerator(final JSONParsers parsers)
	{
		this.parsers = parsers;
	}

	public abstract String generate(final JType type, final TreeLogger logger, final GeneratorContext context) throws
	                                                                                                           UnableToCompleteException;
}
