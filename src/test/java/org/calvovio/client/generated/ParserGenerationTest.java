/*
 * Round-trips a populated Item through a BeansParser, checking the "title" name, identical
 * rewritten JSON, and each nested value with its concrete type, then Owner and Color alone. A
 * second test shows that a value of the wrong JSON type empties only that property.
 */
package org.calvovio.client.generated;

import com.google.gwt.core.client.GWT;
import com.google.gwt.junit.client.GWTTestCase;
import com.googlecode.objectify.Ref;

import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

/**
 * A GWT.create'd Parser writes the listed classes and parses them back.
 */
public class ParserGenerationTest extends GWTTestCase {

    @Override
    public String getModuleName() {
        return "org.calvovio.CalvovioTest";
    }

    public void testBeansRoundTrip() {
        final BeansParser parser = GWT.create(BeansParser.class);
        final Item item = new Item("a1");
        item.setName("First");
        // This instant has no milliseconds part, so a date written at seconds precision can still
        // compare equal after the round trip.
        item.setModified(new Date(1394029800000L));
        item.getTags().add("x");
        item.getTags().add("y");
        final Circle circle = new Circle();
        circle.setRadius(1.5);
        circle.setColor(Color.GREEN);
        item.addShape(circle);
        final Circle.Mark mark = new Circle.Mark();
        mark.setLabel("centre");
        circle.getMarks().add(mark);
        final Square square = new Square();
        square.setSide(2f);
        final Square.Corner corner = new Square.Corner();
        corner.setIndex(3);
        square.getMarks().add(corner);
        item.addShape(square);
        item.setCounts(Arrays.asList(3L, 4L));
        item.setOwner(Ref.create(new Owner("Ann", 41)));

        final String json = parser.write(item);
        assertTrue(json, json.contains("\"title\":\"First\""));
        final Item back = parser.parse(Item.class, json);
        // Comparing the rewritten JSON with the first write catches any property that is dropped
        // or changed, not only the properties asserted below.
        assertEquals(json, parser.write(back));
        assertEquals("a1", back.getId());
        assertEquals(item.getModified(), back.getModified());
        assertEquals(Arrays.asList("x", "y"), back.getTags());
        final Iterator<Shape> shapes = back.getShapes().iterator();
        // Shapes come back in written order and as their concrete classes, so the first is the
        // Circle and the second the Square.
        final Circle circleBack = (Circle) shapes.next();
        assertEquals(Color.GREEN, circleBack.getColor());
        assertEquals(1.5, circleBack.getRadius());
        assertEquals("centre", circleBack.getMarks().get(0).getLabel());
        final Square squareBack = (Square) shapes.next();
        assertEquals(2f, squareBack.getSide());
        // Square.Mark is abstract, so the mark must come back as a Corner to have an index.
        assertEquals(Integer.valueOf(3), ((Square.Corner) squareBack.getMarks().get(0)).getIndex());
        assertEquals(Arrays.asList(3L, 4L), back.getCounts());
        assertEquals("Ann", back.getOwner().get().getName());
        assertEquals(41, back.getOwner().get().getAge());

        final Owner owner = parser.parse(Owner.class, parser.write(new Owner("Bob", 7)));
        assertEquals("Bob", owner.getName());
        assertEquals(Color.RED, parser.parse(Color.class, parser.write(Color.RED)));
    }

    public void testWrongTypeGivesNull() {
        final BeansParser parser = GWT.create(BeansParser.class);
        // The title is the number 5 where a String is expected: the id is still read, and the name
        // stays null instead of the whole parse failing.
        final Item item = parser.parse(Item.class, "{\"id\":\"a2\",\"title\":5}");
        assertEquals("a2", item.getId());
        assertNull(item.getName());
    }
}
