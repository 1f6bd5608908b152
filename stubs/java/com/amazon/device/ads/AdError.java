// Stand-in for the unserved Amazon APS SDK: why a bid failed.
package com.amazon.device.ads;

public interface AdError {
    String getCode();

    String getMessage();
}
