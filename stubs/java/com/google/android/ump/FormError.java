// Stand-in for the unserved Google UMP consent SDK: an error of a consent request or form.
package com.google.android.ump;

public class FormError {
    private final String message;

    FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
