/*
 * Pairs a uid with the display name used in the ownership spinners.
 */
package unnamed;

final class OwnerEntry {
	final ChownDialog owner;
	int uid;
	String name;

	OwnerEntry(final ChownDialog chown, final int id, final String name) {
		owner = chown;
		uid = id;
		this.name = name;
	}

}
