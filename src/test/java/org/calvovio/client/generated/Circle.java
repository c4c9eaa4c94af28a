/*
 * A concrete Shape with a Double radius and a list of nested Mark objects; the parser test sets
 * radius 1.5 and one mark labelled "centre" and expects both back.
 */
package org.calvovio.client.generated;

import java.util.ArrayList;
import java.util.List;

public class Circle extends Shape {
    private Double radius;
    /**
     * Has only a getter, so callers add to this fixed list instead of replacing it.
     */
    private final List<Mark> marks = new ArrayList<Mark>();

    public Double getRadius() {
        return radius;
    }

    public void setRadius(final Double radius) {
        this.radius = radius;
    }

    public List<Mark> getMarks() {
        return marks;
    }

    /**
     * Shares its simple name with Square.Mark, and has a lowercase one-argument setup method.
     */
    public static class Mark {
        private String label;

        public String getLabel() {
            return label;
        }

        public void setLabel(final String label) {
            this.label = label;
        }

        /**
         * Sets the same field as setLabel.
         */
        public void setup(final String label) {
            this.label = label;
        }
    }
}
