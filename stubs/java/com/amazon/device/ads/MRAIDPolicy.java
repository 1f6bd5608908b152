// Stand-in for the unserved Amazon APS SDK: which rich-media policy ads follow.
package com.amazon.device.ads;

public enum MRAIDPolicy { MOPUB }
