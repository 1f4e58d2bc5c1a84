package css.core.cplconverter.cpl;

import java.io.IOException;

import javax.xml.bind.JAXBException;

/**
 * Loader of a model from a file.
 * 
 * @param <T>
 *            type of loaded model
 */
public interface Loader<T> {

    /**
     * Sets listener that is called between loading steps.
     */
    void addProgressListener(ProgressListener listener);

    /**
     * @return version of the device the file was made for
     */
    String getDeviceVersion() throws IOException, LoadingModelException;

    /**
     * @return number of steps, at each of which the listener is called
     */
    int getNumberOfSteps();

    /**
     * @return loaded model, or null when the listener stopped loading
     */
    T load() throws JAXBException, IOException, LoadingModelException;
}
