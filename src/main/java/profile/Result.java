package profile;

/**
 * Pairs a loaded value with the exception from a failed load. AccountViewModel fills at most one
 * of the two, so a null error means the load succeeded even if the value is null.
 */
public class Result<T> {
    private T value;
    private Exception error;

    public Result(T value, Exception error) {
        this.value = value;
        this.error = error;
    }

    public T getValue() {
        return value;
    }

    public Exception getError() {
        return error;
    }

}
