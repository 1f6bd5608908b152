/*
 * Has no fields or methods, so an instance carries nothing beyond its type.
 */
package model;

public class ImagesChangedEvent {
}
