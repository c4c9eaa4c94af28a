/*
 * Enum values the parser test round-trips, alone and as a shape's colour.
 */
package org.calvovio.client.generated;

public enum Color {
    RED, GREEN
}
