/*
 * ParserGenerationTest creates its parser from this interface and the four classes listed on it.
 */
package org.calvovio.client.generated;

import org.calvovio.client.parser.ParseClasses;
import org.calvovio.parser.Parser;

@ParseClasses({Item.class, Owner.class, Color.class, Circle.class})
public interface BeansParser extends Parser {
}
