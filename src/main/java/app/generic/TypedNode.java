/*
 * Declares an empty generic interface with type parameter N and no methods.
 */
package app.generic;

public interface TypedNode<N> {
}
