/*
 * Pairs an object with the Class it is filed under and checks the pairing at runtime.
 */
package components;

/**
 * Names a component by the type it stands under, together with the instance that stands for it.
 */
public final class TypeKey<T> {
    private final T instance;
    private final Class<T> type;

    private TypeKey(T instance, Class<T> type) {
        this.instance = instance;
        this.type = type;
    }

    /**
     * A key for instance under type; throws ClassCastException when instance is not of that type.
     */
    public static TypeKey<?> of(Object instance, Class<?> type) {
        return create(instance, type);
    }

    private static <T> TypeKey<T> create(Object instance, Class<T> type) {
        // Going through the generic create ties the key's T to type; Class.cast lets null through,
        // so a key may hold a null instance.
        return new TypeKey<>(type.cast(instance), type);
    }
}
