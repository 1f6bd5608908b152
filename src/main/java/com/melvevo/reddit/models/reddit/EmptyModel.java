/*
 * A class with no fields; its constructor does nothing.
 */
package com.melvevo.reddit.models.reddit;

public class EmptyModel {

    public EmptyModel() {

    }
}
