package unnamed;

import java.util.Comparator;

public final
class EntryComparator2
implements Comparator
{
	public
	int sortMode = 0;

	public
	boolean reverseOrder = false;

	public
	EntryComparator2(final int s, final boolean r)
	{
		sortMode = s;
		reverseOrder = r;
	}

	private
	NameParts2
	splitName(final String s)
	{
		final NameParts2 result = new NameParts2(this);
		final int pos = s.lastIndexOf(".");
		// pos <= 0 covers no dot and a leading dot, so ".profile" has no extension; "a.tar.gz"
		// splits into "a.tar" and "gz".
		if (pos <= 0)
		{
			result.baseName = s;
			result.extension = "";
		}
		else
		{
			result.baseName = s.substring(0, pos);
			result.extension = s.substring(pos + 1, s.length());
		}
		return result;
	}

	@Override
	public final int
	compare(final Object o1, final Object o2)
	{
		ZipEntry2 a = (ZipEntry2) o1;
		ZipEntry2 b = (ZipEntry2) o2;
		int result = 0;
		boolean isDefault = true;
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
				isDefault = false;
				result = Archive.getBaseName(a.getName()).toLowerCase().compareTo(Archive.getBaseName(b.getName()).toLowerCase());
			}
			else if (sortMode == 1)
			{
				// signum turns the long difference into -1, 0 or 1 for the int result.
				result = Long.signum(a.getTime() - b.getTime());
				if (result != 0)
				{
					isDefault = false;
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
					isDefault = false;
				}
				else
				{
					// ties fall back to the name, which is not reversed
					result = Archive.getBaseName(a.getName()).toLowerCase().compareTo(Archive.getBaseName(b.getName()).toLowerCase());
				}
			}
			else if (sortMode == 3)
			{
				isDefault = false;
				NameParts2 np1 = splitName(Archive.getBaseName(a.getName()).toLowerCase());
				NameParts2 np2 = splitName(Archive.getBaseName(b.getName()).toLowerCase());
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
				isDefault = false;
			}
			if (!isDefault)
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
