package org.calvovio.parser.gson;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import org.calvovio.client.parser.ParseGroup;

/**
 * Exclusions strategy to prevent fields not requested from being parsed.
 * 
 *
 */
public class ParseGroupExclusionStrategy implements ExclusionStrategy {
	private final String parseGroup;

	/**
	 * Default parse group. Fields with a parse group will not be parsed if
	 * this type of object parser was used.
	 */
	public ParseGroupExclusionStrategy() {
		parseGroup = "";
	}

	/**
	 * Create the exclusion strategy.
	 * 
	 * @param parseGroup
	 */
	public ParseGroupExclusionStrategy(String parseGroup) {
		this.parseGroup = parseGroup;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.google.gson.ExclusionStrategy#shouldSkipClass(java.lang.Class)
	 */
	public boolean shouldSkipClass(Class<?> cls) {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.google.gson.ExclusionStrategy#shouldSkipField(com.google.gson.FieldAttributes
	 * )
	 */
	public boolean shouldSkipField(FieldAttributes f) {
		// Fields without @ParseGroup are always kept. A tagged field is kept only if one of its
		// groups equals this strategy's group. For example, a field tagged {"summary", "full"} is
		// kept for "full" and skipped for "detail".
		ParseGroup group = f.getAnnotation(ParseGroup.class);
		if (group == null) {
			return false;
		}
		for (String g : group.value()) {
			if (g.equals(parseGroup)) {
				return false;
			}
		}
		return true;
	}

}
