/*
 * Name and extension pair produced by EntryComparator.splitName.
 */
package unnamed;

final class NameParts {
	final EntryComparator comparator;
	String extension;
	String name;

	NameParts(EntryComparator entryComparator) {
		this.comparator = entryComparator;
	}
}
