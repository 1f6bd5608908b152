// Stand-in for the unserved Firebase components runtime: what a component factory creates its instance from.
package com.google.firebase.components;

public interface ComponentContainer {
}
