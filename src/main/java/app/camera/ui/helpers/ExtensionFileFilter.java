/*
 * Filename filter that keeps names ending in the fragment's current extension; the directory
 * argument is ignored.
 */
package app.camera.ui.helpers;

import java.io.File;
import java.io.FilenameFilter;

public final class ExtensionFileFilter implements FilenameFilter {
    public final MediaFileFragment fileList;

    public ExtensionFileFilter(MediaFileFragment fileList) {
        this.fileList = fileList;
    }

    @Override
    public final boolean accept(File file, String str) {
        // The match is case-sensitive.
        return str.endsWith(this.fileList.extension);
    }
}
