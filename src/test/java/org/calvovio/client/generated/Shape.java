package org.calvovio.client.generated;

/**
 * An abstract type with two concrete subclasses, written and read with "@type".
 */
public abstract class Shape {
    private Color color;

    public Color getColor() {
        return color;
    }

    public void setColor(final Color color) {
        this.color = color;
    }
}
