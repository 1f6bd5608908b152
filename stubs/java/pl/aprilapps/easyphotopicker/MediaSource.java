// Stand-in for the unserved EasyImage library: where a picked file came from.
package pl.aprilapps.easyphotopicker;

public enum MediaSource { GALLERY, CAMERA_IMAGE }
