package cz.obteren._library;

/**
 * Checked exception with a message and an optional cause.
 */
public class DictionaryException extends Exception {

    /**
     * Keeps the cause, so its stack trace is reported with this one.
     */
    public DictionaryException(String message, Throwable cause) {
        super(message, cause);
    }

    public DictionaryException(String message) {
        super(message);
    }

}
