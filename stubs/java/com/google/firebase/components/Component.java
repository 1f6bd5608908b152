// Stand-in for the unserved Firebase components runtime: a named component and its factory.
package com.google.firebase.components;

public final class Component<T> {
    private final String name;
    private final ComponentFactory<T> factory;

    public Component(String name, ComponentFactory<T> factory) {
        this.name = name;
        this.factory = factory;
    }

    public String getName() {
        return name;
    }

    public ComponentFactory<T> getFactory() {
        return factory;
    }

    /** The same component made by another factory (which may be typed loosely, e.g. a wrapping lambda). */
    @SuppressWarnings("unchecked")
    public Component<T> withFactory(ComponentFactory<?> factory) {
        return new Component<>(name, (ComponentFactory<T>) factory);
    }
}
