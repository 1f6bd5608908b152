// Stand-in for the unserved Amazon APS SDK: a bid request (never sent: the stand-in loads no ads).
package com.amazon.device.ads;

public class DTBAdRequest {
    public void setSizes(DTBAdSize... sizes) {
    }
}
