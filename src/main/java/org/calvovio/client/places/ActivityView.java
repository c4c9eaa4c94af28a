/*
 * Empty class with no fields or methods.
 */
package org.calvovio.client.places;

public class ActivityView {

}
