/*
 * A condition and value pair for a filter; the package-private no-argument constructor leaves both
 * fields null.
 */
package org.calvovio.client.server;

import java.beans.ConstructorProperties;

public class Filter {
	private String value;
	private String condition;

	/**
	 * Gives the argument names in order, so bean tools can map properties onto them.
	 */
	@ConstructorProperties({ "condition", "value" })
	public Filter(String condition, String value) {
		this.value = value;
		this.condition = condition;
	}

	Filter() {
	}

	public String getCondition() {
		return condition;
	}

	public String getValue() {
		return value;
	}
}
