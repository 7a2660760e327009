/*
 * RAR entry that always reports being a folder; Archive.buildRarEntries uses it for synthetic
 * ancestors.
 */
package unnamed;

final class RarDirEntry extends ArchiveEntry {
	final Archive archive;

	RarDirEntry(Archive archive, String path) {
		super(path);
		this.archive = archive;
	}

	@Override
	public final boolean isDirectory() {
		return true;
	}
}
