/*
 * Like ImagesChangedEvent, an empty type whose only information is the class itself.
 */
package model;

public class RefreshEvent {
}
