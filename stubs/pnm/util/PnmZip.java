// Stand-in for the platform's zip utility, written over java.util.zip.
package pnm.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Decompression of zip archives.
 */
public final class PnmZip {

    private PnmZip() {
    }

    /**
     * Writes the first entry whose name matches the regex to the destination file.
     *
     * @return false when no entry matches or the zip can't be read or written out
     */
    public static boolean unzipFile(String zip, String regex, String destinationFile) {
        try (ZipFile zipFile = new ZipFile(zip)) {
            for (ZipEntry entry : Collections.list(zipFile.entries())) {
                if (entry.getName().matches(regex)) {
                    Files.copy(zipFile.getInputStream(entry), Paths.get(destinationFile),
                            StandardCopyOption.REPLACE_EXISTING);
                    return true;
                }
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }

    /**
     * Writes every entry of the zip under the destination directory.
     *
     * @return false when the zip can't be read or written out
     */
    public static boolean unzip(String zip, String destinationDir) {
        try (ZipFile zipFile = new ZipFile(zip)) {
            for (ZipEntry entry : Collections.list(zipFile.entries())) {
                Path target = Paths.get(destinationDir, entry.getName());
                if (entry.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    Files.createDirectories(target.getParent());
                    Files.copy(zipFile.getInputStream(entry), target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
