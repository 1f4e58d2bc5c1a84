package css.core.cplconverter;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Class loader of unpacked metadata, over the converter's own classes.
 */
public class MetadataClassLoader extends URLClassLoader {

    /**
     * @param metadata
     *            location of unpacked metadata
     */
    public MetadataClassLoader(URL metadata) {
        super(new URL[] { metadata }, MetadataClassLoader.class.getClassLoader());
    }
}
