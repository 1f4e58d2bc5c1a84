// Stand-in for the platform's path constants.
package pnm.util.path;

import java.io.File;

/**
 * Folders of the program.
 */
public enum PathConstants {
    /**
     * The program's temporary folder: "css" under java.io.tmpdir.
     */
    CSS_TEMPDIR_CHAIN;

    @Override
    public String toString() {
        return new File(System.getProperty("java.io.tmpdir"), "css").getPath();
    }
}
