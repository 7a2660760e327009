/*
 * An unchecked exception for dex reading errors; wrap keeps the cause and appends its message
 * after the given context.
 */
package unnamed;

/** A dex file that cannot be read. */
public class DexException extends RuntimeException {
    public DexException(String message) {
        super(message);
    }

    public DexException(String message, Throwable cause) {
        super(message, cause);
    }

    public static DexException wrap(Exception e, String message) {
        return new DexException(message + ": " + e.getMessage(), e);
    }
}
