// Stand-in for the EasyImage library (pl.aprilapps.easyphotopicker): only the members this app calls.
package pl.aprilapps.easyphotopicker;

/**
 * Where a picked file came from.
 */
public enum MediaSource {
    GALLERY,
    CAMERA_IMAGE
}
