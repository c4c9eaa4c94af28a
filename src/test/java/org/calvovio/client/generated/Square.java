package org.calvovio.client.generated;

public class Square extends Shape {
    private Float side;

    public Float getSide() {
        return side;
    }

    public void setSide(final Float side) {
        this.side = side;
    }
}
