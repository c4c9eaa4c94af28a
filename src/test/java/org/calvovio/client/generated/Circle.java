package org.calvovio.client.generated;

public class Circle extends Shape {
    private Double radius;

    public Double getRadius() {
        return radius;
    }

    public void setRadius(final Double radius) {
        this.radius = radius;
    }
}
