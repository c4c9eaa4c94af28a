/*
 * Lets a GWT Composite widget act as a View of T; it adds no code of its own.
 */
package org.calvovio.client.ui;

import com.google.gwt.user.client.ui.Composite;

import org.calvovio.views.View;

public abstract class CompositeView<T> extends Composite implements View<T> {

}
