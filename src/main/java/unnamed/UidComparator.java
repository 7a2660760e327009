/*
 * Orders OwnerEntry objects by ascending uid.
 */
package unnamed;

import java.util.Comparator;

final class UidComparator implements Comparator {
	final ChownDialog owner;

	private UidComparator(final ChownDialog chown) {
		owner = chown;
	}

	UidComparator(final ChownDialog chown, final byte dummy) {
		this(chown);
	}

	@Override
	public final int compare(final Object first, final Object second) {
		// The sign of the difference decides the order: uid 10005 against 10002 returns 3, so
		// 10002 sorts first.
		return ((OwnerEntry) first).uid - ((OwnerEntry) second).uid;
	}

}
