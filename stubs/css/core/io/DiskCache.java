// Stand-in for the platform's disk cache of device metadata.
package css.core.io;

import java.io.File;

import pnm.util.path.PathConstants;

/**
 * Cached files of one device and version, under cache/&lt;internalDeviceName&gt;/&lt;version&gt;/ of the temporary folder.
 */
public class DiskCache {

    private final File dir;

    public DiskCache(String internalDeviceName, String version) {
        dir = new File(new File(new File(PathConstants.CSS_TEMPDIR_CHAIN.toString(), "cache"), internalDeviceName),
                version);
    }

    /**
     * @return absolute path of the cached metadata archive, or null when it is not cached
     */
    public String getMetadataFile() {
        File file = new File(dir, "metadata.zip");
        return file.exists() ? file.getAbsolutePath() : null;
    }
}
