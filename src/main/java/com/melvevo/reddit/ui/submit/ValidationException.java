/*
 * Marks an invalid submission as an ApiException, passing null for both constructor strings.
 */
package com.melvevo.reddit.ui.submit;

import net.zenvora.jraw.ApiException;

public class ValidationException extends ApiException {
    protected ValidationException() {
        super((String) null, (String) null);
    }
}
