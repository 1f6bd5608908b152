// Stand-in for the unserved Amazon APS SDK: a bid (the stand-in never gets one).
package com.amazon.device.ads;

public class DTBAdResponse {
    private DTBAdResponse() {
    }
}
