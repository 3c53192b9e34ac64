// Stand-in for the EasyImage library (pl.aprilapps.easyphotopicker): only the members this app calls.
package pl.aprilapps.easyphotopicker;

/**
 * What EasyImage.openChooser offers.
 */
public enum ChooserType {
    /** The gallery, plus the camera when an output for it can be created. */
    CAMERA_AND_GALLERY
}
