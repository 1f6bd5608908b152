// Stand-in for the unserved Firebase components runtime: creates a component's instance.
package com.google.firebase.components;

public interface ComponentFactory<T> {
    T create(ComponentContainer container);
}
