/*
 * The three states a Resource can report: finished, failed or still in progress.
 */
package app.data2;

public enum Status {
    SUCCESS,
    ERROR,
    LOADING
}
