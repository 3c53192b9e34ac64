// Stand-in for the EasyImage library (pl.aprilapps.easyphotopicker): only the members this app calls.
package pl.aprilapps.easyphotopicker;

import java.io.File;

/**
 * A picked image, copied into the app's cache dir.
 */
public class MediaFile {

    private final File file;

    MediaFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
