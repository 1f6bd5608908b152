// Stand-in for the unserved Amazon APS SDK: a slot size in dp with its slot id.
package com.amazon.device.ads;

public class DTBAdSize {
    public DTBAdSize(int width, int height, String slotUuid) {
    }
}
