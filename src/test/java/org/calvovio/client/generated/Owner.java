package org.calvovio.client.generated;

/**
 * Read back through a constructor whose parameter names are the property names.
 */
public class Owner {
    private final String name;
    private final int age;

    public Owner(final String name, final int age) {
        this.name = name;
        this.age = age;
    }

    public String getName() {
        return name;
    }

    public int getAge() {
        return age;
    }
}
