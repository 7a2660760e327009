/*
 * Folder-typed RAR entry used as the ".." row that Archive.listRarDir places first.
 */
package unnamed;

final class RarParentEntry extends ArchiveEntry {
	final Archive archive;

	RarParentEntry(Archive archive, String path) {
		super(path);
		this.archive = archive;
	}

	@Override
	public final boolean isDirectory() {
		return true;
	}
}
