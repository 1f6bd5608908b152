/*
 * Bundles a Status with optional data and an optional message so one observable can carry loading,
 * success and failure; the constructor is private, so instances come only from the three
 * factories, and only error() fills in message.
 */
package app.data2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A generic class that can provide a resource with its loading status.
 */
public class Resource<T> {

    public final Status status;
    @Nullable
    public final T data;
    @Nullable
    public final String message;

    private Resource(@NonNull Status status, @Nullable T data, @Nullable String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> error(String msg, @Nullable T data) {
        return new Resource<>(Status.ERROR, data, msg);
    }

    public static <T> Resource<T> loading(@Nullable T data) {
        return new Resource<>(Status.LOADING, data, null);
    }

    public static <T> Resource<T> success(@NonNull T data) {
        return new Resource<>(Status.SUCCESS, data, null);
    }

}
