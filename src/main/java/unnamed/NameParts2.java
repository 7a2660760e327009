package unnamed;

final
class NameParts2
{
	final EntryComparator2 comparator;
	String baseName;
	String extension;
	/**
	 * Result of EntryComparator2.splitName: the name split at its last dot.
	 */
	NameParts2(EntryComparator2 entrycomparator)
	{
		super();
		comparator = entrycomparator;
	}

}
