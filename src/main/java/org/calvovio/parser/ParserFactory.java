package org.calvovio.parser;

/**
 * Responsible for creating parsing instances.
 * 
 *
 */
public interface ParserFactory {

	/**
	 * Create the requested parsing instance. If the provided parse group is
	 * null, an "empty" group is created, which can handle only data not within
	 * a parse group.
	 * 
	 * @param parseGroup
	 * @return
	 */
	public Parser create(String parseGroup);

}
