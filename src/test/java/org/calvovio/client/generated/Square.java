/*
 * A Shape with a Float side and a list of abstract Mark values; the test stores a Corner with
 * index 3 there, so that mark must be written and read as its concrete subtype.
 */
package org.calvovio.client.generated;

import java.util.ArrayList;
import java.util.List;

public class Square extends Shape {
    private Float side;
    private final List<Mark> marks = new ArrayList<Mark>();

    public Float getSide() {
        return side;
    }

    public void setSide(final Float side) {
        this.side = side;
    }

    public List<Mark> getMarks() {
        return marks;
    }

    /**
     * An abstract nested type, read back through its nested subtype Corner.
     */
    public abstract static class Mark {
    }

    public static class Corner extends Mark {
        private Integer index;

        public Integer getIndex() {
            return index;
        }

        public void setIndex(final Integer index) {
            this.index = index;
        }
    }
}
