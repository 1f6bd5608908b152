package views;

/**
 * A screen a presenter reports to.
 */
public interface BaseView {
}
