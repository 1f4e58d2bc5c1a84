package css.core.cplconverter.cpl;

import css.core.util.CssLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.bind.JAXBException;

import org.eclipse.persistence.jaxb.JAXBContextFactory;

/**
 * Loads a model from XML with the MOXy JAXB runtime, which honours @XmlPath.
 * 
 * @param <T>
 *            type of loaded model
 */
public class ModelLoader<T> {

    /**
     * Logger
     */
    private static final CssLogger LOG = CssLogger.getCssLogger(ModelLoader.class);

    /**
     * Unmarshals XML file.
     * 
     * @param type
     *            class of the root element
     * @param xml
     *            XML file
     * @return object read from file
     * @throws FileNotFoundException
     *             file does not exist
     */
    public T load(Class<T> type, File xml) throws FileNotFoundException, JAXBException {
        FileInputStream fis = new FileInputStream(xml);
        try {
            return type.cast(JAXBContextFactory.createContext(new Class<?>[] { type }, null).createUnmarshaller()
                    .unmarshal(fis));
        } finally {
            try {
                fis.close();
            } catch (IOException e) {
                LOG.warn("Error occurred during closing " + xml);
            }
        }
    }
}
