/*
 * Orders archive entries for a folder listing: folders always precede files, then sortMode picks
 * base name (0), size (1), date (2) or extension then name (3), with names compared in lower case.
 * descending flips the primary key, while ties on size or date fall back to an ascending name
 * order.
 */
package unnamed;

import java.util.Comparator;

public final class EntryComparator implements Comparator {
	public boolean descending = false;
	public int sortMode = 0;

	public EntryComparator(int sortMode, boolean descending) {
		this.sortMode = sortMode;
		this.descending = descending;
	}

	/**
	 * Splits at the last dot; a dot at index 0 or no dot leaves the whole string as name, so
	 * ".profile" has no extension and "a.tar.gz" gives "a.tar" and "gz".
	 */
	private NameParts splitName(String path) {
		NameParts parts = new NameParts(this);
		int index = path.lastIndexOf(".");
		if (index <= 0) {
			parts.name = path;
			parts.extension = "";
		} else {
			parts.name = path.substring(0, index);
			parts.extension = path.substring(index + 1, path.length());
		}
		return parts;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		ArchiveEntry o1 = (ArchiveEntry) lhs;
		ArchiveEntry o2 = (ArchiveEntry) rhs;
		if (o1 == o2) {
			return 0;
		}
		int delta = 0;
		// when set, the result is not reversed for descending order
		boolean keepOrder = false;

		// ±1000 is returned before the descending flip, so folders stay first in both orders.
		if (o1.isDirectory() && !o2.isDirectory()) {
			return -1000;
		} else if (!o1.isDirectory() && o2.isDirectory()) {
			return 1000;
		}

		if (this.sortMode == 0) {
			delta = Archive.getBaseName(o1.getName()).toLowerCase().compareTo(Archive.getBaseName(o2.getName()).toLowerCase());
		} else if (this.sortMode == 1) {
			delta = Long.valueOf(o1.getSize()).compareTo(Long.valueOf(o2.getSize()));
			if (delta == 0) {
				// On equal sizes the name decides, in ascending order even when descending is set.
				keepOrder = true;
				if (keepOrder) {
					delta = Archive.getBaseName(o1.getName()).toLowerCase().compareTo(Archive.getBaseName(o2.getName()).toLowerCase());
				}
			}
		} else if (this.sortMode == 2) {
			delta = o1.getDate().compareTo(o2.getDate());
			if (delta == 0) {
				keepOrder = true;
				if (keepOrder) {
					delta = Archive.getBaseName(o1.getName()).toLowerCase().compareTo(Archive.getBaseName(o2.getName()).toLowerCase());
				}
			}
		} else if (this.sortMode == 3) {
			NameParts parts1 = splitName(Archive.getBaseName(o1.getName()).toLowerCase());
			NameParts parts2 = splitName(Archive.getBaseName(o2.getName()).toLowerCase());
			delta = parts1.extension.compareTo(parts2.extension);
			if (delta == 0) {
				delta = parts1.name.compareTo(parts2.name);
			}
		} else {
			// Unknown modes return 0, leaving the order to the stability of Collections.sort.
			keepOrder = true;
		}
		if (!keepOrder && this.descending) {
			delta = -delta;
		}
		return delta;
	}
}
