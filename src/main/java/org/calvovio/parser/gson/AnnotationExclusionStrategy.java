/*
 * A Gson exclusion strategy that leaves out every field carrying the one annotation type given at
 * construction, when reading and when writing. Classes are never skipped.
 */
package org.calvovio.parser.gson;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import java.lang.annotation.Annotation;

public class AnnotationExclusionStrategy implements ExclusionStrategy {

    private final Class<? extends Annotation> annotation;

    public AnnotationExclusionStrategy(Class<? extends Annotation> annotation) {
        this.annotation = annotation;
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
     * @see com.google.gson.ExclusionStrategy#shouldSkipField(com.google.gson.FieldAttributes)
     */
    public boolean shouldSkipField(FieldAttributes f) {
        // Only the field's own annotations are checked; a field without this one is kept.
        if (f.getAnnotation(annotation) != null) {
            return true;
        }
        return false;
    }
}
