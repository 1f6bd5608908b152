package views;

/**
 * A screen showing a list of T.
 */
public interface BaseView3<T> extends BaseView {
}
