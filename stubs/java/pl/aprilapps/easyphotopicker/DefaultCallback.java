// Stand-in for the unserved EasyImage library: receives the files picked through EasyImage.handleActivityResult.
package pl.aprilapps.easyphotopicker;

public abstract class DefaultCallback {
    public abstract void onMediaFilesPicked(MediaFile[] files, MediaSource source);
}
