/*
 * Orders ZipEntry objects by name length, shortest first; subtracting two non-negative lengths
 * cannot overflow.
 */
package unnamed;

import java.util.Comparator;
import java.util.zip.ZipEntry;

public final class NameLengthComparator implements Comparator {

	@Override
	public final int compare(Object lhs, Object rhs) {
		ZipEntry ze1 = (ZipEntry) lhs, ze2 = (ZipEntry) rhs;

		return ze1.getName().length() - ze2.getName().length();
	}
}
