package css.core.cplconverter.cpl;

/**
 * Thrown when a model can not be loaded.
 */
public class LoadingModelException extends Exception {

    private static final long serialVersionUID = 1L;

    public LoadingModelException(String message) {
        super(message);
    }
}
