/*
 * Builds a TypeKey from a new anonymous Marker subclass instance and Marker.class.
 */
package app.di;

import components.TypeKey;

public class TypeKeyFactory {
    public static TypeKey<?> typeKey() {
        return TypeKey.of(new Marker() {}, Marker.class);
    }
}
