// Stand-in for the unserved Amazon APS SDK: told of a bid's result.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError error);

    void onSuccess(DTBAdResponse response);
}
