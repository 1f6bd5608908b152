/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.melvevo.reddit.ui.preferences.v2.custom;

public final class EmptyMarker {}
