/*
 * Orders ZipEntry2 items for a pane: directories always come first, then entries sort by name
 * (mode 0), time (1), size (2) or extension (3). reverseOrder flips only a decision made by the
 * chosen key, and a tie settled by name keeps ascending name order. Names are compared as the
 * lowercased result of Archive.getBaseName.
 */
package unnamed;

import java.util.Comparator;

public final
class ZipEntryComparator
implements Comparator
{
	/**
	 * The fields are public and mutable, so the order can be changed on an existing comparator
	 * before the next sort.
	 */
	public
	int sortMode = 0;

	public
	boolean reverseOrder = false;

	public
	ZipEntryComparator(final int sortMode, final boolean reverseOrder)
	{
		this.sortMode = sortMode;
		this.reverseOrder = reverseOrder;
	}

	private
	ZipNameParts
	splitName(final String name)
	{
		final ZipNameParts result = new ZipNameParts(this);
		final int pos = name.lastIndexOf(".");
		// pos <= 0 covers no dot and a leading dot, so ".profile" has no extension; "a.tar.gz"
		// splits into "a.tar" and "gz".
		if (pos <= 0)
		{
			result.baseName = name;
			result.extension = "";
		}
		else
		{
			result.baseName = name.substring(0, pos);
			result.extension = name.substring(pos + 1, name.length());
		}
		return result;
	}

	@Override
	public final int
	compare(final Object o1, final Object o2)
	{
		// The raw Comparator casts without checks, so anything other than ZipEntry2 throws
		// ClassCastException.
		ZipEntry2 a = (ZipEntry2) o1;
		ZipEntry2 b = (ZipEntry2) o2;
		int result = 0;
		boolean keepOrder = true;
		// The same object always compares as 0.
		if (a != b)
		{
			// Directories sort before files regardless of mode. This return skips the reversal
			// below, so it holds in reverse order too.
			if (a.isDirectory() && !b.isDirectory())
			{
				return -1000;
			}
			else if (!a.isDirectory() && b.isDirectory())
			{
				return 1000;
			}
			if (sortMode == 0)
			{
				keepOrder = false;
				result = Archive.getBaseName(a.getName()).toLowerCase().compareTo(Archive.getBaseName(b.getName()).toLowerCase());
			}
			else if (sortMode == 1)
			{
				// signum turns the long difference into -1, 0 or 1 for the int result.
				result = Long.signum(a.getTime() - b.getTime());
				// signum rather than an int cast keeps large gaps apart: a difference of
				// 4294967296 would cast to 0 and look like a tie.
				if (result != 0)
				{
					keepOrder = false;
				}
				else
				{
					// ties fall back to the name, which is not reversed
					result = Archive.getBaseName(a.getName()).toLowerCase().compareTo(Archive.getBaseName(b.getName()).toLowerCase());
				}
			}
			else if (sortMode == 2)
			{
				result = Long.signum(a.getSize() - b.getSize());
				if (result != 0)
				{
					keepOrder = false;
				}
				else
				{
					// ties fall back to the name, which is not reversed
					result = Archive.getBaseName(a.getName()).toLowerCase().compareTo(Archive.getBaseName(b.getName()).toLowerCase());
				}
			}
			else if (sortMode == 3)
			{
				keepOrder = false;
				// Both keys of mode 3 are reversed together, because keepOrder is cleared before
				// either is compared.
				ZipNameParts np1 = splitName(Archive.getBaseName(a.getName()).toLowerCase());
				ZipNameParts np2 = splitName(Archive.getBaseName(b.getName()).toLowerCase());
				// Mode 3 orders by extension, then by base name. E.g. "b.gz" sorts before "a.txt".
				result = np1.extension.compareTo(np2.extension);
				if (result == 0)
				{
					result = np1.baseName.compareTo(np2.baseName);
				}
			}
			else
			{
				// Unknown modes leave every pair equal.
				keepOrder = false;
			}
			// keepOrder stays true only when a time or size tie fell back to the name.
			if (!keepOrder)
			{
				if (reverseOrder)
				{
					result = -result;
				}
			}
		}
		return result;
	}
}
