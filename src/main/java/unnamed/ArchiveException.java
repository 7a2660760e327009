package unnamed;

/**
 * A rar archive that cannot be opened or an entry that cannot be extracted.
 */
public class ArchiveException extends Exception {
	public ArchiveException(Throwable cause) {
		super(cause);
	}
}
