/*
 * A plain holder that the comparator fills in; both parts stay null until it does.
 */
package unnamed;

final
class ZipNameParts
{
	final ZipEntryComparator comparator;
	String baseName;
	String extension;
	/**
	 * Result of ZipEntryComparator.splitName: the name split at its last dot.
	 */
	ZipNameParts(ZipEntryComparator comparator)
	{
		super();
		this.comparator = comparator;
	}

}
