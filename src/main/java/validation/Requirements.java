package validation;

import java.util.logging.Logger;

public final class Requirements {

    public static final Logger LOGGER = Logger.getLogger(Requirements.class.getName());

    /**
     * Reports prefix + missing as a warning and returns.
     */
    public static final void report(StringBuilder missing, String prefix) {
        // Only logs; the caller still decides what to return, as TokenBuilder returns null.
        LOGGER.warning(prefix + missing);
    }
}
