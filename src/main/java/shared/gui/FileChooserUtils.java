package shared.gui;

import java.io.File;
import java.io.IOException;

import javafx.stage.FileChooser;

/**
 * Helpers for file choosers and the files they return.
 */
public class FileChooserUtils {

    private FileChooserUtils() {}

    /**
     * Open the chooser in the most recently used directory, if it is set and still exists.
     * @param chooser the chooser to set up
     * @param dir the directory path, possibly empty or null
     */
    public static void applyMRUDirectory(FileChooser chooser, String dir) {
        if (dir != null && !dir.isEmpty()) {
            File directory = new File(dir);
            if (directory.isDirectory()) {
                chooser.setInitialDirectory(directory);
            }
        }
    }

    /**
     * Canonical form of a file, or its absolute form if that cannot be resolved.
     * @param file the file, or null when a chooser was cancelled
     * @return the canonical file, or null for null
     */
    public static File getCanonicalFile(File file) {
        if (file == null) {
            return null;
        }
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            return file.getAbsoluteFile();
        }
    }
}
