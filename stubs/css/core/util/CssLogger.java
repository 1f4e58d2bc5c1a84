// Stand-in for the platform's logger, over java.util.logging.
package css.core.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logger of a class.
 */
public final class CssLogger {

    private final Logger logger;

    private CssLogger(Logger logger) {
        this.logger = logger;
    }

    public static CssLogger getCssLogger(Class<?> type) {
        return new CssLogger(Logger.getLogger(type.getName()));
    }

    public void debug(String message) {
        logger.fine(message);
    }

    public void info(String message, Throwable thrown) {
        logger.log(Level.INFO, message, thrown);
    }

    public void warn(String message) {
        logger.warning(message);
    }

    public void error(String message) {
        logger.severe(message);
    }

    public void error(String message, Throwable thrown) {
        logger.log(Level.SEVERE, message, thrown);
    }
}
