package css.core.cplconverter.cpl;

/**
 * Listener of loading steps.
 */
@FunctionalInterface
public interface ProgressListener {

    /**
     * Called when a loading step has been finished.
     * 
     * @return true when loading may go on, false to stop it
     */
    boolean nextStepReached();
}
