/*
 * A test bean whose id can be set only through its constructor. Its title is reached through
 * getName and setName but carries the JSON name "title" through @Named. Tags and shapes are final
 * collections filled through the getter or addShape, while counts and owner have ordinary setters.
 * ParserGenerationTest expects all of these to survive a write and a parse.
 */
package org.calvovio.client.generated;

import com.googlecode.objectify.Ref;

import java.beans.ConstructorProperties;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.calvovio.client.server.Modified;
import org.calvovio.client.server.Named;

/**
 * A class with an id and a @Modified getter; its properties cover each way a parser reads them.
 */
public class Item {
    private final String id;
    private String title;
    private Date modified;
    private final List<String> tags = new ArrayList<String>();
    private final List<Shape> shapes = new ArrayList<Shape>();
    private Iterable<Long> counts;
    private Ref<Owner> owner;

    /**
     * Maps the constructor's only argument to the "id" property, because the parameter itself is
     * called key.
     */
    @ConstructorProperties({"id"})
    public Item(final String key) {
        this.id = key;
    }

    public String getId() {
        return id;
    }

    @Named("title")
    public String getName() {
        return title;
    }

    @Named("title")
    public void setName(final String name) {
        this.title = name;
    }

    @Modified
    public Date getModified() {
        return modified;
    }

    public void setModified(final Date modified) {
        this.modified = modified;
    }

    public List<String> getTags() {
        return tags;
    }

    public Iterable<Shape> getShapes() {
        return shapes;
    }

    public void addShape(final Shape shape) {
        shapes.add(shape);
    }

    public Iterable<Long> getCounts() {
        return counts;
    }

    public void setCounts(final Iterable<Long> counts) {
        this.counts = counts;
    }

    public Ref<Owner> getOwner() {
        return owner;
    }

    public void setOwner(final Ref<Owner> owner) {
        this.owner = owner;
    }
}
